package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the analytics collector (the real one can't be had). It listens on 127.0.0.1, an
 * ephemeral port, and points the analytics core at itself through the system property
 * "dataeye.server". POST /upload: prints the JSON body and keeps it in uploads, answering 200, or
 * 503 while accepting is false (then the body is only printed). GET /config: the online parameters
 * in params as a JSON object.
 */
public class Collector implements AutoCloseable {

	public final List<String> uploads = new CopyOnWriteArrayList<String>();
	public final Map<String, String> params = new ConcurrentHashMap<String, String>();
	public volatile boolean accepting = true;
	public volatile int refused;

	private final HttpServer server;

	public Collector() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/upload", this::upload);
		server.createContext("/config", this::config);
		server.start();
		System.setProperty("dataeye.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	private void upload(HttpExchange exchange) throws IOException {
		String body;
		try (InputStream in = exchange.getRequestBody()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		System.out.println("collector " + (accepting ? "took: " : "refused: ") + body);
		if (accepting) {
			uploads.add(body);
		} else {
			refused++;
		}
		HttpAnswer.send(exchange, accepting ? 200 : 503, new byte[0]);
	}

	private void config(HttpExchange exchange) throws IOException {
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, String> param : params.entrySet()) {
			json.append(json.length() > 1 ? "," : "").append('"').append(param.getKey()).append("\":\"")
					.append(param.getValue()).append('"');
		}
		HttpAnswer.send(exchange, 200, json.append('}').toString().getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
