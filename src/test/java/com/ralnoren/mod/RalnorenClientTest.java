/*
 * Runs the mod's commands, key and menu end to end against the stub host, which serves a local
 * shop site and records chat, placements and link bodies. Tests share one started host and the
 * static owned map, so tests that need licences set them first. chat waits up to 200 polls 25 ms
 * apart, about five seconds.
 */
package com.ralnoren.mod;

import static host.Start.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.time.LocalDate;
import java.util.*;
import net.minecraft.client.*;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.*;
import net.minecraft.world.level.block.Rotation;
import org.junit.jupiter.api.*;
import org.lwjgl.glfw.GLFW;

class RalnorenClientTest {
	static final Minecraft MC = Minecraft.getInstance();

	@BeforeAll
	static void start() throws Exception {
		host.Start.start(Path.of("stubs/shop"));
	}

	/**
	 * Replaces the site's licences: true means active, false revoked, and absent not owned.
	 */
	static void own(Map<String, Boolean> buildings) {
		owned.clear();
		owned.putAll(buildings);
	}

	static Component type(String line, String text) throws Exception {
		MC.player.chat().clear();
		line(line);
		return chat(text);
	}

	static Component chat(String text) throws Exception {
		for (int i = 0; i < 200; i++, Thread.sleep(25)) {
			for (var said : MC.player.chat()) if (said.getString().contains(text)) return said;
		}
		return fail(text);
	}

	@Test
	void help() throws Exception {
		type("/ralnoren help", "Ralnoren 1.0.0");
	}

	@Test
	void listAndSuggestions() throws Exception {
		own(Map.of());
		type("/ralnoren list", "Voir la boutique");
		own(Map.of("cabane", true, "tour", false));
		type("/ralnoren list", "Tes bâtiments (1) :");
		var line = (MutableComponent) ((MutableComponent) chat("Cabane")).siblings.get(0);
		assertEquals(new ClickEvent.SuggestCommand("/ralnoren place cabane"), ((MutableComponent) line.siblings.get(2)).style.clickEvent());
		assertTrue(chat("Tour de guet").getString().endsWith("licence révoquée"));
		// Only the active cabane is suggested; the revoked tour is left out.
		assertEquals(List.of("cabane"), COMMANDS.suggest("ralnoren place "));
	}

	@Test
	void offlineUntilProofExpires() throws Exception {
		own(Map.of("cabane", true));
		type("/ralnoren list", "Cabane");
		var file = Path.of("target/ralnoren.json");
		// Aims the API at localhost port 1, so the next list falls back to the saved file.
		var api = System.setProperty("ralnoren.api", "http://localhost:1");
		// The stub site sets proofExp seven days ahead, hence that day of month.
		type("/ralnoren list", "Hors ligne : liste enregistrée, valable jusqu'au " + LocalDate.now().plusDays(7).getDayOfMonth() + " ");
		chat("Cabane");
		// A proofExp of 1000 epoch seconds lies in the past, so the saved list is refused.
		Files.writeString(file, Files.readString(file).replaceAll("\"proofExp\":\\d+", "\"proofExp\":1000"));
		type("/ralnoren list", "aucune liste enregistrée encore valable");
		System.setProperty("ralnoren.api", api);
		assertEquals(2, MC.player.chat().size());
	}

	@Test
	void link() throws Exception {
		// links ends with one entry, so the seven-character code never reached the site.
		type("/ralnoren link ab12CD3", "Le code fait 8 lettres ou chiffres.");
		type("/ralnoren link ab12CD34", "Compte Minecraft lié !");
		assertEquals(1, links.size());
		assertTrue(links.get(0).contains("ab12CD34"));
	}

	@Test
	void place() throws Exception {
		own(Map.of("cabane", true));
		type("/ralnoren place x", "pas de bâtiment « x »");
		// Rotation 90 swaps x and z, so a stored 7 × 5 × 9 reads 9 × 5 × 7; facing +z from z 0, it
		// lands at z 2.
		type("/ralnoren place cabane 90", "(9 × 5 × 7).");
		assertTrue(MC.player.level().contains(new Minecraft.Placed(new Vec3i(0, 64, 2), Rotation.CLOCKWISE_90, new Vec3i(9, 5, 7))));
		var server = MC.server;
		MC.server = null;
		type("/ralnoren place cabane", "Le placement ne marche qu'en solo");
		MC.server = server;
		assertEquals(1, MC.player.chat().size());
	}

	@Test
	void menu() throws Exception {
		KeyMapping.click(GLFW.GLFW_KEY_B);
		KeyMapping.click(GLFW.GLFW_KEY_B);
		line("");
		assertInstanceOf(RalnorenScreen.class, MC.screen()).onClose();
		line("");
		assertNull(MC.screen());
		own(Map.of("tour", true));
		line("/ralnoren menu");
		var menu = MC.screen();
		// Buttons come after the background calls, so ticks repeat until two exist, at most 200
		// times 25 ms apart.
		for (int i = 0; i < 200 && menu.buttons.size() < 2; i++, Thread.sleep(25)) line("");
		assertEquals(List.of(false, true), menu.buttons.stream().map(b -> b.active).toList());
		line("1");
		assertSame(menu, MC.screen());
		type("2", "« Tour de guet » placé devant toi");
		assertNull(MC.screen());
	}
}
