package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the game's servers (words<lang>.service.example, data.example, assets.example),
 * which can't be had here. It listens on 127.0.0.1 as an HTTP proxy: start() points the JVM's
 * http.proxyHost/http.proxyPort at it, so the app's URLs stay as written and each request is
 * answered by the host and path it names. Its state lives in memory and comes from the requests
 * it receives: players by udid, nicks, inventories, achievement counts and stats. Boards come from
 * boards.txt beside this file.
 */
public class GameServer {
	static final Path HOME = Paths.get("stubs", "standin");

	/** One player, known by the udid the app sends with every request. */
	public static class Player {
		public String udid, nick, avatar = "NOAVATAR";
		public int xp, ban, pro, rating = 1500;
		public long lastSeen;
		public final int[] inventory = new int[100];
		public int[] achievements = new int[62];
		public int[] stats = new int[12];
	}

	private final HttpServer http;
	public final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, List<String>> boards = new HashMap<>();

	private GameServer(int port) throws IOException {
		String lang = "EN";
		for (String line : Files.readAllLines(HOME.resolve("boards.txt"), StandardCharsets.UTF_8)) {
			if (line.startsWith("#") || line.isEmpty())
				continue;
			if (line.startsWith("["))
				lang = line.substring(1, line.length() - 1);
			else
				boards.computeIfAbsent(lang, k -> new ArrayList<>()).add(line);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	/** Starts on a free port and routes the JVM's HTTP traffic to it. */
	public static GameServer start() throws IOException {
		return new GameServer(0);
	}

	/** Starts again on a port an earlier server used, so the app's proxy setting reaches it. */
	public static GameServer start(int port) throws IOException {
		return new GameServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Stops answering; the proxy setting stays, so requests then fail as with no network. */
	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceAll(":\\d+$", "");
		String path = uri.getRawPath();
		byte[] body;
		String type = "text/plain; charset=utf-8";
		int status = 200;
		try {
			if (host.startsWith("words") && host.endsWith(".service.example")) {
				String lang = path.replaceAll("^/servicesV2_([A-Za-z]+)/.*$", "$1").toUpperCase();
				String name = path.substring(path.lastIndexOf('/') + 1);
				String text = game(name, lang, query(uri.getRawQuery()));
				if (text == null)
					status = 404;
				body = (text == null ? "not found" : text).getBytes(StandardCharsets.UTF_8);
			} else if (path.contains("/LangUnifiedAndroid/string")) {
				body = Files.readAllBytes(Paths.get("src", "main", "assets", "stringen.xml"));
				type = "text/xml; charset=utf-8";
			} else if (path.endsWith(".png")) {
				String image = path.contains("/icon/") ? "icon.png" : path.contains("/avatar/") ? "avatar.png" : "background.png";
				body = Files.readAllBytes(HOME.resolve(image));
				type = "image/png";
			} else {
				status = 404;
				body = "not found".getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	/** XP a level starts at: 0, 200, 600, 1200, ... */
	static int levelStart(int level) {
		return 100 * level * (level - 1);
	}

	static int level(int xp) {
		int level = 1;
		while (levelStart(level + 1) <= xp)
			level++;
		return level;
	}

	/** The player with this udid; a udid never seen before becomes a new guest. */
	public synchronized Player player(String udid) {
		Player me = players.get(udid);
		if (me == null) {
			me = new Player();
			me.udid = udid;
			me.nick = String.format("GUEST%05d", 10000 + players.size() + 1);
			players.put(udid, me);
		}
		return me;
	}

	/** Answers one game-server request, or null for an unknown path. */
	synchronized String game(String name, String lang, Map<String, String> q) {
		Player me = player(q.getOrDefault("udid", ""));
		me.lastSeen = System.currentTimeMillis();
		switch (name) {
		case "stat.php": {
			int online = 0;
			for (Player p : players.values())
				if (me.lastSeen - p.lastSeen < 5 * 60 * 1000)
					online++;
			return "OK|" + players.size() + "|" + online;
		}
		case "udidcheck.php": {
			int level = level(me.xp);
			return level + "|" + me.nick + "|" + levelStart(level + 1) + "|" + me.pro + "|" + levelStart(level) + "|"
					+ me.xp + "|" + me.ban + "|" + me.rating + "|0|" + me.avatar + "|0";
		}
		case "stext.php": {
			List<String> list = boards(lang);
			StringBuilder text = new StringBuilder("1");
			for (int i = 0; i < Math.max(5, list.size()); i++)
				text.append('\n').append(list.get(i % list.size()));
			return text.toString();
		}
		case "syncInventory.php":
			if (q.containsKey("index"))
				for (String index : q.get("index").split("[,|-]"))
					me.inventory[Integer.parseInt(index.trim())] += Integer.parseInt(q.getOrDefault("n", "1"));
			return join(me.inventory, false);
		case "syncAchievements.php":
			me.achievements = merge(me.achievements, q.get("ach"));
			return join(me.achievements, true);
		case "syncStats.php":
			me.stats = merge(me.stats, q.get("stat"));
			return join(me.stats, true);
		case "setRating.php":
			me.rating += (int) Math.round((0.5 - Double.parseDouble(q.getOrDefault("per", "0.5"))) * 40);
			return String.valueOf(me.rating);
		default:
			return null;
		}
	}

	List<String> boards(String lang) {
		return boards.containsKey(lang) ? boards.get(lang) : boards.get("EN");
	}

	/** Keeps the higher of the stored and the sent count at each position. */
	static int[] merge(int[] stored, String sent) {
		if (sent != null) {
			String[] parts = sent.split("\\|");
			for (int i = 0; i < parts.length && i < stored.length; i++)
				if (parts[i].matches("\\d+"))
					stored[i] = Math.max(stored[i], Integer.parseInt(parts[i]));
		}
		return stored;
	}

	static String join(int[] values, boolean trailingBar) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < values.length; i++)
			s.append(i > 0 ? "|" : "").append(values[i]);
		return trailingBar ? s.append('|').toString() : s.toString();
	}
}
