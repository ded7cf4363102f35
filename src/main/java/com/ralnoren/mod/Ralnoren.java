/*
 * Holds the player's building list from the shop site, plus account calls keyed by the player's
 * UUID, so a player must be in the game. refresh stores the fetched list in a shared field and
 * saves it to ralnoren.json in the config directory. If the site is unreachable, it serves that
 * file, marked offline, until proofExp passes. find reads whatever refresh last stored and is
 * empty before then.
 */
package com.ralnoren.mod;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

/** Compte du joueur sur le site de la boutique. */
final class Ralnoren {

	record Building(String slug, String name, String mcVersion, boolean active) {
	}

	/** proofExp : fin de validité hors ligne, en secondes epoch. */
	record Library(List<Building> buildings, long proofExp, boolean offline) {
	}

	/**
	 * Volatile so other threads see the list refresh last stored.
	 */
	private static volatile Library library;

	static Library library() {
		return library;
	}

	/** Liste du site ; hors ligne, la liste enregistrée tant que sa preuve vaut. */
	static Library refresh() throws RalnorenException {
		var file = FabricLoader.getInstance().getConfigDir().resolve("ralnoren.json");
		try {
			// Only IOException counts as offline; a RalnorenException from an error reply reaches
			// the caller and leaves the saved file alone.
			library = Api.get("/library?player=" + player(), Library.class);
		} catch (IOException offline) {
			Library saved = null;
			try {
				saved = Api.GSON.fromJson(Files.readString(file), Library.class);
			} catch (IOException none) {
				// None saved.
			}
			// Licence check: no list once its proof has expired.
			if (saved == null || saved.proofExp() <= Instant.now().getEpochSecond()) {
				throw new RalnorenException("hors_ligne", "Site injoignable, et aucune liste enregistrée encore valable.");
			}
			// The copy is marked offline whatever the file held.
			return library = new Library(saved.buildings(), saved.proofExp(), true);
		}
		try {
			// Reached only after a fetch succeeds, so the file keeps the last list and proofExp
			// the site sent.
			Files.writeString(file, Api.GSON.toJson(library));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return library;
	}

	static Optional<Building> find(String slug) {
		var lib = library;
		return lib == null ? Optional.empty() : lib.buildings().stream().filter(b -> b.slug().equals(slug)).findFirst();
	}

	static void link(String code) throws RalnorenException {
		try {
			Api.send("/link", Map.of("code", code, "player", player()));
		} catch (IOException e) {
			throw new RalnorenException("hors_ligne", "Site injoignable, réessaie plus tard.");
		}
	}

	static byte[] fetch(Building building) throws IOException, RalnorenException {
		return Api.send("/buildings/" + building.slug() + "?player=" + player(), null);
	}

	static List<Building> catalogue() throws IOException, RalnorenException {
		return List.of(Api.get("/catalogue", Building[].class));
	}

	private static String player() {
		return Minecraft.getInstance().player.getUUID().toString();
	}
}
