// Stand-in for Brigadier's word argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public enum StringArgumentType {
	WORD;

	public static StringArgumentType word() { return WORD; }

	/**
	 * A missing argument gives null here; Brigadier throws IllegalArgumentException.
	 */
	public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }
}
