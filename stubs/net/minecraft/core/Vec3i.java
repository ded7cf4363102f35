// Stand-in for the game's integer vector (and facing).
package net.minecraft.core;

public record Vec3i(int getX, int getY, int getZ) {
	public Vec3i relative(Vec3i direction, int distance) {
		return new Vec3i(getX + direction.getX * distance, getY + direction.getY * distance, getZ + direction.getZ * distance);
	}
}
