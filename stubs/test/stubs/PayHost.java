package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the billing servers (they can't be had here): https://pay-platform.example (order
 * create), https://play.gamestore.example (order check, receipt list) and http://ydzf.vnetone.com
 * (phone bill: verify code and submit). It listens on the loopback addresses the hosts file gives
 * those names, ports 443 (key from -Dstubs.keystore) and 80. It checks each request's signature with
 * the client's public key, creates orders from what it is sent (amount = its price of the product x
 * count) with weixin and alipay pay urls, keeps them unpaid, and signs its answers with its private
 * key. Only markPaid, a test's own call, makes an order paid; the phone bill always answers unpaid.
 */
public class PayHost implements AutoCloseable {

	public static final String PAY_PLATFORM = "pay-platform.example";
	public static final String GAMESTORE = "play.gamestore.example";
	public static final String PHONE_BILL = "ydzf.vnetone.com";

	/** Price (fen) of each product this host sells. */
	public final Map<String, Integer> prices = new ConcurrentHashMap<String, Integer>();
	public final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
	/** Each phone-bill request, as path?query. */
	public final List<String> phoneBill = new CopyOnWriteArrayList<String>();
	public final AtomicInteger checks = new AtomicInteger();

	private final PrivateKey signKey;
	private final PublicKey clientKey;
	private final AtomicInteger next = new AtomicInteger(1000);
	private final List<HttpServer> servers = new ArrayList<HttpServer>();

	public static class Order {
		public String id, app, gamer, product;
		public int count, amount, status = 1;
		public long created = System.currentTimeMillis() / 1000, paid;
	}

	public PayHost(PrivateKey signKey, PublicKey clientKey) throws Exception {
		this.signKey = signKey;
		this.clientKey = clientKey;
		SSLContext ssl = tls();
		Set<InetAddress> addresses = new LinkedHashSet<InetAddress>();
		addresses.add(InetAddress.getByName(PAY_PLATFORM));
		addresses.add(InetAddress.getByName(GAMESTORE));
		for (InetAddress address : addresses) {
			HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/api/v1.2/order/create/", this::create);
			https.createContext("/api/v1/order/check/", this::check);
			https.createContext("/api/v1/receipt/query/", this::receipts);
			servers.add(https);
		}
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(PHONE_BILL), 80), 0);
		http.createContext("/sdk/API/", this::phoneBill);
		servers.add(http);
		for (HttpServer server : servers) {
			server.start();
		}
	}

	/** The stand-ins' TLS server side, with the key from -Dstubs.keystore. */
	static SSLContext tls() throws Exception {
		char[] password = System.getProperty("stubs.keystore.password").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(keys.getKeyManagers(), null, null);
		return ssl;
	}

	/** Creates an unpaid order, as an order-create request does. */
	public Order create(String app, String gamer, String product, int count) {
		Order order = new Order();
		order.id = "PT" + next.incrementAndGet();
		order.app = app;
		order.gamer = gamer;
		order.product = product;
		order.count = count;
		order.amount = prices.get(product) * count;
		orders.put(order.id, order);
		return order;
	}

	public void markPaid(String orderId) {
		Order order = orders.get(orderId);
		order.paid = System.currentTimeMillis() / 1000;
		order.status = 2;
	}

	private void create(HttpExchange exchange) throws IOException {
		Map<String, String> params = params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		if (!signed(exchange, params)) return;
		if (!prices.containsKey(params.get("product"))) {
			bad(exchange, 404, "no such product", "not_found");
			return;
		}
		Order order = create(params.get("app"), params.get("token"), params.get("product"),
				Integer.parseInt(params.get("count")));
		JSONArray extra = new JSONArray();
		extra.put(new JSONObject(Map.of("kind", "weixin", "pay_url", "https://" + PAY_PLATFORM + "/pay/weixin/" + order.id,
				"payinfo", "order=" + order.id)));
		extra.put(new JSONObject(Map.of("kind", "alipay", "pay_url", "https://" + PAY_PLATFORM + "/pay/alipay/" + order.id,
				"payinfo", "order=" + order.id + "&amount=" + order.amount)));
		Map<String, Object> answer = new TreeMap<String, Object>();
		answer.put("order", order.id);
		answer.put("amount", order.amount);
		answer.put("currency", "CNY");
		answer.put("create_time", String.valueOf(order.created));
		answer.put("extra", extra.toString());
		send(exchange, 201, signed(answer).toString());
	}

	private void check(HttpExchange exchange) throws IOException {
		checks.incrementAndGet();
		Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
		if (!signed(exchange, params)) return;
		Order order = orders.get(params.get("order"));
		if (order == null) {
			bad(exchange, 404, "no such order", "not_found");
			return;
		}
		Map<String, Object> receipt = receipt(order);
		receipt.put("status", order.status);
		send(exchange, 200, signed(receipt).toString());
	}

	private void receipts(HttpExchange exchange) throws IOException {
		Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
		if (!signed(exchange, params)) return;
		JSONArray list = new JSONArray();
		for (Order order : orders.values()) {
			if (order.status == 2 && order.app.equals(params.get("app")) && order.gamer.equals(params.get("token"))) {
				list.put(signed(receipt(order)));
			}
		}
		if (list.length() == 0) {
			bad(exchange, 403, "no receipt", "empty");
			return;
		}
		send(exchange, 200, list.toString());
	}

	private void phoneBill(HttpExchange exchange) throws IOException {
		phoneBill.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery());
		send(exchange, 200, exchange.getRequestURI().getPath().endsWith("Order.aspx") ? "sent" : "unpaid");
	}

	private static Map<String, Object> receipt(Order order) {
		Map<String, Object> receipt = new TreeMap<String, Object>();
		receipt.put("product_id", order.product);
		receipt.put("currency", "CNY");
		receipt.put("price", order.amount);
		receipt.put("count", order.count);
		receipt.put("purchase_date", order.paid);
		receipt.put("generate_date", order.created);
		receipt.put("uuid", order.id);
		receipt.put("gamer_id", order.gamer);
		return receipt;
	}

	/** The signed string is every field but sign and sign_type, by name, as name=value joined with '&'. */
	private static String signString(Map<String, ?> fields) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, ?> field : new TreeMap<String, Object>(fields).entrySet()) {
			if (field.getKey().equals("sign") || field.getKey().equals("sign_type")) continue;
			sb.append(sb.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
		}
		return sb.toString();
	}

	private JSONObject signed(Map<String, Object> fields) {
		try {
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(signKey);
			signature.update(signString(fields).getBytes(StandardCharsets.UTF_8));
			JSONObject json = new JSONObject(fields);
			json.put("sign", Base64.getEncoder().encodeToString(signature.sign()));
			json.put("sign_type", "rsa");
			return json;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private boolean signed(HttpExchange exchange, Map<String, String> params) throws IOException {
		try {
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initVerify(clientKey);
			signature.update(signString(params).getBytes(StandardCharsets.UTF_8));
			if (signature.verify(Base64.getDecoder().decode(params.get("sign")))) return true;
		} catch (Exception e) {
			// not signed by the client
		}
		bad(exchange, 400, "sign not verified", "bad_sign");
		return false;
	}

	private static Map<String, String> params(String query) {
		Map<String, String> params = new TreeMap<String, String>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static void bad(HttpExchange exchange, int status, String desc, String error) throws IOException {
		send(exchange, status, new JSONObject(Map.of("err_desc", desc, "error", error)).toString());
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		HttpAnswer.send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public void close() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
	}
}
