package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the update host http://updates.example (the real one can't be had). It listens on
 * the loopback address that the hosts file gives the name, port 80, and answers the version check
 * (/update/) with the JSON LoadingActivity reads, from its own settings. It keeps each query it got.
 */
public class UpdateHost implements AutoCloseable {

	public static final String HOST = "updates.example";

	/** 0 no update, above 0 a small update (zip), below 0 a big update (apk). */
	public int code = Integer.getInteger("update.code", 0);
	public String targetVersion = System.getProperty("update.targetVersion", "v1.0.0;");
	public String upgrade = System.getProperty("update.upgrade", "");
	public String md5 = System.getProperty("update.md5", "");
	public final List<String> queries = new CopyOnWriteArrayList<String>();

	private final HttpServer server;

	public UpdateHost() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 80), 0);
		server.createContext("/update/", this::version);
		server.start();
	}

	private void version(HttpExchange exchange) throws IOException {
		queries.add(exchange.getRequestURI().getRawQuery());
		String json = "{\"code\":" + code + ",\"upgrade\":\"" + upgrade + "\",\"md5\":\"" + md5
				+ "\",\"targetVersion\":\"" + targetVersion + "\"}";
		send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
