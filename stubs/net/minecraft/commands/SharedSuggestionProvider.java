// Stand-in for the game's suggestion helper.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher.Suggestions;

public interface SharedSuggestionProvider {
	static Suggestions suggest(String[] items, Suggestions builder) {
		for (var item : items) builder.suggest(item);
		return builder;
	}
}
