// Stand-in for the game's key binding.
package net.minecraft.client;

import java.util.*;
import net.minecraft.resources.Identifier;

public class KeyMapping {
	public static final Map<Integer, KeyMapping> KEYS = new HashMap<>();
	public final int key;
	private int clicks;

	/**
	 * Name and category are dropped, unlike the game's binding.
	 */
	public KeyMapping(String name, int key, Category category) { this.key = key; }

	public static void click(int key) { KEYS.get(key).clicks++; }

	public boolean consumeClick() { return clicks > 0 && clicks-- > 0; }

	public record Category(Identifier id) {
		public static Category register(Identifier id) { return new Category(id); }
	}
}
