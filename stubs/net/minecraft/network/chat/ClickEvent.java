// Stand-in for the game's chat click actions.
package net.minecraft.network.chat;

public interface ClickEvent {
	record SuggestCommand(String command) implements ClickEvent {}

	record OpenUrl(java.net.URI uri) implements ClickEvent {}
}
