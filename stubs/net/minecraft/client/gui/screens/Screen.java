// Stand-in for the game's screen.
package net.minecraft.client.gui.screens;

import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class Screen {
	public final Component title;
	public final List<Button> buttons = new ArrayList<>();
	/**
	 * Fixed width; the game sets it from the window.
	 */
	public int width = 427;

	protected Screen(Component title) { this.title = title; }

	public void init() {}

	protected Button addRenderableWidget(Button button) { buttons.add(button); return button; }

	public void onClose() { Minecraft.getInstance().setScreen(null); }
}
