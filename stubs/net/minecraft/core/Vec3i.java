// Stand-in for the game's integer vector.
package net.minecraft.core;

public record Vec3i(int getX, int getY, int getZ) {
	public Vec3i relative(Vec3i facing, int distance) {
		return new Vec3i(getX + facing.getX * distance, getY + facing.getY * distance, getZ + facing.getZ * distance);
	}
}
