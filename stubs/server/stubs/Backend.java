package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN: a small working replacement of the EStock app's backend (the server at Core.baseUrl),
 * for tests and the start on this machine. It keeps users, SMS codes, balances and orders in
 * memory, reads catalogues from stubs/data, and answers the actions the app calls in the shape the
 * app reads: {"result": {...}}, msgCode "1001" on success, failInfo on failure. Actions are found
 * by path and "method" parameter; each area of the app registers its own in a class beside this.
 */
public class Backend {
	public static final String OK = "1001";
	public static final String FAIL = "1002";

	/** One request: its HTTP method, its parameters (query and form, or multipart text parts) and uploaded file names. */
	public static class Call {
		public String httpMethod;
		public Map<String, String> params = new HashMap<String, String>();
		public List<String> files = new ArrayList<String>();

		public String param(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		/** The user named by userNum, or null. */
		public User user() {
			return users.get(param("userNum"));
		}
	}

	/** An action answers a JSONObject (sent as {"result": ...}), a String (sent as text) or byte[] (a file). */
	public interface Action {
		Object handle(Call call) throws Exception;
	}

	public static class User {
		public String userNum, loginPassword, payPassword, email = "", userName = "", userId = "";
		/** as the app reads it: 1 verified, 2 not submitted, 3 refused, 4 pending */
		public String userStatus = "1";
		public String umKind = "";
		/** in yuan */
		public double balance;
		public List<JSONObject> orders = new ArrayList<JSONObject>();

		public JSONObject toJson() throws Exception {
			return new JSONObject().put("userNum", userNum).put("userName", userName).put("userId", userId)
					.put("email", email).put("ETaoKoMoney", money(balance)).put("userStatus", userStatus)
					.put("umKind", umKind).put("SNID", "");
		}
	}

	public static final Map<String, User> users = new HashMap<String, User>();
	private static final Map<String, Action> actions = new HashMap<String, Action>();
	private static HttpServer server;
	private static String url;

	/** Starts the server once on a free loopback port and returns its base URL. */
	public static synchronized String start() throws Exception {
		if (server != null)
			return url;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", Backend::serve);
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		Accounts.register(url);
		Shop.register();
		Services.register();
		Editions.register(url);
		return url;
	}

	/** Registers an action under its path and method, as Core names it: "/userBase.htm?method=doLogin". */
	public static void on(String action, Action a) {
		actions.put(action, a);
	}

	/** Answers the next call of the action with failInfo, as a busy server does; later calls reach the action again. */
	public static void failNext(String action, String info) {
		final Action a = actions.get(action);
		actions.put(action, call -> {
			actions.put(action, a);
			return fail(info);
		});
	}

	/** Adds a user with a balance in yuan; the same number replaces an earlier one. */
	public static User addUser(String userNum, String loginPassword, String payPassword, double balance) {
		User u = new User();
		u.userNum = userNum;
		u.loginPassword = loginPassword;
		u.payPassword = payPassword;
		u.balance = balance;
		users.put(userNum, u);
		return u;
	}

	public static JSONObject ok() throws Exception {
		return new JSONObject().put("msgCode", OK);
	}

	public static JSONObject fail(String info) throws Exception {
		return new JSONObject().put("msgCode", FAIL).put("failInfo", info);
	}

	public static String money(double yuan) {
		return String.format("%.2f", yuan);
	}

	/** A data file under stubs/data. */
	public static String data(String name) throws Exception {
		return new String(Files.readAllBytes(new File("stubs/data", name).toPath()), StandardCharsets.UTF_8);
	}

	public static JSONArray dataArray(String name) throws Exception {
		return new JSONArray(data(name));
	}

	private static void serve(HttpExchange ex) {
		try {
			Call call = new Call();
			call.httpMethod = ex.getRequestMethod();
			String query = ex.getRequestURI().getRawQuery();
			parseForm(query, call.params);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data"))
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), call);
			else
				parseForm(new String(body, StandardCharsets.UTF_8), call.params);
			Action action = actions.get(ex.getRequestURI().getPath() + "?method=" + call.param("method"));
			Object reply = action == null ? null : action.handle(call);
			if (reply == null) {
				send(ex, 404, "no such action".getBytes(StandardCharsets.UTF_8), "text/plain");
			} else if (reply instanceof byte[]) {
				send(ex, 200, (byte[]) reply, "application/octet-stream");
			} else if (reply instanceof JSONObject) {
				send(ex, 200, new JSONObject().put("result", reply).toString().getBytes(StandardCharsets.UTF_8),
						"application/json;charset=UTF-8");
			} else {
				send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8), "text/plain;charset=UTF-8");
			}
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
			} catch (Exception ignored) {
			}
		}
	}

	private static void send(HttpExchange ex, int status, byte[] body, String type) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void parseForm(String form, Map<String, String> into) throws Exception {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Call call) throws Exception {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0)
				continue;
			String headers = part.substring(0, head);
			String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
			String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			if (headers.contains("filename="))
				call.files.add(name);
			else
				call.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}
}
