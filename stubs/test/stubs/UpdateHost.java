package stubs;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the update host updates.example (the real one can't be had). It listens on the
 * loopback address that the hosts file gives the name, answers the version check (/update/) on
 * https, port 443 (key from -Dstubs.keystore), with the JSON LoadingActivity reads, from its own
 * fields, and serves the update files under /files/ on http, port 80: a resource zip of several entries and an .apk it builds itself, with their real
 * MD5s. A "Range: bytes=N-" request gets 206 with Content-Length and Content-Range, a start at or
 * past the end 416, unless ignoreRange. It answers "Connection: close" with header names spelled as sent (the app
 * compares them case-sensitively), so it writes HTTP itself. It keeps each query and file request.
 * The no-arg constructor prepares the path named by -Dupdate.path (see {@link #prepare}).
 */
public class UpdateHost implements AutoCloseable {

	public static final String HOST = "updates.example";
	public static final String ZIP = "/files/res_v1.1.0.zip";
	public static final String APK = "/files/ACG_v2.0.0.apk";

	/** 0 no update, above 0 a small update (zip), below 0 a big update (apk). */
	public int code;
	public String targetVersion;
	public String upgrade;
	public String md5;
	/** Status of the version check; another than 200 answers with no body. */
	public int versionStatus;
	/** Status for every file request instead of the file; 0 serves the files. */
	public int fileStatus;
	/** A file response stops after this many bytes of the file (the connection is cut); -1 never. */
	public long cutAt;
	/** File requests get the whole file with 200 whatever range they ask for. */
	public boolean ignoreRange;
	/** What /files/ serves, by path. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** Raw queries of the version check. */
	public final List<String> queries = new CopyOnWriteArrayList<String>();
	/** File requests as "path range", range "-" when none was sent. */
	public final List<String> fetches = new CopyOnWriteArrayList<String>();

	public final byte[] zip = zip();
	public final byte[] apk = apk();

	private final ServerSocket server;
	private final ServerSocket secure;

	public UpdateHost() throws Exception {
		this(System.getProperty("update.path", "none"));
	}

	public UpdateHost(String path) throws Exception {
		prepare(path);
		server = new ServerSocket(80, 50, InetAddress.getByName(HOST));
		secure = PayHost.tls().getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName(HOST));
		for (ServerSocket listener : new ServerSocket[] {server, secure}) {
			Thread accept = new Thread(() -> accept(listener), "UpdateHost");
			accept.setDaemon(true);
			accept.start();
		}
	}

	/**
	 * Sets what the host answers: none (no update), small (the zip), big (the apk), old (a small
	 * update to a version below the manifest's), missing (the zip is offered but answers 404),
	 * servererror (files answer 500), badmd5 (the zip is served with one byte changed), brokenzip
	 * (half the zip is served, with its own MD5), cut (the zip's connection is cut half way),
	 * versionerror (the version check answers 500).
	 */
	public void prepare(String path) {
		code = 0;
		targetVersion = "v1.0.0;";
		upgrade = "";
		md5 = "";
		versionStatus = 200;
		fileStatus = 0;
		cutAt = -1;
		files.put(ZIP, zip);
		files.put(APK, apk);
		switch (path) {
		case "none":
			break;
		case "small":
			offer(1, "v1.1.0;", ZIP);
			break;
		case "big":
			offer(-1, "v2.0.0;", APK);
			break;
		case "old":
			offer(1, "v0.9.0;", ZIP);
			break;
		case "missing":
			offer(1, "v1.1.0;", ZIP);
			files.remove(ZIP);
			break;
		case "servererror":
			offer(1, "v1.1.0;", ZIP);
			fileStatus = 500;
			break;
		case "badmd5":
			offer(1, "v1.1.0;", ZIP);
			byte[] changed = zip.clone();
			changed[changed.length / 2] ^= 1;
			files.put(ZIP, changed);
			break;
		case "brokenzip":
			files.put(ZIP, Arrays.copyOf(zip, zip.length / 2));
			offer(1, "v1.1.0;", ZIP);
			break;
		case "cut":
			offer(1, "v1.1.0;", ZIP);
			cutAt = zip.length / 2;
			break;
		case "versionerror":
			versionStatus = 500;
			break;
		default:
			throw new IllegalArgumentException("update.path " + path);
		}
	}

	private void offer(int code, String targetVersion, String file) {
		this.code = code;
		this.targetVersion = targetVersion;
		upgrade = "http://" + HOST + file;
		md5 = md5(files.get(file));
	}

	public static String md5(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Resources of version v1.1.0: a config, 1.5 MB of sound that doesn't compress, a 4 MB map that does. */
	private static byte[] zip() {
		Random random = new Random(11);
		byte[] sound = new byte[1536 * 1024];
		random.nextBytes(sound);
		byte[] map = new byte[4 * 1024 * 1024];
		for (int i = 0; i < map.length; i++) {
			map[i] = (byte) (i % 64);
		}
		return pack("assets/config.json", "{\"version\":\"v1.1.0;\"}".getBytes(StandardCharsets.UTF_8),
				"assets/sound/theme.ogg", sound, "assets/level/map.dat", map);
	}

	/** An application package: a manifest, code and resources. */
	private static byte[] apk() {
		Random random = new Random(22);
		byte[] dex = new byte[300 * 1024];
		random.nextBytes(dex);
		byte[] arsc = new byte[20 * 1024];
		random.nextBytes(arsc);
		return pack("AndroidManifest.xml", "<manifest package=\"com.dratavia.ACG\"/>".getBytes(StandardCharsets.UTF_8),
				"classes.dex", dex, "resources.arsc", arsc);
	}

	private static byte[] pack(Object... entries) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			for (int i = 0; i < entries.length; i += 2) {
				out.putNextEntry(new ZipEntry((String) entries[i]));
				out.write((byte[]) entries[i + 1]);
				out.closeEntry();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	private void accept(ServerSocket listener) {
		while (!listener.isClosed()) {
			try {
				Socket socket = listener.accept();
				Thread t = new Thread(() -> answer(socket), "UpdateHost-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void answer(Socket socket) {
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
			String[] request = in.readLine().split(" ");
			String range = "-";
			for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
				if (line.toLowerCase().startsWith("range:")) {
					range = line.substring(6).trim();
				}
			}
			String target = request[1];
			String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
			OutputStream out = s.getOutputStream();
			if (path.equals("/update/") && s instanceof SSLSocket) {
				version(out, target.contains("?") ? target.substring(target.indexOf('?') + 1) : "");
			} else {
				file(out, path, range);
			}
			out.flush();
		} catch (IOException | RuntimeException e) {
			// the client went away; nothing to answer
		}
	}

	private void version(OutputStream out, String query) throws IOException {
		queries.add(query);
		if (versionStatus != 200) {
			head(out, versionStatus, null, 0, null);
			return;
		}
		// A client that reports the target version already has it.
		int answer = query.contains("version=" + targetVersion + "&") ? 0 : code;
		byte[] json = ("{\"code\":" + answer + ",\"upgrade\":\"" + upgrade + "\",\"md5\":\"" + md5
				+ "\",\"targetVersion\":\"" + targetVersion + "\"}").getBytes(StandardCharsets.UTF_8);
		head(out, 200, "application/json", json.length, null);
		out.write(json);
	}

	private void file(OutputStream out, String path, String range) throws IOException {
		fetches.add(path + " " + range);
		byte[] body = files.get(path);
		if (fileStatus != 0 || body == null) {
			head(out, fileStatus != 0 ? fileStatus : 404, null, 0, null);
			return;
		}
		int start = 0;
		String contentRange = null;
		if (!ignoreRange && range.startsWith("bytes=") && range.endsWith("-")) {
			start = Integer.parseInt(range.substring(6, range.length() - 1));
			if (start >= body.length) {
				head(out, 416, null, 0, "bytes */" + body.length);
				return;
			}
			contentRange = "bytes " + start + "-" + (body.length - 1) + "/" + body.length;
		}
		head(out, contentRange == null ? 200 : 206, "application/octet-stream", body.length - start, contentRange);
		int end = cutAt >= 0 && cutAt > start ? (int) cutAt : body.length;
		out.write(body, start, end - start);
	}

	private static void head(OutputStream out, int status, String type, int length, String contentRange)
			throws IOException {
		StringBuilder head = new StringBuilder("HTTP/1.1 " + status + " " + reason(status) + "\r\n");
		if (type != null) {
			head.append("Content-Type: ").append(type).append("\r\n");
		}
		head.append("Content-Length: ").append(length).append("\r\n");
		if (contentRange != null) {
			head.append("Content-Range: ").append(contentRange).append("\r\n");
		}
		head.append("Connection: close\r\n\r\n");
		out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
	}

	private static String reason(int status) {
		switch (status) {
		case 200: return "OK";
		case 206: return "Partial Content";
		case 404: return "Not Found";
		case 416: return "Range Not Satisfiable";
		default: return "Error";
		}
	}

	@Override
	public void close() {
		try {
			server.close();
			secure.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
