// Stand-in for the game's integer vector; facings are horizontal.
package net.minecraft.core;

public record Vec3i(int getX, int getY, int getZ) {
	public Vec3i relative(Vec3i facing, int distance) {
		return new Vec3i(getX + facing.getX * distance, getY, getZ + facing.getZ * distance);
	}
}
