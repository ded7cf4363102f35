// Stand-in for the Fabric loader: reads fabric.mod.json.
package net.fabricmc.loader.api;

import com.google.gson.*;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Optional;

public class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	public static FabricLoader getInstance() { return INSTANCE; }

	public JsonObject mod() {
		return JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream("/fabric.mod.json"))).getAsJsonObject();
	}

	public Optional<Mod> getModContainer(String id) {
		return Optional.of(mod()).filter(m -> m.get("id").getAsString().equals(id)).map(m -> new Mod(m.get("version").getAsString()));
	}

	/**
	 * Fixed to target, unlike Fabric, whose config directory is the game's config folder.
	 */
	public Path getConfigDir() { return Path.of("target"); }

	public record Mod(String getFriendlyString) {
		public Mod getMetadata() { return this; }

		public Mod getVersion() { return this; }
	}
}
