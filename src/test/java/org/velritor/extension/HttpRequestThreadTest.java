/*
 * Runs HttpRequestThread (GET) and HttpPostRequestThread (POST) against a local HttpServer whose
 * request path chooses the response status. Each test collects the callbacks the thread makes on a
 * HaxeCalls game object and checks that exactly one call arrives, with the success body or failure
 * text and its code.
 */
package org.velritor.extension;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.HaxeCalls;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestThreadTest {

	private HttpServer server;
	private String base;
	private String closed;

	/** Answers /STATUS with that status and a body "METHOD query-or-request-body"; 303 comes without Location. */
	@Before
	public void startServer() throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		server.createContext("/", this::answer);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// The socket is bound and then closed, leaving a port with nothing listening; "closed"
		// uses it to cause a connection failure.
		try (ServerSocket socket = new ServerSocket(0, 1, loopback)) {
			closed = "http://127.0.0.1:" + socket.getLocalPort() + "/200";
		}
	}

	private void answer(HttpExchange exchange) throws IOException {
		// The path alone picks the status: "/404?x" gives 404, because the query is not part of
		// the path.
		int status = Integer.parseInt(exchange.getRequestURI().getPath().substring(1));
		String sent = exchange.getRequestMethod().equals("GET") ? exchange.getRequestURI().getRawQuery()
				: new String(exchange.getRequestBody().readAllBytes(), UTF_8);
		byte[] body = (exchange.getRequestMethod() + " " + sent).getBytes(UTF_8);
		// A length of -1 tells HttpServer there is no body, so a 303 comes with no body and no
		// Location header.
		exchange.sendResponseHeaders(status, status == 303 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (status != 303) out.write(body);
		}
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static List<String> run(Function<HaxeCalls, Thread> request) throws InterruptedException {
		HaxeCalls game = new HaxeCalls();
		Thread thread = request.apply(game);
		thread.start();
		// The join is bounded so a thread that never finishes yields whatever calls arrived, and
		// the assertion fails instead of hanging.
		thread.join(20000);
		return game.calls;
	}

	@Test
	public void getHandsTheBodyToTheGame() throws Exception {
		assertEquals(List.of("resultSuccess[GET id=7, 200]"),
				run(game -> new HttpRequestThread(base + "200?id=7", game)));
	}

	@Test
	public void postSendsFieldsFormEncodedInUtf8() throws Exception {
		// Each field is form-encoded in UTF-8: "=" after the first becomes %3D, space becomes "+",
		// "é" becomes %C3%A9, and "c" without a value is sent as "c=".
		assertEquals(List.of("resultSuccess[POST a=1&b=x%3Dy+caf%C3%A9&c=, 200]"),
				run(game -> new HttpPostRequestThread(base + "200", game, "a=1&b=x=y café&c")));
	}

	@Test
	public void getFailures() throws Exception {
		// For GET, 408 maps to "timeout" and other non-200 statuses to "unkonw" with the status. A
		// 303 without Location gives "protocal error" with code 1, and a refused connection gives
		// "net error" with code 0.
		assertEquals(List.of("resultFailure[timeout, 408]"), run(game -> new HttpRequestThread(base + "408", game)));
		assertEquals(List.of("resultFailure[unkonw, 404]"), run(game -> new HttpRequestThread(base + "404", game)));
		assertEquals(List.of("resultFailure[protocal error, 1]"), run(game -> new HttpRequestThread(base + "303", game)));
		assertEquals(List.of("resultFailure[net error, 0]"), run(game -> new HttpRequestThread(closed, game)));
	}

	@Test
	public void postFailuresCarryTheBody() throws Exception {
		// For POST, failures carry the server's body text and status, and a refused connection
		// gives code -1 rather than the GET thread's 0.
		assertEquals(List.of("resultFailure[POST a=1, 408]"),
				run(game -> new HttpPostRequestThread(base + "408", game, "a=1")));
		assertEquals(List.of("resultFailure[POST a=1, 500]"),
				run(game -> new HttpPostRequestThread(base + "500", game, "a=1")));
		assertEquals(List.of("resultFailure[protocal error, 1]"),
				run(game -> new HttpPostRequestThread(base + "303", game, "a=1")));
		assertEquals(List.of("resultFailure[net error, -1]"), run(game -> new HttpPostRequestThread(closed, game, "a=1")));
	}
}
