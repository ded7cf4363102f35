// Stand-in for Brigadier's dispatcher: runs typed lines through the tree.
package com.mojang.brigadier;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import java.util.*;
import java.util.function.*;

public class CommandDispatcher<S> {
	private final Node<S> root = new Node<>(null, null);

	public void register(Node<S> command) { root.then(command); }

	/**
	 * Brigadier's execute also takes a source and throws CommandSyntaxException; here unknown or
	 * incomplete lines throw IllegalArgumentException.
	 */
	public int execute(String line) {
		var context = new CommandContext<S>(new HashMap<>());
		var node = walk(line.split(" "), 0, context);
		if (node == null || node.command == null) throw new IllegalArgumentException("Commande inconnue : /" + line);
		return node.command.applyAsInt(context);
	}

	public List<String> suggest(String line) {
		var context = new CommandContext<S>(new HashMap<>());
		var words = line.split(" ", -1);
		var out = new Suggestions(words[words.length - 1]);
		var node = walk(words, 1, context);
		for (var child : node == null ? List.<Node<S>>of() : node.children) {
			if (child.type == null) out.suggest(child.name);
			else if (child.suggestions != null) child.suggestions.accept(context, out);
		}
		return out;
	}

	private Node<S> walk(String[] words, int left, CommandContext<S> context) {
		var node = root;
		for (int i = 0; i < words.length - left && node != null; i++) {
			var word = words[i];
			// Any non-empty word fits an argument node here, unlike Brigadier's word argument, and
			// the first fitting child wins.
			node = node.children.stream().filter(c -> c.type == null ? c.name.equals(word) : !word.isEmpty()).findFirst().orElse(null);
			if (node != null) context.arguments().put(node.name, word);
		}
		return node;
	}

	public static class Node<S> {
		final String name;
		final StringArgumentType type;
		final List<Node<S>> children = new ArrayList<>();
		ToIntFunction<CommandContext<S>> command;
		BiConsumer<CommandContext<S>, Suggestions> suggestions;

		public Node(String name, StringArgumentType type) { this.name = name; this.type = type; }

		public Node<S> then(Node<S> child) { children.add(child); return this; }

		public Node<S> executes(ToIntFunction<CommandContext<S>> command) { this.command = command; return this; }

		public Node<S> suggests(BiConsumer<CommandContext<S>, Suggestions> suggestions) { this.suggestions = suggestions; return this; }
	}

	public static class Suggestions extends ArrayList<String> {
		private final String typed;

		Suggestions(String typed) { this.typed = typed; }

		public void suggest(String item) { if (item.startsWith(typed)) add(item); }
	}
}
