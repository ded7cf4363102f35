// Stand-in for the game's button and its builder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.network.chat.Component;

public class Button {
	public final Component message;
	private final Consumer<Button> onPress;
	public boolean active = true;

	private Button(Component message, Consumer<Button> onPress) { this.message = message; this.onPress = onPress; }

	public static Button builder(Component message, Consumer<Button> onPress) { return new Button(message, onPress); }

	/**
	 * Position and size are ignored; the game's button keeps them.
	 */
	public Button bounds(int x, int y, int width, int height) { return this; }

	public Button build() { return this; }

	public void click() { if (active) onPress.accept(this); }
}
