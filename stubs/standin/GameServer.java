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
import java.util.function.LongSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the game's servers (words<lang>.service.example, data.example, assets.example),
 * which can't be had here. It listens on 127.0.0.1 as an HTTP proxy: start() points the JVM's
 * http.proxyHost/http.proxyPort at it, so the app's URLs stay as written and each request is
 * answered by the host and path it names. Its state lives in memory and comes from the requests
 * it receives: players by udid, nicks, avatars, inventories, achievement counts, stats and the
 * scores submitted for each game. Online rounds run in 120-second cycles on its clock, each cycle
 * with its own board; boards come from boards.txt beside this file.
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

	/** One score submitted for an online game. */
	static class Score {
		Player player;
		long gameId, time;
		int mode, xp, classicScore, totalWords, longestTime, level;
		String longestWord;
	}

	private final HttpServer http;
	public final Map<String, Player> players = new LinkedHashMap<>();
	final List<Score> scores = new ArrayList<>();
	/** The query of the last score submitted. */
	public volatile Map<String, String> lastSubmit;
	/** The type codes of the ad SDK's requests, in order. */
	public final List<Integer> adRequests = new ArrayList<>();
	/** The clock the round cycles run on; a test may point it at the app's clock. */
	public volatile LongSupplier clock = System::currentTimeMillis;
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
			} else if (host.equals("data.example") && path.endsWith("/web/Shop/index.php")) {
				body = shopPage(query(uri.getRawQuery())).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else if (host.equals("dict.example")) {
				body = dictionaryPage(query(uri.getRawQuery()).getOrDefault("kelime", "")).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else if (host.equals("api.venncy.example")) {
				type = "application/json; charset=utf-8";
				String text = "{}";
				if (path.endsWith("/ad.html")) {
					text = "<html><head><title>Ad</title></head><body><h1>Stand-in ad</h1><a href=\"http://api.venncy.example/click\">More</a></body></html>";
					type = "text/html; charset=utf-8";
				} else {
					String json = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
					int adType = Integer.parseInt(json.replaceAll("(?s).*\"type\"\\s*:\\s*(\\d+).*", "$1"));
					synchronized (this) {
						adRequests.add(adType);
					}
					if (adType == 0 || adType == 11 || adType == 14)
						text = "{\"url\":\"http://api.venncy.example/ad.html\",\"navigationType\":0}";
				}
				body = text.getBytes(StandardCharsets.UTF_8);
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
				for (String index : q.get("index").split("[,|-]")) {
					int i = Integer.parseInt(index.trim());
					me.inventory[i] = Math.max(0, me.inventory[i] + Integer.parseInt(q.getOrDefault("n", "1")));
				}
			return join(me.inventory, false);
		case "syncAchievements.php":
			me.achievements = merge(me.achievements, q.get("ach"));
			return join(me.achievements, true);
		case "syncStats.php":
			me.stats = merge(me.stats, q.get("stat"));
			return join(me.stats, true);
		case "info.php": {
			long now = clock.getAsLong();
			long cycle = now / 120000;
			int remain = (int) (120 - (now % 120000) / 1000);
			if (remain <= 30) {
				cycle++;
				remain += 120;
			}
			List<String> list = boards(lang);
			return encrypt(cycle + "\n" + list.get((int) (cycle % list.size())) + "\n" + remain);
		}
		case "submit.php": {
			lastSubmit = q;
			Score score = new Score();
			score.player = me;
			score.time = clock.getAsLong();
			score.gameId = Long.parseLong(q.get("gameid"));
			score.mode = Integer.parseInt(q.get("gamemode"));
			score.xp = Integer.parseInt(q.get("xp"));
			score.classicScore = Integer.parseInt(q.get("classicscore"));
			score.totalWords = Integer.parseInt(q.get("totalwords"));
			score.longestWord = q.getOrDefault("longestword", "");
			score.longestTime = Integer.parseInt(q.get("longestwordtime"));
			scores.add(score);
			me.xp += score.xp;
			score.level = level(me.xp);
			return "OK|" + score.level + "|" + me.xp + "|" + levelStart(score.level + 1);
		}
		case "resultv2.php": {
			List<Score> game = ranked(Long.parseLong(q.get("gameid")), Integer.parseInt(q.get("gamemode")));
			if (game.isEmpty())
				return "";
			StringBuilder rows = new StringBuilder();
			int longest = 0, withLongest = 0;
			for (Score sc : game)
				longest = Math.max(longest, sc.longestWord.length());
			for (Score sc : game) {
				Player p = sc.player;
				rows.append(p.nick).append('|').append(sc.level).append('|').append(p.pro).append("||").append(p.avatar)
						.append('|').append(sc.classicScore).append('|').append(sc.totalWords).append('|')
						.append(sc.longestWord).append('|').append(sc.longestTime).append('|').append(sc.mode).append('\n');
				if (sc.longestWord.length() == longest)
					withLongest++;
			}
			return rows + String.valueOf(game.size()) + "\n" + withLongest;
		}
		case "high.php": {
			int mode = Integer.parseInt(q.getOrDefault("gamemode", "0"));
			long since = since(q.getOrDefault("timeframe", "0"));
			List<Player> list = new ArrayList<>(players.values());
			Map<Player, Integer> value = new HashMap<>();
			for (Player p : list)
				value.put(p, mode == 0 ? p.rating : total(p, mode, since));
			list.sort((a, b) -> value.get(b) - value.get(a));
			StringBuilder rows = new StringBuilder();
			for (Player p : list)
				rows.append(p.nick).append('|').append(value.get(p)).append('|').append(p.pro).append("||").append(p.avatar)
						.append('|').append(level(p.xp)).append('\n');
			return rows + String.valueOf(list.indexOf(me) + 1) + "|" + value.get(me);
		}
		case "getProfile.php": {
			int level = level(me.xp);
			StringBuilder user = new StringBuilder(me.nick);
			for (int i = 1; i < 35; i++)
				user.append('|').append(i == 8 ? level : i >= 10 && i <= 12 ? total(me, i - 9, 0) : i == 34 ? me.pro : 0);
			int[] stats = new int[12];
			for (int mode = 1; mode <= 3; mode++)
				for (Score sc : scores)
					if (sc.player == me && sc.mode == mode) {
						int rank = ranked(sc.gameId, mode).indexOf(sc) + 1;
						stats[mode * 3] += rank == 1 ? 1 : 0;
						stats[mode * 3 + 2] += rank <= 10 ? 1 : 0;
					}
			return user + "\n-\n" + join(stats, false) + "\n0|0|" + levelStart(level + 1) + "|" + levelStart(level) + "|"
					+ me.xp + "|" + me.avatar + "\n" + me.rating;
		}
		case "udidsave.php": {
			String nick = q.getOrDefault("nick", "").trim().toUpperCase();
			if (nick.isEmpty() || nick.length() > 15)
				return "ERR2";
			for (Player p : players.values())
				if (p != me && p.nick.equalsIgnoreCase(nick))
					return "ERR1";
			me.nick = nick;
			return "OK";
		}
		case "setAvatar.php":
			me.avatar = q.getOrDefault("avatar", "NOAVATAR");
			return "OK";
		case "makepro.php":
			me.pro = 1;
			return "OK";
		case "sozluk.php":
			return "http://dict.example/ara?kelime=%@\n(?s)<ol class=\"anlam\">.*?</ol>\nunused\n(?s)<li>.*?</li>\n<[^>]+>|&nbsp;";
		case "setRating.php":
			me.rating += (int) Math.round((0.5 - Double.parseDouble(q.getOrDefault("per", "0.5"))) * 40);
			return String.valueOf(me.rating);
		default:
			return null;
		}
	}

	/** The scores of one game and mode, best first: by classic score, words found or longest-word time. */
	List<Score> ranked(long gameId, int mode) {
		List<Score> game = new ArrayList<>();
		for (Score sc : scores)
			if (sc.gameId == gameId && sc.mode == mode)
				game.add(sc);
		game.sort((a, b) -> mode == 1 ? b.classicScore - a.classicScore
				: mode == 2 ? b.totalWords - a.totalWords : a.longestTime - b.longestTime);
		return game;
	}

	/** A player's XP earned in one mode since a time. */
	int total(Player p, int mode, long since) {
		int sum = 0;
		for (Score sc : scores)
			if (sc.player == p && sc.mode == mode && sc.time >= since)
				sum += sc.xp;
		return sum;
	}

	/** Start of a leaderboard timeframe: 1 day, 2 week, 3 month, anything else all time. */
	long since(String timeframe) {
		long day = 24L * 60 * 60 * 1000, now = clock.getAsLong();
		switch (timeframe) {
		case "1": return now - day;
		case "2": return now - 7 * day;
		case "3": return now - 30 * day;
		default: return 0;
		}
	}

	/** AES/CBC over Base64 text, with the key and IV the app's SimpleCrypto decrypts with. */
	static String encrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("fugoo-board-key1".getBytes(StandardCharsets.US_ASCII), "AES"),
					new IvParameterSpec("fugoo-board-iv01".getBytes(StandardCharsets.US_ASCII)));
			return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The shop page: one buy link per item, in the form ShopView reads ("buy:item;<index>;<sku>"). */
	String shopPage(Map<String, String> q) {
		String[] owned = q.getOrDefault("inv", "").split("\\|");
		StringBuilder page = new StringBuilder("<html><head><title>Shop</title></head><body><ul>");
		page.append("<li><a href=\"buy:item;0;tr.com.fugo.kelime.pro.en\">Pro</a>")
				.append("1".equals(q.get("pro")) ? " (owned)" : "").append("</li>");
		page.append("<li><a href=\"buy:item;1;tr.com.fugo.kelime.en.nick\">Nick change</a></li>");
		for (int i = 11; i <= 20; i++)
			page.append("<li><a href=\"buy:item;").append(i).append(";tr.com.fugo.kelime.en.avatar").append(i)
					.append("\">Avatar ").append(i).append("</a>")
					.append(i < owned.length && !"0".equals(owned[i]) ? " (owned)" : "").append("</li>");
		return page.append("</ul></body></html>").toString();
	}

	/** A dictionary page: the word's meanings from dictionary.txt as a numbered list, none if unknown. */
	static String dictionaryPage(String word) throws IOException {
		StringBuilder page = new StringBuilder("<html><body><h1>").append(word).append("</h1>");
		for (String line : Files.readAllLines(HOME.resolve("dictionary.txt"), StandardCharsets.UTF_8))
			if (line.startsWith(word + "|") && !word.isEmpty()) {
				page.append("<ol class=\"anlam\">");
				for (String meaning : line.substring(word.length() + 1).split(";"))
					page.append("<li>").append(meaning).append("</li>");
				page.append("</ol>");
			}
		return page.append("</body></html>").toString();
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
