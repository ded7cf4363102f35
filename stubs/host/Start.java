// Stand-in for the host (loader and game) and the shop's site: only test code fills `owned`.
package host;

import com.google.gson.Gson;
import com.mojang.brigadier.CommandDispatcher;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.*;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.*;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.*;
import net.minecraft.core.Vec3i;
import org.lwjgl.glfw.GLFW;

public class Start {
	public static final CommandDispatcher<FabricClientCommandSource> COMMANDS = new CommandDispatcher<>();
	static final Minecraft MC = Minecraft.getInstance();
	/** Slug → licence active; links received. */
	public static final Map<String, Boolean> owned = new ConcurrentHashMap<>();
	public static final List<String> links = new CopyOnWriteArrayList<>();

	public static void main(String[] args) throws Exception {
		start(Path.of("stubs/shop"));
		for (var in = new Scanner(System.in); in.hasNextLine();) line(in.nextLine());
		System.exit(0);
	}

	public static void start(Path shop) throws Exception {
		var gson = new Gson();
		var http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		http.createContext("/", exchange -> {
			var path = exchange.getRequestURI().getPath();
			List<Map<String, Object>> catalogue = gson.fromJson(Files.readString(shop.resolve("catalogue.json")), List.class);
			var slug = path.replace("/buildings/", "");
			Object reply = catalogue;
			int status = 200;
			if (path.equals("/library")) {
				catalogue.removeIf(b -> !owned.containsKey(b.get("slug")));
				catalogue.forEach(b -> b.put("active", owned.get(b.get("slug"))));
				reply = Map.of("buildings", catalogue, "proofExp", Instant.now().getEpochSecond() + 7 * 86400);
			} else if (path.equals("/link")) {
				links.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
				status = 204;
			} else if (!path.equals("/catalogue")) {
				status = Boolean.TRUE.equals(owned.get(slug)) ? 200 : 403;
				reply = status == 200 ? Files.readAllBytes(shop.resolve(slug + ".nbt"))
						: Map.of("code", "non_possede", "message", "Pas de licence active pour « " + slug + " ».");
			}
			var body = status == 204 ? new byte[0] : reply instanceof byte[] b ? b : gson.toJson(reply).getBytes("UTF-8");
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		System.setProperty("ralnoren.api", "http://localhost:" + http.getAddress().getPort());
		for (var entrypoint : FabricLoader.getInstance().mod().getAsJsonObject("entrypoints").getAsJsonArray("client")) {
			((ClientModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitializeClient();
		}
		// Fabric fires this callback with a real command build context, but this stub passes null
		// as the context.
		ClientCommandRegistrationCallback.EVENT.forEach(c -> c.register(COMMANDS, null));
		MC.server = new Minecraft.Server();
		MC.player = new Minecraft.Player(UUID.randomUUID(), new CopyOnWriteArrayList<>(), new Vec3i(0, 64, 0), new Vec3i(0, 0, 1),
				new CopyOnWriteArrayList<>());
	}

	public static void line(String line) {
		CompletableFuture.runAsync(() -> {
			try {
				if (line.startsWith("/")) COMMANDS.execute(line.substring(1));
				if (line.startsWith("?/")) System.out.println(COMMANDS.suggest(line.substring(2)));
				if (line.equalsIgnoreCase("B")) KeyMapping.click(GLFW.GLFW_KEY_B);
				if (line.matches("\\d+")) MC.screen().buttons.get(Integer.parseInt(line) - 1).click();
			} catch (RuntimeException e) {
				System.out.println(e.getMessage());
			}
			// Fabric runs end-of-tick listeners on every client tick, but here they run once per
			// input line, after its command, key or button has been handled.
			ClientTickEvents.END_CLIENT_TICK.forEach(tick -> tick.onEndTick(MC));
			var screen = MC.screen();
			if (screen != null) {
				System.out.println("[" + screen.title.getString() + "]");
				screen.buttons.forEach(b -> System.out.println((screen.buttons.indexOf(b) + 1) + ". " + b.message.getString() + (b.active ? "" : " (inactif)")));
			}
		}, MC).join();
	}
}
