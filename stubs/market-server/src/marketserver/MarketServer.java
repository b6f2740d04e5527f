/*
 * A stand-in for the game market's server, which can't be had here. It serves the app's protocol
 * from data.json (next to this source tree, in stubs/market-server/): the app posts
 * {"COMMAND":..,"DATAS":{..}} to <base>/AppInterface and reads {"RESULT":n,"BOOY":..}, where 0 is
 * ok, 1 a bad request, 2 an unknown command, 3 no data and 5 a bad argument. It also serves what
 * its answers point at: one placeholder PNG for every /img/ URL, apk files generated from the game
 * id under /apk/ (with Range; a zip of apk + obb folder for "fsbhs" games), news pages under
 * /news/ and first-top-up pages under /pay/. Every string in the data starting with "/" is
 * answered with the server's own base URL in front. Users and comments are kept in memory.
 * Only the JDK and org.json are used. The data file is -Dmarket.data (or main's second argument),
 * else stubs/market-server/data.json found upwards from the working directory or the class's location.
 */
package marketserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketServer {
	static final int PAGE_SIZE = 10;
	static final java.nio.charset.Charset UTF8 = StandardCharsets.UTF_8;

	private final HttpServer http;
	private final ExecutorService pool;
	private final String base;
	private final JSONObject data;
	private final List<JSONObject> games = new ArrayList<>();
	private final byte[] png;
	private final Map<String, byte[]> apks = new HashMap<>();
	private final Map<String, String> users = new HashMap<>();
	private final Map<String, Integer> served = new HashMap<>();
	private final Map<String, List<JSONObject>> comments = new HashMap<>();
	private final Random random = new Random();
	private int nextUser = 10001;

	public static MarketServer start(int port) {
		try {
			return new MarketServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException("cannot start on port " + port + " with data " + dataFile()
					+ " (set -Dmarket.data=<path to data.json>)", e);
		} catch (JSONException e) {
			throw new IllegalStateException("bad data.json", e);
		}
	}

	/** args: [port, default 8090] [path of data.json] */
	public static void main(String[] args) throws Exception {
		if (args.length > 1) System.setProperty("market.data", args[1]);
		MarketServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println(s.url() + "/AppInterface");
		Thread.currentThread().join();
	}

	public String url() {
		return base;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	private MarketServer(int port) throws IOException, JSONException {
		File file = dataFile();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		data = (JSONObject) absolute(new JSONObject(new String(Files.readAllBytes(file.toPath()), UTF8)));
		png = Files.readAllBytes(new File(file.getParentFile(), "placeholder.png").toPath());
		JSONArray g = data.getJSONArray("games");
		for (int i = 0; i < g.length(); i++) games.add(g.getJSONObject(i));
		JSONArray c = data.optJSONArray("comments");
		for (int i = 0; c != null && i < c.length(); i++) {
			JSONObject o = c.getJSONObject(i);
			thread(o.optString("type"), o.optString("data_id")).add(comment(o.optString("user_id"),
					o.optString("content"), o.optString("times"), o.optString("sub")));
		}
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "market-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	static File dataFile() {
		String p = System.getProperty("market.data");
		if (p != null) return new File(p);
		List<File> roots = new ArrayList<>();
		roots.add(new File("").getAbsoluteFile());
		try {
			roots.add(new File(MarketServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		} catch (Exception e) {
			// no code location: the working directory is all there is
		}
		for (File root : roots)
			for (File d = root; d != null; d = d.getParentFile()) {
				File f = new File(d, "stubs/market-server/data.json");
				if (f.isFile()) return f;
			}
		return new File("stubs/market-server/data.json");
	}

	/** Puts the base URL in front of every string starting with "/", in place. */
	private Object absolute(Object v) throws JSONException {
		if (v instanceof String && ((String) v).startsWith("/")) return base + v;
		if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			for (int i = 0; i < a.length(); i++) a.put(i, absolute(a.get(i)));
		} else if (v instanceof JSONObject && ((JSONObject) v).names() != null) {
			JSONArray names = ((JSONObject) v).names();
			for (int i = 0; i < names.length(); i++)
				((JSONObject) v).put(names.getString(i), absolute(((JSONObject) v).get(names.getString(i))));
		}
		return v;
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			String id = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.[a-z]+$", "");
			JSONObject o;
			if (path.equals("/AppInterface")) {
				String body = new String(x.getRequestBody().readAllBytes(), UTF8).trim();
				send(x, 200, "application/json; charset=utf-8", answer(body).getBytes(UTF8));
			} else if (path.startsWith("/img/")) {
				send(x, 200, "image/png", png);
			} else if (path.startsWith("/apk/") && (o = find(games, "game_no", id)) != null) {
				sendRange(x, apk(o));
			} else if (path.startsWith("/news/") && (o = find(list("news"), "news_id", id)) != null) {
				page(x, o.optString("title"), "<p>" + o.optString("news_addtime") + "</p>" + o.optString("contents"));
			} else if (path.startsWith("/pay/") && (o = find(list("charges"), "id", id)) != null) {
				page(x, o.optString("name"), "<p>" + o.optString("discount") + "</p><p>首次充值即可享受以上优惠。</p>");
			} else {
				send(x, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF8));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			x.close();
		}
	}

	private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(body);
		}
	}

	private static void page(HttpExchange x, String title, String html) throws IOException {
		send(x, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h3>" + title + "</h3>" + html + "</body></html>").getBytes(UTF8));
	}

	/** For tests: ms slept after each 4 KB of an apk (0: sent at once), and the last apk request's Range. */
	public static volatile int apkDelay;
	public static volatile String lastRange;
	/** For tests: answer apk requests with the whole file, as a server without Range support does. */
	public static volatile boolean ignoreRange;

	/** Whole file, or from "Range: bytes=N-" (also N-M and -N) with 206 and Content-Range. */
	private static void sendRange(HttpExchange x, byte[] file) throws IOException {
		int len = file.length, from = 0, to = len - 1;
		String range = ignoreRange ? null : x.getRequestHeaders().getFirst("Range");
		x.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range != null && range.trim().startsWith("bytes=")) {
			String[] se = range.trim().substring(6).split(",")[0].trim().split("-", -1);
			try {
				if (se[0].isEmpty()) {
					from = Math.max(0, len - Integer.parseInt(se[1]));
				} else {
					from = Integer.parseInt(se[0]);
					if (se.length > 1 && !se[1].isEmpty()) to = Math.min(to, Integer.parseInt(se[1]));
				}
			} catch (NumberFormatException e) {
				from = len;
			}
			if (from >= len || from > to) {
				x.getResponseHeaders().set("Content-Range", "bytes */" + len);
				send(x, 416, "text/plain", new byte[0]);
				return;
			}
			x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
		}
		byte[] part = java.util.Arrays.copyOfRange(file, from, to + 1);
		lastRange = range;
		if (apkDelay <= 0) {
			send(x, range != null ? 206 : 200, "application/vnd.android.package-archive", part);
			return;
		}
		x.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		x.sendResponseHeaders(range != null ? 206 : 200, part.length);
		try (OutputStream out = x.getResponseBody()) {
			for (int i = 0; i < part.length; i += 4096) {
				out.write(part, i, Math.min(4096, part.length - i));
				out.flush();
				Thread.sleep(apkDelay);
			}
		} catch (InterruptedException e) {
			// stopped
		}
	}

	// ---------------------------------------------------------------- protocol

	String answer(String body) {
		int result;
		Object booy = "";
		try {
			if (!body.startsWith("{")) body = URLDecoder.decode(body, "UTF-8"); // tolerate a form field
			JSONObject req = new JSONObject(body.substring(body.indexOf('{')));
			JSONObject d = req.optJSONObject("DATAS");
			Object r = command(req.optString("COMMAND"), d == null ? new JSONObject() : d);
			if (r instanceof Integer) result = (Integer) r;
			else if (r instanceof JSONArray && ((JSONArray) r).length() == 0) result = 3;
			else {
				result = 0;
				booy = r;
			}
		} catch (Exception e) {
			result = 1;
		}
		try {
			String s = new JSONObject().put("RESULT", result).put("BOOY", booy).toString();
			StringBuilder b = new StringBuilder(s.length());
			for (char c : s.toCharArray()) b.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
			return b.toString();
		} catch (JSONException e) {
			return "{\"RESULT\":1,\"BOOY\":\"\"}";
		}
	}

	/** How many requests with this command the server has answered. */
	public synchronized int requests(String command) {
		return served.getOrDefault(command, 0);
	}

	private Object command(String cmd, JSONObject d) throws JSONException {
		synchronized (this) {
			served.merge(cmd, 1, Integer::sum);
		}
		switch (cmd) {
		case "GetUserNumber": {
			String dev = d.optString("device_id");
			synchronized (users) {
				String id = dev.isEmpty() ? null : users.get(dev);
				if (id == null) {
					id = String.valueOf(nextUser++);
					if (!dev.isEmpty()) users.put(dev, id);
				}
				return new JSONObject().put("user_id", id);
			}
		}
		case "AppAds": {
			JSONArray a = data.getJSONObject("banners").optJSONArray(d.optString("position"));
			if (a == null) return 3;
			JSONArray out = new JSONArray();
			for (int i = 0; i < a.length(); i++) out.put(copy(a.getJSONObject(i), "games"));
			return out;
		}
		case "GetBoutique":
			return boutique(d);
		case "GeAppDetails": {
			JSONObject g = find(games, "game_no", d.optString("markit"));
			if (g == null) return 3;
			return item(g, 1).put("level", String.valueOf(g.optInt("level"))).put("data_url", data.getString("img_base"))
					.put("imgs", g.optString("imgs")).put("introduce", g.optString("introduce"))
					.put("game_tag", g.optString("game_tag")).put("version", g.optString("version"));
		}
		case "GameSerachRem": {
			StringBuilder names = new StringBuilder(), ids = new StringBuilder();
			JSONArray hot = data.getJSONArray("hot");
			for (int i = 0; i < hot.length(); i++) {
				JSONObject g = find(games, "game_no", hot.getString(i));
				if (g == null) continue;
				names.append(names.length() > 0 ? "," : "").append(g.optString("game_name"));
				ids.append(ids.length() > 0 ? "," : "").append(g.optString("game_no"));
			}
			return new JSONObject().put("tag_app", names).put("tag_id", ids);
		}
		case "SerachGame": {
			String k = d.optString("keyword").trim().toLowerCase(Locale.ROOT);
			List<JSONObject> hits = new ArrayList<>();
			for (JSONObject g : games)
				if (!k.isEmpty() && (g.optString("game_name") + "\n" + g.optString("game_tag") + "\n" + g.optString("title"))
						.toLowerCase(Locale.ROOT).contains(k)) hits.add(g);
			return paged(hits, d, true);
		}
		case "GetClassifyTag":
			return data.getJSONArray("classes");
		case "SpecialRemm": {
			JSONArray out = new JSONArray();
			for (JSONObject a : list("albums"))
				out.put(copy(a, "games").put("appnum", String.valueOf(a.getJSONArray("games").length())));
			return out;
		}
		case "SerachFirstCharge": {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c : list("charges"))
				if (!"1".equals(d.optString("types")) || c.optString("letter").equalsIgnoreCase(d.optString("keywords").trim()))
					out.add(c);
			return paged(out, d, false);
		}
		case "NewsHeader":
		case "NewsMoreList": {
			String types = d.optString("types", "1");
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject n : list("news"))
				if (cmd.equals("NewsHeader") ? out.size() < 3 : types.equals("1")
						|| n.optString("app_strategy").equals(types.equals("2") ? "0" : types.equals("3") ? "1" : "-"))
					out.add(copy(n, "contents").put("url", base + "/news/" + n.optString("news_id") + ".html"));
			return cmd.equals("NewsHeader") ? new JSONArray(out) : paged(out, d, false);
		}
		case "BeautyImage": {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject p : list("pictures"))
				out.add(copy(p, "img_list", "praise_num", "unpraise_num")
						.put("replay_num", String.valueOf(thread("2", p.optString("img_id")).size())));
			return paged(out, d, false);
		}
		case "BeautyDetail": {
			JSONObject p = find(list("pictures"), "img_id", d.optString("img_id"));
			return p == null ? (Object) 3 : copy(p).put("imgurl", data.getString("img_base"));
		}
		case "GetCommentList": {
			synchronized (comments) {
				return new JSONArray(thread(d.optString("type"), d.optString("data_id")));
			}
		}
		case "AppComment": {
			String content = d.optString("com_content").trim();
			if (content.isEmpty() || d.optString("type").isEmpty() || d.optString("data_id").isEmpty()) return 5;
			String users = d.optString("com_users");
			JSONObject c = comment(users.isEmpty() ? "0" : users, content,
					new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()), d.optString("replay_content"));
			synchronized (comments) {
				thread(d.optString("type"), d.optString("data_id")).add(c);
			}
			return c;
		}
		case "GameUpdate": {
			JSONObject g = find(games, "packname", d.optString("packname"));
			// always RESULT 0: the app's update chain only moves on to the next app after an answer
			if (g == null || compareVersions(g.optString("version"), d.optString("version", "0")) <= 0)
				return new JSONObject().put("isupdate", "0").put("version", "").put("apkurl", "");
			return new JSONObject().put("isupdate", "1").put("version", g.optString("version"))
					.put("apkurl", g.optString("apkurl")).put("game_no", g.optString("game_no"));
		}
		default:
			return 2;
		}
	}

	private Object boutique(JSONObject d) throws JSONException {
		String types = d.optString("types");
		List<JSONObject> out = new ArrayList<>();
		switch (types) {
		case "1":
			return paged(games, d, true);
		case "4":
			out.addAll(games);
			out.sort((a, b) -> Long.compare(b.optLong("down"), a.optLong("down")));
			return paged(out, d, true);
		case "6":
			return new JSONArray().put(item(games.get(random.nextInt(games.size())), 1));
		case "7":
			return data.getJSONArray("ads");
		case "2":
			for (JSONObject g : games) {
				JSONArray cls = g.optJSONArray("cls");
				for (int i = 0; cls != null && i < cls.length(); i++)
					if (cls.optString(i).equals(d.optString("column_id"))) out.add(g);
			}
			return paged(out, d, true);
		case "3":
		case "5": {
			JSONObject set = types.equals("3") ? find(list("albums"), "album_id", d.optString("clomun_id"))
					: find(toList(data.getJSONObject("banners").optJSONArray("4")), "url", d.optString("column_id"));
			if (set == null) return 3;
			JSONArray ids = set.getJSONArray("games");
			for (int i = 0; i < ids.length(); i++) {
				JSONObject g = find(games, "game_no", ids.getString(i));
				if (g != null) out.add(g);
			}
			return paged(out, d, true);
		}
		default:
			return 5;
		}
	}

	/** One page of PAGE_SIZE by "pages" (1-based; 0 or missing is the first); past the end: 3. */
	private Object paged(List<JSONObject> all, JSONObject d, boolean gameRows) throws JSONException {
		int page;
		try {
			page = Math.max(1, Integer.parseInt(d.optString("pages", "1").trim()));
		} catch (NumberFormatException e) {
			return 5;
		}
		int from = (page - 1) * PAGE_SIZE, pages = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		if (from >= all.size()) return 3;
		JSONArray out = new JSONArray();
		for (int i = from; i < Math.min(all.size(), from + PAGE_SIZE); i++)
			out.put(gameRows ? item(all.get(i), pages) : all.get(i));
		return out;
	}

	/** A game as a list row (JsonBean.getAppListItems). */
	private JSONObject item(JSONObject g, int pages) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "game_no", "game_name", "game_logo", "title", "extend_img", "apkurl", "packname" })
			o.put(k, g.optString(k));
		long down = g.optLong("down"), size = apk(g).length;
		return o.put("level", g.optInt("level")).put("pages", pages)
				.put("downnum", down >= 10000 ? String.format(Locale.ROOT, "%.1f万", down / 10000.0) : String.valueOf(down))
				.put("filesize", size >= 1 << 20 ? String.format(Locale.ROOT, "%.1fMB", size / 1048576.0)
						: String.format(Locale.ROOT, "%.1fKB", size / 1024.0));
	}

	static int compareVersions(String a, String b) {
		String[] x = a.replaceFirst("^\\D+", "").split("\\D+"), y = b.replaceFirst("^\\D+", "").split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			BigInteger p = i < x.length && !x[i].isEmpty() ? new BigInteger(x[i]) : BigInteger.ZERO;
			BigInteger q = i < y.length && !y[i].isEmpty() ? new BigInteger(y[i]) : BigInteger.ZERO;
			if (p.compareTo(q) != 0) return p.compareTo(q);
		}
		return 0;
	}

	// ---------------------------------------------------------------- files

	/**
	 * A game's download, made once from its id: a zip holding a manifest and kb KB of
	 * pseudo-random "classes.dex". For a game whose id or package starts with "fsbhs" it is a zip
	 * of that apk plus the obb folder, as DownloadService.dealCrackGameInstall unpacks it.
	 */
	private byte[] apk(JSONObject g) {
		String no = g.optString("game_no"), pkg = g.optString("packname");
		synchronized (apks) {
			return apks.computeIfAbsent(no, k -> {
				long seed = no.hashCode();
				int size = g.optInt("kb", 40) * 1024;
				byte[] apk = zip(new String[] { "AndroidManifest.xml", "classes.dex" },
						("<manifest package=\"" + pkg + "\" android:versionName=\"" + g.optString("version") + "\"/>\n")
								.getBytes(UTF8), noise(seed, size));
				if (!no.startsWith("fsbhs") && !pkg.startsWith("fsbhs")) return apk;
				return zip(new String[] { pkg + ".apk", pkg + "/", pkg + "/main.1." + pkg + ".obb" }, apk, null,
						noise(seed + 1, size));
			});
		}
	}

	private static byte[] noise(long seed, int size) {
		byte[] b = new byte[size];
		new Random(seed).nextBytes(b);
		return b;
	}

	private static byte[] zip(String[] names, byte[]... bodies) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(bytes)) {
			z.setLevel(0);
			for (int i = 0; i < names.length; i++) {
				ZipEntry e = new ZipEntry(names[i]);
				e.setTimeLocal(LocalDateTime.of(2015, 6, 1, 0, 0));
				z.putNextEntry(e);
				if (bodies[i] != null) z.write(bodies[i]);
				z.closeEntry();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}

	// ---------------------------------------------------------------- helpers

	private List<JSONObject> thread(String type, String dataId) {
		synchronized (comments) {
			return comments.computeIfAbsent(type + ":" + dataId, k -> new ArrayList<>());
		}
	}

	private static JSONObject comment(String user, String content, String times, String sub) {
		try {
			return new JSONObject().put("user_id", user).put("content", content).put("times", times).put("sub", sub);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private List<JSONObject> list(String key) throws JSONException {
		return toList(data.optJSONArray(key));
	}

	private static List<JSONObject> toList(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	private static JSONObject find(List<JSONObject> l, String key, String value) {
		for (JSONObject o : l)
			if (o.optString(key).equals(value)) return o;
		return null;
	}

	private static JSONObject copy(JSONObject o, String... drop) throws JSONException {
		JSONObject c = new JSONObject(o.toString());
		for (String k : drop) c.remove(k);
		return c;
	}
}
