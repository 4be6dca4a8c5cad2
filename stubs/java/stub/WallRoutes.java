// Stand-in for the offer walls' ad servers (the in-tree wall SDK, the Dianle service, the YJF recommend wall):
// the app list, the reports and each device's points, in memory. Register it for each of PATHS.
package stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WallRoutes implements HttpHandler {
	public static final String[] PATHS = { "/wall/", "/dianle/", "/EScore_Service/" };
	/** The offers: package, title, token, seconds of use, rule text. */
	private static final String[][] APPS = {
			{ "com.example.notes", "随手记事", "t-notes", "30", "安装后使用30秒即可获得积分" },
			{ "com.example.weather", "天天天气", "t-weather", "0", "安装并打开即可获得积分" } };

	/** What the app reported, in order: install:, down:, uninstall: and finish: with the ad's token (finish adds :tasktype), dianle: with the package. */
	public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
	/** The paths asked for that no route serves (answered 404), in order. */
	public final List<String> missed = Collections.synchronizedList(new ArrayList<String>());
	/** The wall's balance of each device (udid); it starts at 0, only an award (op 1) raises it. */
	private final Map<String, Integer> points = new HashMap<String, Integer>();
	private final Map<String, Integer> dianleCredits = new HashMap<String, Integer>();
	private final Gson gson = new Gson();

	/** A test's own award for the Dianle service: its next report of pkg is credited with points. */
	public synchronized void creditDianle(String pkg, int points) {
		dianleCredits.put(pkg, points);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = params(ex);
		String path = ex.getRequestURI().getPath();
		String udid = String.valueOf(p.get("udid"));
		Object answer;
		synchronized (this) {
			if (path.equals("/wall/list")) {
				send(ex, "text/html; charset=utf-8", listPage(p.get("installs")).getBytes(StandardCharsets.UTF_8));
				return;
			} else if (path.startsWith("/wall/apk/")) {
				send(ex, "application/vnd.android.package-archive", ("apk " + path).getBytes(StandardCharsets.UTF_8));
				return;
			} else if (path.matches("/wall/(install|down|uninstall)")) {
				reports.add(path.substring(6) + ":" + p.get("ps"));
				answer = map("success", true);
			} else if (path.equals("/wall/finish")) {
				reports.add("finish:" + p.get("ps") + ":" + p.get("tasktype"));
				answer = map("success", true);
			} else if (path.equals("/wall/status")) {
				answer = map("status", true);
			} else if (path.equals("/wall/total")) {
				answer = map("task", true, "score", balance(udid));
			} else if (path.equals("/wall/points")) {
				int num = Integer.parseInt(p.get("num"));
				boolean ok = num > 0 && ("1".equals(p.get("op")) || num <= balance(udid));
				if (ok) {
					points.put(udid, balance(udid) + ("1".equals(p.get("op")) ? num : -num));
				}
				answer = map("task", ok, "score", balance(udid));
			} else if (path.equals("/dianle/addpoints")) {
				reports.add("dianle:" + p.get("pkg"));
				Integer credit = dianleCredits.remove(p.get("pkg"));
				answer = map("credited", credit != null, "points", credit == null ? 0 : credit);
			} else if (path.equals("/EScore_Service/visit/page_adlistE.do")) {
				answer = recommendPage(p);
			} else {
				missed.add(path);
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
		}
		send(ex, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	private int balance(String udid) {
		Integer n = points.get(udid);
		return n == null ? 0 : n;
	}

	/** The wall page: each offer not yet installed, handed to the app's "adview" bridge as encodeURIComponent(JSON). */
	private String listPage(String installs) {
		List<String> installed = installs == null ? Collections.<String>emptyList() : Arrays.asList(installs.split(","));
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>赚积分</title></head><body><h3>安装应用赚积分</h3><ul>");
		for (String[] app : APPS) {
			if (!installed.contains(app[0])) {
				Object ad = map("pkg", app[0], "title", app[1], "appurl", "http://ads.example/wall/apk/" + app[0] + ".apk", "token", app[2],
						"tasktime", Integer.parseInt(app[3]), "taskui", "", "tip1", app[4], "tasktype", 1);
				html.append("<li>").append(app[1]).append(" ").append(app[4])
						.append(" <button onclick='adview.findScore(encodeURIComponent(JSON.stringify(").append(gson.toJson(ad)).append(")))'>免费下载</button></li>");
			}
		}
		return html.append("</ul><button onclick='adview.closeWindow()'>返回</button></body></html>").toString();
	}

	/** The recommend wall's page of ads: {"status","data":{"wallPage":{resultSize,pageCount},"adList":[...]}}. */
	private Object recommendPage(Map<String, String> p) {
		if (p.get("sid") == null || p.get("sid").isEmpty()) {
			return map("status", "error", "data", map("code", "5001", "message", "应用未注册"));
		}
		int size = Integer.parseInt(p.get("pageSize"));
		int from = (Integer.parseInt(p.get("pageNo")) - 1) * size;
		List<Object> ads = new ArrayList<Object>();
		for (int i = Math.max(from, 0); i < Math.min(from + size, APPS.length); i++) {
			String[] app = APPS[i];
			ads.add(map("id", i + 1, "adv_id", 1, "resourceSize", 1024, "title", app[1], "resourceUrl", "http://ads.example/wall/apk/" + app[0] + ".apk",
					"fileName", app[0] + ".apk", "packageName", app[0], "category", "应用", "page_type", 1, "interval", 0, "adimage_url", "",
					"adimage_width", 0, "adimage_height", 0, "ad_url", "", "ad_type", 1,
					"general", map("wall_icon_Url", "", "wall_left_first", app[1], "wall_left_second", "", "wall_left_third", "", "wall_right", "免费下载", "wall_desc", app[4])));
		}
		return map("status", "ok", "data", map("wallPage", map("resultSize", APPS.length, "pageCount", (APPS.length + size - 1) / size), "adList", ads));
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** The query's and the form body's parameters. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : (ex.getRequestURI().getRawQuery() + "&" + body.toString("UTF-8")).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
