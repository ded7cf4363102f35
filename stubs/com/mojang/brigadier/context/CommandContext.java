// Stand-in for Brigadier's command context.
package com.mojang.brigadier.context;

import java.util.Map;

public record CommandContext<S>(Map<String, String> arguments) {
	public <V> V getArgument(String name, Class<V> type) { return type.cast(arguments.get(name)); }
}
