// Stand-in for the game's chat colours.
package net.minecraft;

public enum ChatFormatting {
	AQUA, DARK_GREEN, GOLD, GRAY, GREEN, RED, WHITE, YELLOW
}
