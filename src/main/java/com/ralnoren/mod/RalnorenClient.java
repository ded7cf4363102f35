/*
 * Wires up the client side: a key binding and a per-tick handler open the menu screen, and the
 * /ralnoren command tree dispatches to list, link, help and place. Every network or placement action
 * is queued on one daemon worker through run or background. They therefore execute one at a time,
 * in submission order, and never block the client thread. Results and errors reach chat only
 * through send, which hops back onto the client thread. The openMenu flag is the only state shared
 * between command callbacks, key polling and the tick handler.
 */
package com.ralnoren.mod;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.net.URI;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Rotation;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Point d'entrée : commande /ralnoren (liste, link, place), menu via la touche B,
 *  et actions de fond hors du thread client. */
public class RalnorenClient implements ClientModInitializer {

	public static final Logger LOG = LoggerFactory.getLogger("ralnoren");
	/**
	 * Falls back to "?" when the loader has no container with this id, so the user agent and the
	 * help line still get a value.
	 */
	static final String VERSION = FabricLoader.getInstance().getModContainer("ralnoren")
			.map(m -> m.getMetadata().getVersion().getFriendlyString())
			.orElse("?");
	private static final String SITE = "https://builds.example";

	/** Travail de fond : un seul thread, jamais sur le thread client. */
	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
		// Daemon, so a pending download or placement cannot keep the JVM alive when the game
		// exits.
		Thread t = new Thread(r, "ralnoren");
		t.setDaemon(true);
		return t;
	});

	/**
	 * Renders only the day number and the full French month name, with no year, in the system time
	 * zone, for the offline expiry notice.
	 */
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d MMMM", Locale.FRENCH)
			.withZone(ZoneId.systemDefault());

	/** Demande d'ouverture du menu, traitée au prochain tick via un drapeau. */
	private static volatile boolean openMenu;

	@Override
	public void onInitializeClient() {
		// Set before any command can start a request on the worker.
		Api.userAgent = "ralnoren-mod/" + VERSION;

		var key = KeyMappingHelper.registerKeyMapping(new KeyMapping(
				"key.ralnoren.menu", GLFW.GLFW_KEY_B,
				KeyMapping.Category.register(Identifier.fromNamespaceAndPath("ralnoren", "main"))));
		ClientTickEvents.END_CLIENT_TICK.register(mc -> {
			// Drains every queued press, so several presses between two ticks collapse into a
			// single open request.
			while (key.consumeClick()) {
				openMenu = true;
			}
			// The request stays pending while another screen is open or no player exists, and is
			// served on the first tick where both checks pass. The flag is cleared first so the
			// screen opens only once.
			if (openMenu && mc.gui.screen() == null && mc.player != null) {
				openMenu = false;
				mc.gui.setScreen(new RalnorenScreen());
			}
		});

		// Every branch returns 1 at once; list, link and place only queue work, and their outcome
		// appears later in chat.
		ClientCommandRegistrationCallback.EVENT.register((dispatcher, ctx) -> dispatcher.register(
				ClientCommands.literal("ralnoren")
						.executes(c -> {
							openMenu = true;
							return 1;
						})
						.then(ClientCommands.literal("menu").executes(c -> {
							openMenu = true;
							return 1;
						}))
						.then(ClientCommands.literal("list").executes(c -> run(RalnorenClient::list)))
						.then(ClientCommands.literal("help").executes(c -> {
							help();
							return 1;
						}))
						.then(ClientCommands.literal("link")
								.then(ClientCommands.argument("code", StringArgumentType.word())
										.executes(c -> {
											// Read here so the queued lambda captures only the
											// string, not the command context.
											var code = StringArgumentType.getString(c, "code");
											return run(() -> link(code));
										})))
						.then(ClientCommands.literal("place")
								.then(ClientCommands.argument("building", StringArgumentType.word())
										.suggests((c, b) -> SharedSuggestionProvider.suggest(slugs(), b))
										.executes(c -> place(c, Rotation.NONE))
										.then(ClientCommands.argument("rotation", StringArgumentType.word())
												.suggests((c, b) -> SharedSuggestionProvider.suggest(
														new String[] { "0", "90", "180", "270" }, b))
												.executes(c -> place(c, rotation(StringArgumentType.getString(c, "rotation")))))))));

		LOG.info("Ralnoren {} prêt : touche B ou /ralnoren en jeu.", VERSION);
	}

	/** Fiche récapitulative des bâtiments, dans le chat. Clic sur [Place] pour
	 *  préparer /ralnoren place SLUG [rotation]. */
	private static void list() throws RalnorenException {
		info("Vérification de tes bâtiments…");
		// Runs on the worker, and the returned library drives everything below, including the
		// offline notice.
		var lib = Ralnoren.refresh();
		if (lib.offline()) {
			// proofExp is interpreted as epoch seconds.
			warn("Hors ligne : liste enregistrée, valable jusqu'au "
					+ DAY.format(Instant.ofEpochSecond(lib.proofExp())) + ".");
		}
		// Counts only active entries, while the loop below still prints revoked ones, so the
		// header number can be smaller than the number of lines.
		long active = lib.buildings().stream().filter(Ralnoren.Building::active).count();
		if (lib.buildings().isEmpty()) {
			send(Component.literal("Appuie sur B pour voir tous les bâtiments de la boutique."));
			send(Component.literal("Tu n'as encore aucun bâtiment. ")
					.append(link("Voir la boutique", SITE + "/boutique.html")));
			return;
		}
		send(Component.literal("Tes bâtiments (" + active + ") :").withStyle(ChatFormatting.GOLD));
		for (var b : lib.buildings()) {
			var line = Component.literal(" • ").append(
					Component.literal(b.name()).withStyle(ChatFormatting.WHITE));
			line.append(Component.literal(" (MC " + b.mcVersion() + ") ").withStyle(ChatFormatting.GRAY));
			if (b.active()) {
				// Suggest rather than run: clicking only fills the chat box, so the player can
				// append a rotation before sending.
				String cmd = "/ralnoren place " + b.slug();
				line.append(Component.literal("[Place]").withStyle(s -> s.withColor(ChatFormatting.GREEN)
						.withClickEvent(new ClickEvent.SuggestCommand(cmd))
						.withHoverEvent(new HoverEvent.ShowText(Component.literal(cmd + " [rotation]")))));
			} else {
				line.append(Component.literal("licence révoquée").withStyle(ChatFormatting.RED));
			}
			send(line);
		}
		// Listing works anywhere; this only warns that the [Place] links will fail in the current
		// session.
		if (!Placer.canPlace()) {
			warn("Le placement ne marche qu'en solo (ou en hébergeant une partie LAN).");
		}
	}

	private static void link(String code) throws RalnorenException {
		// Requires exactly eight ASCII letters or digits: "ab12CD34" passes, while "ab12CD3" or
		// "ab12-CD3" is rejected before any request is sent.
		if (!code.matches("[A-Za-z0-9]{8}")) {
			throw new RalnorenException("code_invalide",
					"Le code fait 8 lettres ou chiffres. Génère-le sur " + SITE + "/compte.html");
		}
		info("Liaison en cours…");
		Ralnoren.link(code);
		send(Component.literal("Compte Minecraft lié ! Tu peux acheter des bâtiments sur le site.")
				.withStyle(ChatFormatting.GREEN));
	}

	private static int place(CommandContext<FabricClientCommandSource> c, Rotation rotation) {
		// Returns 1 even if the placement later fails, since placeBuilding only queues the work.
		placeBuilding(StringArgumentType.getString(c, "building"), rotation);
		return 1;
	}

	/** Télécharge et place un bâtiment de ton compte, devant toi. */
	static void placeBuilding(String slug, Rotation rotation) {
		run(() -> {
			// Checked on the worker before any download, so an unusable session costs no network
			// call.
			if (!Placer.canPlace()) {
				throw new RalnorenException("pas_solo",
						"Le placement ne marche qu'en solo (ou en hébergeant une partie LAN).");
			}
			// Refreshes only on a cache miss and then looks up again; a slug still unknown after
			// the refresh becomes the "inconnu" error.
			if (Ralnoren.find(slug).isEmpty()) {
				Ralnoren.refresh();   // rafraîchit la liste si on ne connaît pas encore ce slug
			}
			var b = Ralnoren.find(slug).orElseThrow(() -> new RalnorenException("inconnu",
					"Tu n'as pas de bâtiment « " + slug + " ». Appuie sur B pour la liste."));
			info("Préparation de « " + b.name() + " »…");
			byte[] nbt = Ralnoren.fetch(b);
			// join blocks the worker until placement finishes, and a failure arrives wrapped in
			// CompletionException, which run unwraps.
			var size = Placer.place(nbt, rotation).join();
			send(Component.literal("« " + b.name() + " » placé devant toi ("
					+ size.getX() + " × " + size.getY() + " × " + size.getZ() + ").")
					.withStyle(ChatFormatting.GREEN));
		});
	}

	/** Exécute une tâche de fond et journalise ses erreurs. */
	static void background(Task task) {
		// Unlike run, failures reach only the log, never the chat, and only the message is logged,
		// not the stack trace.
		WORKER.execute(() -> {
			try {
				task.run();
			} catch (Exception e) {
				LOG.warn("Ralnoren : {}", e.getMessage());
			}
		});
	}

	private static void help() {
		send(Component.literal("Ralnoren " + VERSION).withStyle(ChatFormatting.GOLD));
		send(Component.literal(" Touche B ou /ralnoren : menu de tous les bâtiments"));
		send(Component.literal(" /ralnoren list : tes bâtiments dans le chat"));
		send(Component.literal(" /ralnoren link CODE : lie ton compte (code sur le site)"));
		send(Component.literal(" /ralnoren place NOM [0|90|180|270] : place un bâtiment devant toi"));
		send(link("Ouvrir mon compte sur le site", SITE + "/compte.html"));
	}

	// --- aides ---------------------------------------------------------------

	/** Exécute une tâche dans un thread de travail, avec messages d'erreur propres. */
	private static int run(Task task) {
		// Shares the single worker with background, so a long placement delays every later
		// command.
		WORKER.execute(() -> {
			try {
				task.run();
			} catch (RalnorenException e) {
				error(e.getMessage());
			} catch (CompletionException e) {
				// Unwraps failures from joined futures so that a RalnorenException raised inside
				// still shows its own message.
				var cause = e.getCause();
				if (cause instanceof RalnorenException fe) {
					error(fe.getMessage());
				} else {
					LOG.error("Placement impossible", e);
					// Uses the wrapper's message when no cause is set.
					error("Placement impossible : " + (cause != null ? cause.getMessage() : e.getMessage()));
				}
			} catch (Exception e) {
				LOG.error("Erreur Ralnoren", e);
				// Any other exception gets a generic chat line, and its details go only to the
				// log.
				error("Erreur inattendue, voir le journal du jeu.");
			}
		});
		return 1;
	}

	private static String[] slugs() {
		// Called while typing to supply suggestions, so it reads only what is already cached and
		// makes no request; a null library, before any list is known, yields no suggestions.
		var lib = Ralnoren.library();
		if (lib == null) {
			return new String[0];
		}
		// Revoked buildings are left out of the suggestions.
		return lib.buildings().stream().filter(Ralnoren.Building::active)
				.map(Ralnoren.Building::slug).toArray(String[]::new);
	}

	private static Rotation rotation(String value) {
		// Only the four suggested values map: "270" clockwise equals 90 counterclockwise, and any
		// other text such as "45" silently becomes no rotation.
		return switch (value) {
			case "90" -> Rotation.CLOCKWISE_90;
			case "180" -> Rotation.CLOCKWISE_180;
			case "270" -> Rotation.COUNTERCLOCKWISE_90;
			default -> Rotation.NONE;
		};
	}

	/**
	 * Overload of link(String), chosen by argument count; it makes an underlined aqua chat link
	 * that opens the URL when clicked, and URI.create throws on a malformed URL.
	 */
	private static MutableComponent link(String label, String url) {
		return Component.literal(label).withStyle(s -> s.withColor(ChatFormatting.AQUA)
				.withUnderlined(true).withClickEvent(new ClickEvent.OpenUrl(URI.create(url))));
	}

	/**
	 * Built fresh for each message because append mutates the component it is called on.
	 */
	private static MutableComponent prefix() {
		return Component.literal("[Ralnoren] ").withStyle(ChatFormatting.DARK_GREEN);
	}

	/** Envoie un message au joueur local (thread client ; messages émis depuis les
	 *  threads de travail basculés via mc.execute). */
	private static void send(Component message) {
		Minecraft mc = Minecraft.getInstance();
		// Hops onto the client thread, since worker threads call this.
		mc.execute(() -> {
			// The player may be gone by the time the task runs, for example after leaving the
			// world, and the message is then dropped.
			if (mc.player != null) {
				mc.player.sendSystemMessage(prefix().append(message));
			}
		});
	}

	private static void info(String text) {
		send(Component.literal(text).withStyle(ChatFormatting.GRAY));
	}

	private static void warn(String text) {
		send(Component.literal(text).withStyle(ChatFormatting.YELLOW));
	}

	private static void error(String text) {
		send(Component.literal(text).withStyle(ChatFormatting.RED));
	}

	/** Action de fond pouvant échouer. */
	interface Task {
		/**
		 * Unlike Runnable, it may throw checked exceptions, which run and background catch.
		 */
		void run() throws Exception;
	}
}
