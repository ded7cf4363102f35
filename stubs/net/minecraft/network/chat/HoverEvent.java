// Stand-in for the game's chat hovers.
package net.minecraft.network.chat;

public interface HoverEvent {
	record ShowText(Component text) implements HoverEvent {}
}
