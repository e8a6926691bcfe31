package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the HTTP-DNS server PtDPlusHost asks (the code names a fixed address; the setting
 * -Dpt.dplus.server, see url(), points the call here). It listens on 127.0.0.1, an ephemeral port,
 * decrypts the domain (DES, hex) of /d?dn=..&id=.. with its key, and answers "ip;ttl" from its table,
 * DES-encrypted in hex; an unknown domain gets an empty answer. It keeps each query it got.
 */
public class HttpDnsHost implements AutoCloseable {

	public final Map<String, String> ips = new ConcurrentHashMap<String, String>();
	public final List<String> queries = new CopyOnWriteArrayList<String>();

	private final SecretKeySpec key;
	private final HttpServer server;

	public HttpDnsHost(String key) throws IOException {
		this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DES");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/d", this::resolve);
		server.start();
	}

	/** The server address in the form the setting takes. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/d?dn={DOMAIN}&id={ID}";
	}

	private void resolve(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		queries.add(query);
		try {
			String dn = query.replaceAll("^.*dn=([0-9a-fA-F]*).*$", "$1");
			String ip = ips.get(new String(des(Cipher.DECRYPT_MODE, HexFormat.of().parseHex(dn)), StandardCharsets.UTF_8));
			String answer = ip == null ? "" : HexFormat.of().formatHex(des(Cipher.ENCRYPT_MODE,
					(ip + ";300").getBytes(StandardCharsets.UTF_8)));
			HttpAnswer.send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			HttpAnswer.send(exchange, 400, new byte[0]);
		}
	}

	private byte[] des(int mode, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, key);
		return cipher.doFinal(data);
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
