package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the device-id host http://data.sdkhost.example/device/ (the real one can't be had).
 * It listens on the loopback address that the hosts file gives the name, port 80, and gives each
 * device (told apart by the udid in the posted form) an id of its own, the same one on every later
 * ask: {"device_id":"dev-N"}. A form without a udid gets 400. It keeps each form it got.
 */
public class DeviceIdHost implements AutoCloseable {

	public static final String HOST = "data.sdkhost.example";

	public final List<Map<String, String>> requests = new CopyOnWriteArrayList<Map<String, String>>();

	private final Map<String, String> ids = new HashMap<String, String>();
	private final HttpServer server;

	public DeviceIdHost() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 80), 0);
		server.createContext("/device/", this::device);
		server.start();
	}

	private synchronized void device(HttpExchange exchange) throws IOException {
		Map<String, String> form = AnalyticsServer.params(
				new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		requests.add(form);
		String udid = form.get("udid");
		if (udid == null) {
			HttpAnswer.send(exchange, 400, "{\"error\":\"no udid\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (!ids.containsKey(udid)) ids.put(udid, "dev-" + (ids.size() + 1));
		String json = "{\"device_id\":\"" + ids.get(udid) + "\"}";
		HttpAnswer.send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
