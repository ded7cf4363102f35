// Stand-in for the game client and integrated server; placements are only recorded.
package net.minecraft.client;

import java.io.*;
import java.util.*;
import java.util.concurrent.*;
import net.kyori.adventure.nbt.BinaryTagIO;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Rotation;

public class Minecraft extends ThreadPoolExecutor {
	private static final Minecraft INSTANCE = new Minecraft();
	public final Minecraft gui = this;
	private Screen screen;
	public Player player;
	public Server server;

	/**
	 * Tasks run in order on a single worker thread, standing in for the client thread.
	 */
	private Minecraft() { super(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>()); }

	public static Minecraft getInstance() { return INSTANCE; }

	public Server getSingleplayerServer() { return server; }

	public Screen screen() { return screen; }

	public void setScreen(Screen screen) {
		this.screen = screen;
		if (screen != null) screen.init();
	}

	public record Player(UUID getUUID, List<Placed> level, Vec3i blockPosition, Vec3i getDirection, List<Component> chat) {
		public void sendSystemMessage(Component message) {
			chat.add(message);
			System.out.println(message.getString());
		}
	}

	public record Placed(Vec3i pos, Rotation rotation, Vec3i size) {}

	public static class Server extends ForkJoinPool {
		public Template readStructure(InputStream in) {
			try {
				// Only the size is read from the gzipped NBT; the game's template also loads
				// blocks.
				var size = BinaryTagIO.unlimitedReader().read(in, BinaryTagIO.Compression.GZIP).getList("size");
				return new Template(new Vec3i(size.getInt(0), size.getInt(1), size.getInt(2)));
			} catch (IOException e) {
				throw new UncheckedIOException(e.getMessage(), e);
			}
		}
	}

	public record Template(Vec3i size) {
		public void placeInWorld(List<Placed> level, Vec3i pos, Rotation rotation) {
			var placed = new Placed(pos, rotation, getSize(rotation));
			level.add(placed);
			System.out.println("[monde] " + placed);
		}

		public Vec3i getSize(Rotation r) {
			return r == Rotation.CLOCKWISE_90 || r == Rotation.COUNTERCLOCKWISE_90 ? new Vec3i(size.getZ(), size.getY(), size.getX()) : size;
		}
	}
}
