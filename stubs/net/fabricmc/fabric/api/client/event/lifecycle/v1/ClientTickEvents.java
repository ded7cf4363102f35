// Stand-in for Fabric API's tick event and events.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.ArrayList;
import net.minecraft.client.Minecraft;

public interface ClientTickEvents {
	Event<EndTick> END_CLIENT_TICK = new Event<>();

	interface EndTick {
		void onEndTick(Minecraft client);
	}

	class Event<T> extends ArrayList<T> {
		public void register(T listener) { add(listener); }
	}
}
