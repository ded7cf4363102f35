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
			Ralnoren.refresh();
			// Widgets belong to the client thread.
			Minecraft.getInstance().execute(() -> {
				for (int i = 0; i < catalogue.size(); i++) {
					var b = catalogue.get(i);
					var owned = Ralnoren.find(b.slug());
					boolean usable = owned.map(Ralnoren.Building::active).orElse(false);
					addRenderableWidget(Button.builder(Component.literal(b.name() + (usable ? ""
							: owned.isPresent() ? " (licence révoquée)" : " (à acheter sur le site)")), button -> {
						RalnorenClient.placeBuilding(b.slug(), Rotation.NONE);
						onClose();
					}).bounds(width / 2 - 100, 30 + 24 * i, 200, 20).build()).active = usable;
				}
			});
		});
	}
}
