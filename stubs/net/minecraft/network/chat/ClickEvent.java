// Stand-in for the game's chat clicks.
package net.minecraft.network.chat;

public interface ClickEvent {
	record SuggestCommand(String command) implements ClickEvent {}

	record OpenUrl(java.net.URI uri) implements ClickEvent {}
}
