package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONObject;

/**
 * Replacement for the app's server, which can't be had: its JSON API, the web pages, the update
 * APK and the record pictures, on 127.0.0.1, with its own data loaded from data.txt beside this
 * file and kept in memory while it runs. Run on its own: {@code mvn -q compile exec:java
 * -Dexec.args=8080}.
 */
public class StubServer {

	private final HttpServer http;
	private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
	private final Map<String, Map<String, String>> tokens = new HashMap<>();
	private final byte[] picture;

	private StubServer(int port) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(
				StubServer.class.getResourceAsStream("data.txt"), StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] fields = line.split("\t");
			Map<String, String> record = new LinkedHashMap<>();
			for (int i = 1; i < fields.length; i++) {
				String[] kv = fields[i].split("=", 2);
				record.put(kv[0], "null".equals(kv[1]) ? null : kv[1]);
			}
			table(fields[0]).add(record);
		}
		in.close();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 256; i++)
			image.setRGB(i % 16, i / 16, 0x4CAF50);
		ImageIO.write(image, "png", png);
		picture = png.toByteArray();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts serving on 127.0.0.1 at port, or at any free port for 0. */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public String getUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("StubServer on " + server.getUrl());
	}

	private List<Map<String, String>> table(String kind) {
		return tables.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	private Map<String, String> find(String kind, String key, String value) {
		for (Map<String, String> record : table(kind))
			if (value != null && value.equals(record.get(key)))
				return record;
		return null;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			Map<String, String> p = new HashMap<>();
			parse(ex.getRequestURI().getRawQuery(), false, p);
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
					String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).contains("json"), p);
			if (path.equals("/login")) {
				login(ex, p);
			} else if (path.equals("/checkupdate")) {
				checkUpdate(ex, p, base);
			} else if (path.startsWith("/files/")) {
				send(ex, 200, "application/vnd.android.package-archive",
						("placeholder APK " + path).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/images/")) {
				send(ex, 200, "image/png", picture);
			} else if (path.startsWith("/web/")) {
				web(ex, path.substring(5), p);
			} else {
				Map<String, String> user = tokens.get(p.get("access-token"));
				if (user == null)
					json(ex, 401, status(401, "身份验证失效，请重新登录"));
				else
					api(ex, method, path, p, user, base);
			}
		} catch (RuntimeException e) {
			json(ex, 500, status(500, String.valueOf(e)));
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex, String method, String path, Map<String, String> p,
			Map<String, String> user, String base) throws IOException {
		String[] parts = path.split("/");
		String kind = path.startsWith("/repair") ? "repair" : "advice";
		if (path.equals("/user/changepasswd")) {
			boolean right = user.get("Passwords").equals(p.get("oldpwd"))
					&& p.get("newpwd") != null && !p.get("newpwd").isEmpty();
			if (right)
				user.put("Passwords", p.get("newpwd"));
			json(ex, 200, right ? status("0", "密码修改成功") : status("1", "原密码错误"));
		} else if (path.equals("/staff/bx") || path.equals("/staff/ts")) {
			List<Map<String, String>> staff = new ArrayList<>();
			for (Map<String, String> s : table("staff"))
				if (s.get("type").equals(parts[2]) && s.get("communityid").equals(p.get("communityid")))
					staff.add(s);
			json(ex, 200, status(0, "获取成功", staff.isEmpty() ? null : staff));
		} else if (path.equals("/repair/paidan") || path.equals("/advice/paidan")) {
			Map<String, String> record = find(kind, "ID", p.get("id"));
			Map<String, String> staff = find("staff", "ID", p.get("staffid"));
			if (record == null || staff == null || !staff.get("type").equals(kind.equals("repair") ? "bx" : "ts")) {
				json(ex, 200, status(1, "派单失败：记录或人员不存在"));
				return;
			}
			record.put("StaffID", staff.get("ID"));
			record.put("StaffName", staff.get("RealName"));
			record.put("WarnTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			if ("0".equals(record.get("State")))
				record.put("State", "1");
			json(ex, 200, status(0, "派单成功"));
		} else if (path.equals("/repair/gettotal") || path.equals("/advice/gettotal")) {
			String[] names = kind.equals("repair")
					? new String[] { "daichuli", "chulizhong", "daihuifang", "yihuifang" }
					: new String[] { "daichuli", "chulizhong", "yichuli" };
			Map<String, Object> counts = new LinkedHashMap<>();
			int total = 0;
			for (String name : names)
				counts.put(name, 0);
			for (Map<String, String> r : table(kind))
				if (r.get("StaffID") != null && r.get("StaffID").equals(p.get("staffid"))) {
					String name = names[Integer.parseInt(r.get("State"))];
					counts.put(name, (Integer) counts.get(name) + 1);
					total++;
				}
			counts.put("total", total);
			json(ex, 200, status(0, "获取成功", counts));
		} else if (path.equals("/repairs") || path.equals("/advices")) {
			List<Object> found = new ArrayList<>();
			for (Map<String, String> r : table(kind))
				if (matches(r, p))
					found.add(view(r, base));
			json(ex, 200, status(0, "获取成功", page(found, p)));
		} else if (parts.length == 3 && (parts[1].equals("repairs") || parts[1].equals("advices"))) {
			Map<String, String> record = find(kind, "ID", parts[2]);
			if (record == null) {
				json(ex, 404, status(1, "记录不存在"));
			} else if (method.equals("PUT")) {
				for (String key : new String[] { "State", "FinishTime", "FinishName", "CheckTime", "CheckName" })
					if (p.containsKey(key))
						record.put(key, p.get(key));
				json(ex, 200, status(0, "状态修改成功"));
			} else {
				json(ex, 200, view(record, base));
			}
		} else if (path.equals("/visitor/app")) {
			List<Object> found = new ArrayList<>();
			String time = p.get("time");
			for (Map<String, String> v : table("visitor"))
				if (v.get("communityid").equals(p.get("communityid"))
						&& (p.get("state") == null || p.get("state").equals(v.get("state")))
						&& (time == null || (v.get("starttime").substring(0, 10).compareTo(time) <= 0
								&& v.get("endtime").substring(0, 10).compareTo(time) >= 0)))
					found.add(v);
			json(ex, 200, status(0, "获取成功", page(found, p)));
		} else if (parts.length == 3 && parts[1].equals("visitors") && method.equals("PUT")) {
			Map<String, String> visitor = find("visitor", "id", parts[2]);
			boolean known = visitor != null && ("1".equals(p.get("state")) || "2".equals(p.get("state")));
			if (known)
				visitor.put("state", p.get("state"));
			json(ex, 200, known ? status(0, "操作成功") : status(1, "访客或状态不存在"));
		} else {
			json(ex, 404, status(404, "没有这个接口"));
		}
	}

	private void login(HttpExchange ex, Map<String, String> p) throws IOException {
		Map<String, String> user = find("user", "Account", p.get("Account"));
		if (user == null || !user.get("Passwords").equals(p.get("Passwords"))) {
			json(ex, 200, status(0, "账号或密码错误"));
			return;
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user);
		Map<String, Object> community = new LinkedHashMap<>();
		community.put(user.get("cid"), find("community", "cid", user.get("cid")).get("name"));
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("community", community);
		data.put("lgcode", token);
		data.put("objectname", user.get("objectname"));
		data.put("permissions", List.of(user.get("permissions").split(",")));
		data.put("staffid", Integer.valueOf(user.get("staffid")));
		json(ex, 200, status(1, "登录成功", data));
	}

	private void checkUpdate(HttpExchange ex, Map<String, String> p, String base) throws IOException {
		Map<String, String> newest = null;
		int id = Integer.parseInt(p.getOrDefault("id", "0"));
		for (Map<String, String> b : table("build"))
			if (b.get("package").equals(p.get("package")) && Integer.parseInt(b.get("vnumber")) > id
					&& (newest == null || Integer.parseInt(b.get("vnumber")) > Integer.parseInt(newest.get("vnumber"))))
				newest = b;
		if (newest == null) {
			json(ex, 200, status(1, "已是最新版本"));
			return;
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("vnumber", newest.get("vnumber"));
		data.put("url", base + "/files/" + newest.get("file"));
		data.put("changelog", newest.get("changelog"));
		json(ex, 200, status(0, "有新版本", data));
	}

	/** The web pages: plain lists whose links the app turns into its own screens. */
	private void web(HttpExchange ex, String page, Map<String, String> p) throws IOException {
		String token = "?access-token=" + p.get("access-token");
		Map<String, String> user = tokens.get(p.get("access-token"));
		if (user == null && !page.equals("failed.html")) {
			ex.getResponseHeaders().add("Location", "/web/failed.html");
			send(ex, 302, "text/html", new byte[0]);
			return;
		}
		String kind = page.startsWith("repair") ? "repair" : "advice";
		String text = kind.equals("repair") ? "Describes" : "Content";
		StringBuilder html = new StringBuilder("<html><meta charset=\"utf-8\"><body>");
		if (page.equals("failed.html")) {
			html.append("登录失效");
		} else if (page.equals("home.html")) {
			for (String link : new String[] { "repair_list.html", "advice_list.html", "visitor_list.html", "user_home.html" })
				html.append("<p><a href=\"").append(link).append(token).append("\">").append(link).append("</a>");
		} else if (page.startsWith("visitor_")) {
			for (Map<String, String> v : table("visitor"))
				if (v.get("communityid").equals(user.get("cid")))
					html.append("<p>").append(v.get("name")).append(' ').append(v.get("visittime")).append(" 状态 ").append(v.get("state"));
		} else if (page.endsWith("_detail.html")) {
			Map<String, String> r = find(kind, "ID", p.get("infoid"));
			if (r != null)
				html.append("<p>").append(r.get("UserName")).append(' ').append(r.get("roominfo")).append("<p>")
						.append(r.get(text)).append("<p>状态 ").append(r.get("State"))
						.append("<p>指派人员 ").append(r.get("StaffName"));
			if (r != null && "1".equals(p.get("pd")) && "0".equals(r.get("State")))
				html.append("<p><a href=\"staff_list.html").append(token).append("&infoid=").append(r.get("ID")).append("\">指派</a>");
		} else {
			for (Map<String, String> r : table(kind))
				if (r.get("communityid").equals(p.getOrDefault("cid", user.get("cid")))
						&& (p.get("staffid") == null || p.get("staffid").equals(r.get("StaffID"))))
					html.append("<p><a href=\"").append(kind).append("_detail.html").append(token).append("&infoid=")
							.append(r.get("ID")).append("\">").append(r.get("roominfo")).append(' ')
							.append(r.get(text)).append("</a>");
		}
		send(ex, 200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	/** A record as the app reads it, with the picture's full address. */
	private Map<String, Object> view(Map<String, String> record, String base) {
		Map<String, Object> out = new LinkedHashMap<>(record);
		if (record.get("Pic") != null)
			out.put("Pic", base + "/images/" + record.get("Pic"));
		return out;
	}

	/** communityid, staffid and the record's own keys filter; the two times match by their day. */
	private static boolean matches(Map<String, String> r, Map<String, String> p) {
		for (String key : new String[] { "communityid", "staffid", "State", "TypeID", "AdviceTypeID", "RecordTime", "FinishTime" }) {
			String want = p.get(key);
			String field = key.equals("staffid") ? "StaffID" : key;
			if (want == null || !r.containsKey(field))
				continue;
			String have = r.get(field);
			if (have == null || !(key.endsWith("Time") ? have.startsWith(want) : have.equals(want)))
				return false;
		}
		return true;
	}

	/** The page asked for (page from 1, per-page items each), or null past the last one. */
	private static Object page(List<Object> items, Map<String, String> p) {
		int page = Integer.parseInt(p.getOrDefault("page", "1"));
		int size = Integer.parseInt(p.getOrDefault("per-page", "20"));
		int from = (page - 1) * size;
		if (page < 1 || from >= items.size())
			return null;
		return items.subList(from, Math.min(from + size, items.size()));
	}

	private static Map<String, Object> status(Object status, String message) {
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("status", status);
		out.put("message", message);
		return out;
	}

	private static Map<String, Object> status(Object status, String message, Object data) {
		Map<String, Object> out = status(status, message);
		out.put("data", data);
		return out;
	}

	/** Form fields (a=1&b=2) or, where the Content-Type says JSON, a flat JSON object of strings. */
	private static void parse(String text, boolean json, Map<String, String> into) {
		if (text == null || text.isBlank())
			return;
		if (json) {
			Matcher m = Pattern.compile("\"([^\"]+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(text);
			while (m.find())
				into.put(m.group(1), m.group(2).replaceAll("\\\\(.)", "$1"));
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty())
				continue;
			String[] kv = pair.split("=", 2);
			into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
	}

	private static void json(HttpExchange ex, int code, Map<String, Object> body) throws IOException {
		send(ex, code, "application/json; charset=utf-8", new JSONObject(body).toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
