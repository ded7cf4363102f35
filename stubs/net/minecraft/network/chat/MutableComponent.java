// Stand-in for the game's chat text; nothing is drawn, so only clicks are kept.
package net.minecraft.network.chat;

import java.util.*;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
	private final String text;
	public final List<Component> siblings = new ArrayList<>();
	public Style style = new Style(null);

	MutableComponent(String text) { this.text = text; }

	public MutableComponent append(Component part) { siblings.add(part); return this; }

	/**
	 * Colour is ignored here, and Style keeps only the click event, unlike the game's styles.
	 */
	public MutableComponent withStyle(ChatFormatting color) { return this; }

	public MutableComponent withStyle(UnaryOperator<Style> change) { style = change.apply(style); return this; }

	public String getString() { return text + String.join("", siblings.stream().map(Component::getString).toList()); }

	public record Style(ClickEvent clickEvent) {
		public Style withColor(ChatFormatting color) { return this; }

		public Style withUnderlined(boolean underlined) { return this; }

		public Style withHoverEvent(HoverEvent hover) { return this; }

		public Style withClickEvent(ClickEvent click) { return new Style(click); }
	}
}
