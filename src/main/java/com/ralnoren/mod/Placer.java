/*
 * Places structure NBT bytes in the single-player world. Call canPlace first, as place uses the
 * integrated server without checking it for null. Reading and placing run as a task on that
 * server, two blocks ahead in the player's facing, and the future completes with the rotated size.
 */
package com.ralnoren.mod;

import java.io.ByteArrayInputStream;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.block.Rotation;

/** Place une structure à deux blocs devant le joueur, sur le serveur intégré. */
final class Placer {

	static boolean canPlace() {
		return Minecraft.getInstance().getSingleplayerServer() != null;
	}

	static CompletableFuture<Vec3i> place(byte[] nbt, Rotation rotation) {
		var mc = Minecraft.getInstance();
		var server = mc.getSingleplayerServer();
		return CompletableFuture.supplyAsync(() -> {
			var template = server.readStructure(new ByteArrayInputStream(nbt));
			template.placeInWorld(mc.player.level(), mc.player.blockPosition().relative(mc.player.getDirection(), 2), rotation);
			return template.getSize(rotation);
		}, server);
	}
}
