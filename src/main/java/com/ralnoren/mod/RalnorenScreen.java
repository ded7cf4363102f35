/*
 * Menu of every catalogue building as a button, enabled only when the refreshed library lists that
 * slug as active. The catalogue and library calls run in the background, then Minecraft.execute
 * adds the buttons. A click places the building unrotated and closes the menu.
 */
package com.ralnoren.mod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Rotation;

/** Menu de tous les bâtiments de la boutique ; les tiens se placent d'un clic. */
public class RalnorenScreen extends Screen {

	public RalnorenScreen() {
		super(Component.literal("Bâtiments Ralnoren"));
	}

	@Override
	public void init() {
		RalnorenClient.background(() -> {
			var catalogue = Ralnoren.catalogue();
			// If it throws, no buttons are added.
			Ralnoren.refresh();
			Minecraft.getInstance().execute(() -> {
				for (int i = 0; i < catalogue.size(); i++) {
					var b = catalogue.get(i);
					boolean usable = Ralnoren.find(b.slug()).map(Ralnoren.Building::active).orElse(false);
					addRenderableWidget(Button.builder(Component.literal(b.name()), button -> {
						RalnorenClient.placeBuilding(b.slug(), Rotation.NONE);
						onClose();
					}).bounds(width / 2 - 100, 30 + 24 * i, 200, 20).build()).active = usable;
				}
			});
		});
	}
}
