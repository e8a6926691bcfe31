package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the analytics server that Countly's ConnectionQueue sends to (reached through the
 * caller's serverURL; the real one can't be had). It listens on 127.0.0.1, on an ephemeral port or
 * on a given one (to come back on the same URL), and takes each request to /i: one with app_key and
 * device_id gets 200 {"result":"Success"}, others 400. It keeps each request it took, as its
 * decoded parameters.
 */
public class AnalyticsServer implements AutoCloseable {

	public final List<Map<String, String>> requests = new CopyOnWriteArrayList<Map<String, String>>();

	private final HttpServer server;

	public AnalyticsServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/i", this::take);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	private void take(HttpExchange exchange) throws IOException {
		Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
		boolean ok = params.containsKey("app_key") && params.containsKey("device_id");
		if (ok) requests.add(params);
		String json = ok ? "{\"result\":\"Success\"}" : "{\"result\":\"Missing parameter app_key or device_id\"}";
		HttpAnswer.send(exchange, ok ? 200 : 400, json.getBytes(StandardCharsets.UTF_8));
	}

	/** Decodes a query or form text into its parameters, in order. */
	static Map<String, String> params(String form) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (form == null || form.isEmpty()) return params;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
