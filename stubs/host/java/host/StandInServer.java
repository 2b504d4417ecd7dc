package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's two servers, the SDK's account/payment server and the tracking server,
 * on a free loopback port, with its state in memory. Every request it gets is kept in
 * {@link #hits}. The tracking hosts reach it as an HTTP proxy, so requests are told apart by path.
 */
public class StandInServer {

	/** One request: its method, path and parameters (query, form or top-level JSON fields). */
	public static class Hit {
		public final String method;
		public final String path;
		public final Map<String, String> params;

		Hit(String method, String path, Map<String, String> params) {
			this.method = method;
			this.path = path;
			this.params = params;
		}
	}

	private static class Account {
		String id;
		String deviceId;
		boolean firstGuest;
		String fbId, fbToken, ggId, ggToken, sgnId;
	}

	private static class Payment {
		String userId;
		long amount;
		String transactionId;
		long time;
	}

	public final List<Hit> hits = new CopyOnWriteArrayList<Hit>();
	private final HttpServer server;
	private final String redirectUri;
	private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	private final Map<String, String> deviceUuids = new ConcurrentHashMap<String, String>();
	private final List<Payment> payments = new CopyOnWriteArrayList<Payment>();
	private final Set<String> guestDevices = ConcurrentHashMap.newKeySet();
	private final Set<String> knownDevices = ConcurrentHashMap.newKeySet();
	private final AtomicInteger ids = new AtomicInteger();
	private final AtomicInteger inFlight = new AtomicInteger();
	private volatile long lastActivity = System.currentTimeMillis();

	public StandInServer(String redirectUri) throws IOException {
		this.redirectUri = redirectUri;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
	}

	/** True while a request is being answered or one was answered after the given time. */
	boolean busySince(long time) {
		return inFlight.get() > 0 || lastActivity >= time;
	}

	/** The requests made to one path. */
	public List<Hit> hits(String path) {
		List<Hit> found = new ArrayList<Hit>();
		for (Hit hit : hits) {
			if (hit.path.equals(path)) {
				found.add(hit);
			}
		}
		return found;
	}

	/** The token of a new guest account of the device, as a player who played before holds it. */
	public String newToken(String deviceId) {
		String token = UUID.randomUUID().toString();
		newAccount(token, deviceId);
		return token;
	}

	private void handle(HttpExchange exchange) throws IOException {
		inFlight.incrementAndGet();
		try {
			URI uri = exchange.getRequestURI();
			Map<String, String> params = new LinkedHashMap<String, String>();
			parseForm(uri.getRawQuery(), params);
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (body.startsWith("{")) {
				JSONObject json = new JSONObject(body);
				for (Iterator<String> keys = json.keys(); keys.hasNext();) {
					String key = keys.next();
					params.put(key, String.valueOf(json.get(key)));
				}
			} else {
				parseForm(body, params);
			}
			String cookie = exchange.getRequestHeaders().getFirst("Cookie");
			if (cookie != null && cookie.startsWith("sgn_token=")) {
				params.putIfAbsent("access_token", cookie.substring("sgn_token=".length()).split(";")[0]);
			}
			hits.add(new Hit(exchange.getRequestMethod(), uri.getPath(), params));
			route(exchange, uri.getPath(), params);
		} catch (JSONException e) {
			send(exchange, 400, "text/plain", e.getMessage());
		} finally {
			exchange.close();
			lastActivity = System.currentTimeMillis();
			inFlight.decrementAndGet();
		}
	}

	private void route(HttpExchange exchange, String path, Map<String, String> p) throws IOException, JSONException {
		String token = p.get("access_token");
		Account account = token == null ? null : accounts.get(token);
		switch (path) {
		case "/guest_login":
			String guestToken = UUID.randomUUID().toString();
			newAccount(guestToken, p.get("device_id"));
			redirect(exchange, redirectUri + "#access_token=" + guestToken);
			return;
		case "/me":
			if (account == null) {
				send(exchange, 404, "application/json", "{\"error\":\"unknown token\"}");
			} else {
				send(exchange, 200, "application/json", me(account).toString());
			}
			return;
		case "/events":
			JSONObject answer = new JSONObject();
			if ("new_device".equals(p.get("type"))) {
				knownDevices.add(new JSONObject(p.get("device")).getString("id"));
			} else if (account != null && !knownDevices.contains(account.deviceId)) {
				answer.put("warn", new JSONObject().put("message", "unknown device"));
			}
			send(exchange, 200, "application/json", answer.toString());
			return;
		case "/mid/v1/presence":
			String device = p.containsKey("device_id") ? p.get("device_id") : UUID.randomUUID().toString();
			deviceUuids.putIfAbsent(device, UUID.randomUUID().toString());
			send(exchange, 200, "application/json", new JSONObject().put("uuid", deviceUuids.get(device)).toString());
			return;
		case "/mhub/v1/active_sender":
			send(exchange, 200, "application/json", "{\"sender\":\"871234567890\"}");
			return;
		case "/mhub/v1/reg":
		case "/mhub/v1/track":
		case "/mtracker/v1/track":
			send(exchange, 200, "application/json", "{\"status\":\"ok\"}");
			return;
		case "/transaction_finished":
			page(exchange, "<p>Giao dịch " + p.get("transaction_id") + ": " + p.get("status") + "</p>");
			return;
		case "/payments/iap":
			page(exchange, "<p>Đang thanh toán qua Google Play: " + p.get("iap_id") + "</p>");
			return;
		case "/ad":
			page(exchange, "<p>Sự kiện mới!</p><a href=\"adnexus://close\">Đóng</a>");
			return;
		}
		if (account == null) {
			send(exchange, 401, "text/html", "<p>Phiên đăng nhập không hợp lệ</p>");
			return;
		}
		String base = url();
		switch (path) {
		case "/login":
			exchange.getResponseHeaders().add("Set-Cookie", "sgn_token=" + token + "; Path=/");
			page(exchange, link(base + "/account_login?access_token=" + token, "Đăng nhập tài khoản SGN")
					+ link(base + "/fb_login", "Facebook")
					+ ("1".equals(p.get("has_googleplayservices")) ? link(base + "/google_login", "Google") : "")
					+ link(base + "/unlink", "Đăng xuất"));
			return;
		case "/account_login":
			account.sgnId = "sgn" + ids.incrementAndGet();
			redirect(exchange, redirectUri + "#access_token=" + token);
			return;
		case "/fb_login":
			account.fbToken = p.get("fb_token");
			account.fbId = "fb" + Integer.toHexString(account.fbToken.hashCode());
			redirect(exchange, redirectUri + "#access_token=" + token);
			return;
		case "/google_login":
			account.ggToken = p.get("gg_token");
			account.ggId = "gg" + Integer.toHexString(account.ggToken.hashCode());
			redirect(exchange, redirectUri + "#access_token=" + token);
			return;
		case "/unlink":
			account.fbId = account.fbToken = account.ggId = account.ggToken = account.sgnId = null;
			redirect(exchange, redirectUri + "#access_token=" + token);
			return;
		case "/profile":
			page(exchange, "<h1>Hồ sơ</h1><p>" + me(account).toString() + "</p>");
			return;
		case "/payments":
			String transactionId = "iap" + ids.incrementAndGet();
			page(exchange, link(base + "/payments/card?access_token=" + token + "&amount=20000", "Thẻ cào 20.000 VNĐ")
					+ link(base + "/payments/iap?item_id=gem_100&transaction_id=" + transactionId
							+ "&amount=22000&iap_id=vn.dietthan.gem100", "Google Play 22.000 VNĐ"));
			return;
		case "/payments/items":
			page(exchange, link(base + "/payments/card?access_token=" + token + "&amount=50000&item_id="
					+ p.get("item_id"), "VIP " + p.get("item_id")));
			return;
		case "/payments/card":
			Payment payment = new Payment();
			payment.userId = account.id;
			payment.amount = Long.parseLong(p.get("amount"));
			payment.transactionId = "card" + ids.incrementAndGet();
			payment.time = System.currentTimeMillis() / 1000;
			payments.add(payment);
			redirect(exchange, base + "/transaction_finished?status=success&amount=" + payment.amount
					+ "&transaction_id=" + payment.transactionId
					+ (p.containsKey("item_id") ? "&item_id=" + p.get("item_id") : ""));
			return;
		case "/payments/iap_verify":
			boolean signed = !p.getOrDefault("purchase_data", "").isEmpty() && !p.getOrDefault("signature", "").isEmpty();
			send(exchange, signed ? 200 : 400, "application/json", "{\"verified\":" + signed + "}");
			return;
		case "/sms_charging":
			JSONArray list = new JSONArray();
			long since = Long.parseLong(p.get("since"));
			for (Payment paid : payments) {
				if (paid.userId.equals(account.id) && paid.time >= since) {
					list.put(new JSONObject().put("amount", paid.amount).put("transaction_id", paid.transactionId)
							.put("timestamp", paid.time));
				}
			}
			send(exchange, 200, "application/json", list.toString());
			return;
		default:
			send(exchange, 404, "text/plain", "not found");
		}
	}

	private void newAccount(String token, String deviceId) {
		Account account = new Account();
		account.id = "u" + ids.incrementAndGet();
		account.deviceId = deviceId;
		account.firstGuest = guestDevices.add(deviceId);
		accounts.put(token, account);
	}

	/** The user as the SDK's "me" gives it: a JSON null for each account not linked. */
	private JSONObject me(Account a) throws JSONException {
		String picture = url() + "/picture/";
		JSONObject me = new JSONObject().put("_id", a.id).put("is_first_guest", a.firstGuest);
		me.put("fb_id", a.fbId == null ? JSONObject.NULL : a.fbId);
		if (a.fbId != null) {
			me.put("fb_token", a.fbToken).put("fb_info", new JSONObject().put("name", "Facebook Tester").put("picture", picture + a.fbId));
		}
		me.put("gg_id", a.ggId == null ? JSONObject.NULL : a.ggId);
		if (a.ggId != null) {
			me.put("gg_token", a.ggToken).put("gg_info", new JSONObject().put("name", "Google Player").put("picture", picture + a.ggId));
		}
		me.put("linked_user", a.sgnId == null ? JSONObject.NULL
				: new JSONObject().put("id", a.sgnId).put("email", a.sgnId + "@sgn.vn").put("phone", ""));
		return me;
	}

	private static String link(String href, String text) {
		return "<a href=\"" + href.replace("&", "&amp;") + "\">" + text + "</a>\n";
	}

	private static void page(HttpExchange exchange, String body) throws IOException {
		send(exchange, 200, "text/html; charset=utf-8", "<html><body>\n" + body + "</body></html>");
	}

	private static void redirect(HttpExchange exchange, String location) throws IOException {
		exchange.getResponseHeaders().add("Location", location);
		send(exchange, 302, "text/plain", "");
	}

	private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void parseForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}
}
