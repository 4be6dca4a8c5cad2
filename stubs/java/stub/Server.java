/* Stand-in for the app's backend server and the plain web hosts it names (stubs/hosts points them here): users, scores, cards, mails, ranks, ads, shares and updates in memory, seeded from stubs/seed.json. */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {
	static final String BASE = "http://mobapi.hotspotnet.example/";
	static final Gson GSON = new Gson();
	/** Paced bytes per second of the speed-test file. */
	static final int RATE = 64 * 1024;
	static final Set<String> SESSION_KEYS = Set.of("user/details", "user/logout", "user/validate", "user/modify",
			"user/membership", "score/user_account", "score/user_card", "score/del_usercard", "lottery/my_lotteries",
			"score/self_rank", "score/serial_day", "score/serial_sign", "score/exchange_score", "score/buy_card",
			"score/card_exchange", "share/to_share", "getcard", "editcard");

	/**
	 * The two listening servers and the instance they serve: {http, https, owner}. Read through the system class
	 * loader's copy of this class, so that each class loader (Robolectric sandbox) shares one pair of ports.
	 */
	static Object[] sockets;
	private static Server instance;

	/** A user of the backend; tests may read and set the fields. */
	public static class Account {
		public String id, telephone, password, name = "", session;
		public int gender = 1, vip = 1, verified, score, signTimes;
		public LocalDate lastSign;
		public final List<JsonObject> cards = new ArrayList<>(), lotteries = new ArrayList<>(), log = new ArrayList<>();
		final Set<String> read = new HashSet<>(), shared = new HashSet<>();
	}

	/** The seed data in use (cards, ads, mails, shares, update, blacklist, ...); tests may change it. */
	public JsonObject seed;
	public final Map<String, Account> users = new LinkedHashMap<>();
	/** The offer walls' ad server. */
	public final WallRoutes wallRoutes = new WallRoutes();
	/** The last SMS code made, and the visit and collect reports received. */
	public volatile String lastCode;
	public final List<Map<String, String>> visits = new ArrayList<>();
	/** The parameters each API route (e.g. "lottery/my_lotteries") last received. */
	public final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();
	/** How long the speed-test file takes to download. */
	public volatile int speedTestSeconds = 16;
	private final Map<String, Account> sessions = new HashMap<>(), leases = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, HttpHandler> routes = new ConcurrentHashMap<>();
	private final Random rnd = new Random();
	private Map<String, Integer> prevRank = new HashMap<>();
	private LocalDate rankDay;
	private int seq = 1000;
	private byte[] png;

	public static void main(String[] args) {
		start();
		System.out.println("[stub] serving on " + System.getProperty("stub.addr", "127.0.0.1") + ":80 and :443");
	}

	/** Starts the server on ports 80 and 443 once per JVM (or makes this class loader's instance serve them). */
	public static synchronized Server start() {
		if (instance == null)
			instance = new Server();
		try {
			Field f;
			try {
				f = ClassLoader.getSystemClassLoader().loadClass(Server.class.getName()).getDeclaredField("sockets");
			} catch (ClassNotFoundException e) {
				f = Server.class.getDeclaredField("sockets");
			}
			f.setAccessible(true);
			synchronized (f.getDeclaringClass()) {
				Object[] s = (Object[]) f.get(null);
				if (s == null) {
					String addr = System.getProperty("stub.addr", "127.0.0.1");
					HttpServer http = HttpServer.create(new InetSocketAddress(addr, 80), 0);
					HttpsServer https = HttpsServer.create(new InetSocketAddress(addr, 443), 0);
					https.setHttpsConfigurator(new HttpsConfigurator(tls()));
					s = new Object[] { http, https, null };
					for (int i = 0; i < 2; i++) {
						((HttpServer) s[i]).setExecutor(Executors.newCachedThreadPool(r -> {
							Thread t = new Thread(r, "stub-server");
							t.setDaemon(true);
							return t;
						}));
						((HttpServer) s[i]).createContext("/", instance::handle);
						((HttpServer) s[i]).start();
					}
					f.set(null, s);
				} else if (s[2] != instance) {
					for (int i = 0; i < 2; i++) {
						((HttpServer) s[i]).removeContext("/");
						((HttpServer) s[i]).createContext("/", instance::handle);
					}
				}
				s[2] = instance;
			}
		} catch (Exception e) {
			throw new IllegalStateException("stub server: " + e, e);
		}
		return instance;
	}

	static SSLContext tls() throws Exception {
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/stub.p12"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	Server() {
		reset();
		for (String p : WallRoutes.PATHS)
			addRoute(p, wallRoutes);
	}

	/** Forgets every user, session and code, and reloads the seed data (path in property stub.seed). */
	public synchronized void reset() {
		try {
			seed = JsonParser.parseString(Files.readString(Paths.get(System.getProperty("stub.seed", "stubs/seed.json"))))
					.getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		users.clear();
		sessions.clear();
		leases.clear();
		codes.clear();
		visits.clear();
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			Account a = account(o.get("telephone").getAsString(), o.get("password").getAsString());
			a.name = o.get("name").getAsString();
			a.gender = o.get("gender").getAsInt();
			a.score = o.get("score").getAsInt();
			a.vip = o.has("vip") ? o.get("vip").getAsInt() : 1;
			a.verified = o.has("is_verified") ? o.get("is_verified").getAsInt() : 0;
			if (o.has("lotteries"))
				o.getAsJsonArray("lotteries").forEach(l -> a.lotteries.add(l.getAsJsonObject()));
		}
		rankDay = null;
		ranks();
	}

	/** Registers a user with a plain password and a score, and gives it a session (Account.session). */
	public synchronized Account addUser(String telephone, String password, int score) {
		Account a = account(telephone, sha256(password));
		a.score = score;
		login(a);
		return a;
	}

	/** Gives a user a card of the store's card_type, as buying it would, without the price. */
	public synchronized JsonObject giveCard(Account a, String cardType) {
		JsonObject c = card(cardType), uc = obj("card_id", String.valueOf(++seq), "card_number", digits(12),
				"card_password", digits(8), "card_type_id", cardType, "provider", c.get("provider").getAsInt(),
				"title", c.get("title").getAsString(), "card_desc", c.get("sub_title").getAsString(), "exchange_time",
				now(), "expire_time", LocalDate.now().plusDays(30).toString(),
				"expire_timestamp", System.currentTimeMillis() / 1000 + 30 * 86400);
		a.cards.add(0, uc);
		return uc;
	}

	/** The SMS code last sent to a telephone, or null. */
	public synchronized String codeFor(String telephone) {
		return codes.get(telephone);
	}

	/** The user object as user/details answers it (what the app keeps as its logged-in user). */
	public synchronized JsonObject details(Account a) {
		return user(a, a.session);
	}

	/** Serves a path (and the paths below it) on both ports with a handler of another stand-in. */
	public void addRoute(String path, HttpHandler handler) {
		routes.put(path, handler);
	}

	/** Stops serving a path added by addRoute. */
	public void removeRoute(String path) {
		routes.remove(path);
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath(), best = null;
			for (String r : routes.keySet())
				if (path.startsWith(r) && (best == null || r.length() > best.length()))
					best = r;
			if (best != null) {
				routes.get(best).handle(ex);
				return;
			}
			Map<String, String> p = params(ex);
			String key = path.startsWith("/3/") && path.endsWith(".json") ? path.substring(3, path.lastIndexOf('/'))
					: path.equals("/Summary/collect/index") ? "collect" : null;
			if (key != null) {
				lastParams.put(key, p);
				JsonObject r = api(key, p);
				send(ex, r == null ? 404 : 200, "application/json; charset=utf-8",
						(r == null ? res(404, "接口不存在") : r).toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith("/success.html")) {
				send(ex, 200, "text/html", "<HTML><HEAD><TITLE>Success</TITLE></HEAD><BODY>Success</BODY></HTML>".getBytes());
			} else if (path.equals("/static/online/test.html")) {
				speedTest(ex);
			} else if (path.endsWith(".png") || path.endsWith(".jpg")) {
				send(ex, 200, "image/png", image());
			} else if (path.endsWith(".apk")) {
				byte[] b = new byte[64 * 1024];
				rnd.nextBytes(b);
				send(ex, 200, "application/vnd.android.package-archive", b);
			} else {
				send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>WiFi免费通</title></head><body><p>"
						+ ex.getRequestHeaders().getFirst("Host") + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			// the client went away
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", e.toString().getBytes());
		} finally {
			ex.close();
		}
	}

	synchronized JsonObject api(String key, Map<String, String> p) throws Exception {
		String tel = p.getOrDefault("telephone", ""), pwd = p.get("password"), sid = p.getOrDefault("session_id", "");
		String signKey = key.equals("score/buy_card") ? "YOUR_EXCHANGE_KEY"
				: key.equals("score/exchange_score") || key.equals("share/to_share") ? "YOUR_SIGN_KEY"
				: key.equals("getcard") || key.equals("editcard") ? "YOUR_CARD_KEY" : null;
		String[] sign = signKey == null ? null : unsign(p.get("sign"), signKey);
		if (signKey != null)
			sid = sign == null ? "" : sign[key.equals("score/exchange_score") ? 1 : 0];
		Account u = sessions.get(sid);
		switch (key) {
		case "user/get_code": {
			if (!tel.matches("1\\d{10}"))
				return res(400, "手机号码格式不正确");
			boolean register = "1".equals(p.get("reset"));
			if (register == users.containsKey(tel))
				return res(400, register ? "该手机号已注册" : "该手机号未注册");
			String c = String.format("%06d", rnd.nextInt(1000000));
			codes.put(tel, c);
			lastCode = c;
			System.out.println("[stub] SMS to " + tel + ": 验证码 " + c);
			return res(200, "验证码已发送");
		}
		case "user/verify_code":
			return codeOk(tel, p) ? res(200, "验证通过") : res(400, "验证码错误");
		case "user/register":
		case "user/register_novalidate": {
			boolean checked = key.equals("user/register");
			if (checked && !codeOk(tel, p))
				return res(400, "验证码错误");
			if (!tel.matches("1\\d{10}"))
				return res(400, "手机号码格式不正确");
			if (users.containsKey(tel))
				return res(400, "该手机号已注册");
			if (pwd == null || pwd.isEmpty())
				return res(400, "密码不能为空");
			Account a = account(tel, pwd);
			a.verified = checked ? 1 : 0;
			codes.remove(tel);
			return res(200, "注册成功", user(a, login(a)));
		}
		case "user/login": {
			Account a = users.get(tel);
			if (a == null || !a.password.equals(pwd))
				return res(400, "手机号或密码错误");
			return res(200, "登录成功", user(a, login(a)));
		}
		case "user/reset_password": {
			Account a = users.get(tel);
			if (a == null)
				return res(400, "该手机号未注册");
			if (!codeOk(tel, p))
				return res(400, "验证码错误");
			if (pwd == null || pwd.isEmpty())
				return res(400, "密码不能为空");
			a.password = pwd;
			codes.remove(tel);
			return res(200, "密码已重置");
		}
		case "score/get_scorelog": {
			Account a = users.get(tel);
			return a == null ? res(404, "用户不存在") : list(page(a.log, p));
		}
		case "score/score_rank":
			return list(page(ranks(), p));
		case "mail/get_maillists": {
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : seed.getAsJsonArray("mails")) {
				JsonObject m = e.getAsJsonObject(), o = m.deepCopy();
				o.remove("content");
				o.addProperty("mail_status", u != null && u.read.contains(m.get("mail_id").getAsString()) ? 1 : 0);
				l.add(o);
			}
			return list(page(l, p));
		}
		case "mail/get_mail": {
			JsonObject m = find(seed.getAsJsonArray("mails"), "mail_id", p.get("mail_id"));
			if (m == null)
				return res(404, "邮件不存在");
			if (u != null)
				u.read.add(m.get("mail_id").getAsString());
			return res(200, "成功", obj("title", m.get("title"), "content", m.get("content")));
		}
		case "ad/ad": {
			List<JsonObject> l = new ArrayList<>();
			JsonArray ads = seed.getAsJsonObject("ads").getAsJsonArray(p.getOrDefault("tag", ""));
			if (ads != null)
				for (JsonElement e : ads) {
					JsonObject o = e.getAsJsonObject().deepCopy();
					o.addProperty("pic", BASE + "img/ad" + o.get("id").getAsString() + ".png");
					l.add(o);
				}
			return list(page(l, p));
		}
		case "share/shareinfo": {
			JsonObject s = find(seed.getAsJsonArray("shares"), "share_id", p.get("share_id"));
			return s == null ? res(404, "分享活动不存在") : res(200, "成功", s);
		}
		case "score/card_store":
		case "score/card_list": {
			String tag = p.get("tag");
			int provider = num(p.get("provider"), 0);
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : seed.getAsJsonArray("cards")) {
				JsonObject c = e.getAsJsonObject();
				if ((provider == 0 || c.get("provider").getAsInt() == provider)
						&& (tag == null || tag.equals(c.get("tag").getAsString())))
					l.add(view(c));
			}
			JsonObject r = list(l);
			if (key.equals("score/card_store"))
				r.addProperty("title", "共" + l.size() + "种卡券可兑换");
			return r;
		}
		case "score/card_msg": {
			JsonObject c = card(p.get("card_type_id"));
			return c == null ? res(404, "卡券不存在") : res(200, "成功", view(c));
		}
		case "upgrade/app":
			return res(200, "成功", seed.get("update"));
		case "user/user_visitlog":
		case "collect":
			p.put("path", key);
			visits.add(p);
			return res(200, "成功");
		case "blacklist": {
			JsonObject r = res(200, "成功");
			r.add("data", seed.getAsJsonArray("blacklist"));
			return r;
		}
		}
		if (!SESSION_KEYS.contains(key))
			return null;
		if (u == null)
			return key.equals("share/to_share") ? res(401, "请先登录", obj("message", "请先登录")) : res(401, "请先登录");
		switch (key) {
		case "user/details":
			return res(200, "成功", user(u, sid));
		case "user/logout":
			sessions.remove(sid);
			return res(200, "已退出");
		case "user/validate":
			if (!codeOk(u.telephone, p))
				return res(400, "验证码错误");
			codes.remove(u.telephone);
			u.verified = 1;
			return res(200, "验证成功");
		case "user/modify":
			if (p.containsKey("name"))
				u.name = p.get("name");
			u.gender = num(p.get("gender"), u.gender);
			return res(200, "修改成功");
		case "user/membership":
			if (u.vip != 1)
				return res(400, "您已经是会员了");
			u.vip = 0;
			return res(200, "加入会员成功");
		case "score/user_account":
			return res(200, "成功", obj("score", u.score));
		case "score/user_card":
			return res(200, "成功", obj("card_total", u.cards.size(), "card_list", u.cards));
		case "score/del_usercard":
			return u.cards.removeIf(c -> c.get("card_id").getAsString().equals(p.get("card_id"))) ? res(200, "删除成功")
					: res(404, "卡券不存在");
		case "lottery/my_lotteries":
			return list(page(u.lotteries, p));
		case "score/self_rank": {
			List<JsonObject> l = ranks();
			int num = 1;
			while (num <= l.size() && !l.get(num - 1).get("unique_user_id").getAsString().equals(u.id))
				num++;
			return res(200, "成功", obj("num", num));
		}
		case "score/serial_day": {
			LocalDate today = LocalDate.now();
			int times = today.equals(u.lastSign) || today.minusDays(1).equals(u.lastSign) ? u.signTimes : 0;
			List<JsonObject> cfg = new ArrayList<>();
			for (int i = 0; i < Math.max(7, times + 7); i++)
				cfg.add(obj("day", i + 1, "score", signScore(i)));
			return res(200, "成功", obj("times", times, "issign", today.equals(u.lastSign) ? 0 : 1, "sign_config", cfg));
		}
		case "score/serial_sign": {
			LocalDate today = LocalDate.now();
			if (today.equals(u.lastSign))
				return res(400, "今天已经签到过了");
			u.signTimes = today.minusDays(1).equals(u.lastSign) ? u.signTimes + 1 : 1;
			u.lastSign = today;
			credit(u, signScore(u.signTimes - 1));
			return res(200, "签到成功");
		}
		case "score/exchange_score": {
			String[] inner = unsign(sign[0], "YOUR_SIGN_KEY");
			int n = inner == null ? 0 : num(inner[0], 0);
			if (n <= 0)
				return res(400, "银豆数不正确");
			credit(u, n);
			return res(200, "成功领取" + n + "银豆");
		}
		case "score/buy_card":
		case "score/card_exchange": {
			JsonObject c = card(sign != null ? sign[1] : p.get("card_type"));
			if (c == null)
				return res(404, "卡券不存在");
			int beans = c.get("beans").getAsInt(), stock = c.get("stock").getAsInt();
			if (stock <= 0)
				return res(400, "卡券已被兑换完");
			if (u.score < beans)
				return res(400, "银豆不足");
			c.addProperty("stock", stock - 1);
			if (beans > 0)
				credit(u, -beans);
			giveCard(u, c.get("card_type").getAsString());
			return res(200, "兑换成功");
		}
		case "share/to_share": {
			JsonObject platform = null;
			for (JsonElement s : seed.getAsJsonArray("shares"))
				if (platform == null && s.getAsJsonObject().get("is_end").getAsInt() == 0)
					platform = find(s.getAsJsonObject().getAsJsonArray("share_platform"), "share_platform_id", sign[1]);
			String m;
			if (platform == null)
				m = "分享活动已结束";
			else if (!u.shared.add(sign[1]))
				m = "您已经分享过了";
			else {
				credit(u, platform.get("bean").getAsInt());
				m = "分享成功，获得" + platform.get("bean").getAsInt() + "银豆";
			}
			return res(platform == null ? 404 : 200, m, obj("message", m));
		}
		case "getcard": {
			JsonArray pool = seed.getAsJsonObject("free_cards").getAsJsonArray(sign[1]);
			JsonObject free = null;
			for (int i = 0; pool != null && i < pool.size(); i++) {
				JsonObject c = pool.get(i).getAsJsonObject();
				Account holder = leases.get(c.get("number").getAsString());
				if (holder == u || holder == null && free == null)
					free = c;
				if (holder == u)
					break;
			}
			if (free == null)
				return res(404, "暂无可用账号，请稍后再试");
			return res(200, "成功", obj("number", free.get("number"), "pword", Base64.getEncoder()
					.encodeToString(des(Cipher.ENCRYPT_MODE, "CHANGEME", free.get("password").getAsString().getBytes()))));
		}
		case "editcard":
			leases.put(sign[1], u);
			return res(200, "成功");
		}
		return null;
	}

	Account account(String telephone, String password) {
		Account a = new Account();
		a.id = String.valueOf(++seq);
		a.telephone = telephone;
		a.password = password;
		users.put(telephone, a);
		return a;
	}

	String login(Account a) {
		a.session = Long.toHexString(rnd.nextLong()) + Long.toHexString(System.nanoTime());
		sessions.put(a.session, a);
		return a.session;
	}

	boolean codeOk(String telephone, Map<String, String> p) {
		return codes.containsKey(telephone) && codes.get(telephone).equals(p.get("verify_code"));
	}

	static JsonObject user(Account a, String sid) {
		return obj("id", a.id, "session_id", sid, "user_type", 1, "telephone", a.telephone, "name", a.name, "gender",
				a.gender, "icon", "", "city", "", "area", "", "vip", a.vip, "is_verified", a.verified);
	}

	void credit(Account a, int n) {
		a.score += n;
		a.log.add(0, obj("created_at", now(), "incr", n, "os", "android"));
	}

	int signScore(int i) {
		JsonArray cfg = seed.getAsJsonArray("sign_config");
		return cfg.get(Math.min(i, cfg.size() - 1)).getAsInt();
	}

	/** Users by score; "order" is each one's place at the first look of the day (201 = new). */
	List<JsonObject> ranks() {
		List<Account> all = new ArrayList<>(users.values());
		all.sort((a, b) -> b.score - a.score);
		if (!LocalDate.now().equals(rankDay)) {
			rankDay = LocalDate.now();
			prevRank.clear();
			for (int i = 0; i < all.size(); i++)
				prevRank.put(all.get(i).id, i + 1);
		}
		List<JsonObject> l = new ArrayList<>();
		for (Account a : all)
			l.add(obj("name", a.name.isEmpty() ? a.telephone.substring(0, 3) + "****" + a.telephone.substring(7) : a.name,
					"score", String.valueOf(a.score), "order", prevRank.getOrDefault(a.id, 201), "unique_user_id", a.id));
		return l;
	}

	JsonObject card(String cardType) {
		return find(seed.getAsJsonArray("cards"), "card_type", cardType);
	}

	static JsonObject view(JsonObject c) {
		JsonObject o = c.deepCopy();
		String id = c.get("card_type").getAsString();
		o.addProperty("img", BASE + "img/card" + id + ".png");
		o.addProperty("img_url", BASE + "img/card" + id + ".png");
		o.addProperty("showpic", true);
		o.addProperty("is_empty", c.get("stock").getAsInt() <= 0);
		o.addProperty("explain_name", "使用说明");
		o.addProperty("content_url", BASE + "page/card" + id + ".html");
		o.addProperty("help_url", BASE + "page/help.html");
		o.addProperty("question_url", BASE + "page/question.html");
		return o;
	}

	static JsonObject find(JsonArray a, String field, String value) {
		for (JsonElement e : a)
			if (e.getAsJsonObject().get(field).getAsString().equals(value))
				return e.getAsJsonObject();
		return null;
	}

	static List<JsonObject> page(List<JsonObject> l, Map<String, String> p) {
		int count = num(p.get("count"), 20), from = (num(p.get("page"), 1) - 1) * count;
		return from < 0 || from >= l.size() ? List.of() : l.subList(from, Math.min(l.size(), from + count));
	}

	static JsonObject list(List<JsonObject> l) {
		return res(200, "成功", l.toArray(new JsonElement[0]));
	}

	static JsonObject res(int code, String detail, JsonElement... data) {
		JsonArray a = new JsonArray();
		for (JsonElement e : data)
			a.add(e);
		return obj("code", code, "detail", detail, "data", a);
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
		return o;
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	String digits(int n) {
		StringBuilder b = new StringBuilder();
		while (b.length() < n)
			b.append(rnd.nextInt(10));
		return b.toString();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String sha256(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)))
				b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** DES/ECB/PKCS5Padding with the first 8 bytes of the key string, as the app's DESUtil. */
	static byte[] des(int mode, String key, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes())));
		return c.doFinal(data);
	}

	/** The trimmed comma-separated fields of a Base64 DES sign, or null if it does not decrypt. */
	static String[] unsign(String sign, String key) {
		try {
			String[] f = new String(des(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(sign.replaceAll("\\s", ""))),
					StandardCharsets.UTF_8).split(",", -1);
			for (int i = 0; i < f.length; i++)
				f[i] = f[i].trim();
			return f;
		} catch (Exception e) {
			return null;
		}
	}

	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		parse(ex.getRequestURI().getRawQuery(), p);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = ex.getRequestBody().readAllBytes();
		if (body.length > 0 && (type == null || !type.startsWith("multipart")))
			parse(new String(body, StandardCharsets.UTF_8), p);
		return p;
	}

	static void parse(String s, Map<String, String> p) {
		if (s != null)
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (!kv.isEmpty())
					p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
							i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	/** A file paced at RATE bytes a second for speedTestSeconds seconds. */
	void speedTest(HttpExchange ex) throws Exception {
		byte[] chunk = new byte[RATE / 8];
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(200, (long) RATE * speedTestSeconds);
		OutputStream out = ex.getResponseBody();
		for (int i = 0; i < 8 * speedTestSeconds; i++) {
			out.write(chunk);
			out.flush();
			Thread.sleep(125);
		}
	}

	synchronized byte[] image() throws IOException {
		if (png == null) {
			BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 48; x++)
				for (int y = 0; y < 48; y++)
					img.setRGB(x, y, 0x3A7BD5);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ImageIO.write(img, "png", b);
			png = b.toByteArray();
		}
		return png;
	}
}
