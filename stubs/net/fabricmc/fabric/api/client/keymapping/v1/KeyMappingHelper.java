// Stand-in for Fabric API's key registration.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

public interface KeyMappingHelper {
	static KeyMapping registerKeyMapping(KeyMapping key) {
		KeyMapping.KEYS.put(key.key, key);
		return key;
	}
}
