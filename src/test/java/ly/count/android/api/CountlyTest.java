/*
 * Tests the Countly singleton against local stubs: DeviceIdHost hands out device ids and
 * AnalyticsServer records each request as a map of its parameters. Each test gets a new Countly
 * and mounted external storage from the @Before method. Background sends post work to the main
 * looper, so tests wait with Loop.until, which idles that looper between checks. The private init
 * helper writes a device profile first, so game-mode tests get device id "dev-9" without an id
 * host.
 */
package ly.count.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubs.AnalyticsServer;
import stubs.DeviceIdHost;
import testutil.Loop;

@RunWith(RobolectricTestRunner.class)
public class CountlyTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The shadow sets the network operator name, which the tests expect to come back as the
	 * Dratavia channel.
	 */
	private final ShadowTelephonyManager telephony = shadowOf(context.getSystemService(TelephonyManager.class));
	private Countly countly;

	@Before
	public void freshCountlyOnMountedStorage() throws Exception {
		// Robolectric's external storage is a temp dir, "removed" unless a test mounts it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Countly is a process-wide singleton whose timer starts with it; each test gets its own.
		Field instance = Countly.class.getDeclaredField("sharedInstance_");
		instance.setAccessible(true);
		// Setting the static field to null makes sharedInstance() build a new instance.
		instance.set(null, null);
		countly = Countly.sharedInstance();
	}

	@Test
	public void initTakesDeviceIdFromIdHostAndSecondInitReusesItFillingChannel() throws Exception {
		// With no operator name, the first init leaves the channel null.
		telephony.setNetworkOperatorName(null);
		try (DeviceIdHost host = new DeviceIdHost()) {
			// The assertions here look only at the id host's requests, the device id and the
			// channel.
			countly.init(context, "http://127.0.0.1:1", "key", false);
			assertEquals("key", host.requests.get(0).get("app_key"));
			assertEquals(context.getPackageName(), host.requests.get(0).get("source"));
			assertEquals("dev-1", countly.getDeviceId());
			assertNull(countly.getDrataviaChannel());

			telephony.setNetworkOperatorName("Carrier A");
			countly.init(context, "http://127.0.0.1:1", "key", false);
			// Still one id-host request: the second init reuses "dev-1" but now fills the channel
			// with the operator name.
			assertEquals(1, host.requests.size());
			assertEquals("dev-1", countly.getDeviceId());
			assertEquals("Carrier A", countly.getDrataviaChannel());
		}
	}

	@Test
	public void profileOnlyFromIdHostOnMountedStorageAndGameLeavesChannel() throws Exception {
		// Game init with no id host and no profile leaves the device id null.
		countly.init(context, "http://127.0.0.1:1", "key", true);
		assertNull(countly.getDeviceId());

		// With storage removed the id host is still asked once, but no profile file is written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		try (DeviceIdHost host = new DeviceIdHost()) {
			countly.init(context, "http://127.0.0.1:1", "key", true);
			assertEquals(1, host.requests.size());
			assertFalse(UniqueStorageManager.uniqueProFileExist());

			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			telephony.setNetworkOperatorName(null);
			// Mounted again: this init asks the id host (two requests in all), and the next one
			// does not ask again.
			countly.init(context, "http://127.0.0.1:1", "key", true);
			telephony.setNetworkOperatorName("Carrier A");
			countly.init(context, "http://127.0.0.1:1", "key", true);
			assertEquals(2, host.requests.size());
			assertNotNull(countly.getDeviceId());
			// In game mode the channel stays null even once an operator name is set.
			assertNull(countly.getDrataviaChannel());
		}
	}

	@Test
	public void startAndStopSendSessionWithItsDuration() throws Exception {
		try (AnalyticsServer server = new AnalyticsServer(0)) {
			init(server.url());
			long start = System.currentTimeMillis();
			countly.onStart();
			// Sleeping 1100 ms makes the session last at least one whole second.
			Thread.sleep(1100);
			countly.onStop();
			// Elapsed is in whole seconds, so the sent duration must lie between 1 and elapsed;
			// for example 1100 ms plus overhead gives elapsed 1, so duration must be exactly 1.
			long elapsed = (System.currentTimeMillis() - start) / 1000;
			// Two requests are expected: begin_session, then end_session with the duration.
			Loop.until(() -> server.requests.size() == 2);
			Map<String, String> begin = server.requests.get(0);
			assertEquals(Arrays.asList("key", "dev-9", "1"),
					Arrays.asList(begin.get("app_key"), begin.get("device_id"), begin.get("begin_session")));
			assertEquals("1", server.requests.get(1).get("end_session"));
			int duration = Integer.parseInt(server.requests.get(1).get("session_duration"));
			assertTrue(duration + " of " + elapsed, duration >= 1 && duration <= elapsed);
		}
	}

	@Test
	public void eachRecordEventFormReachesServerOnStop() throws Exception {
		try (AnalyticsServer server = new AnalyticsServer(0)) {
			init(server.url());
			countly.onStart();
			countly.recordEvent("open");
			countly.recordEvent("level", 3);
			countly.recordEvent("buy", 1, 9.5);
			countly.recordEvent("pick", Collections.singletonMap("item", "sword"), 2);
			countly.recordEvent("pay", Collections.singletonMap("way", "card"), 1, 6);
			countly.onStop();
			// Three requests: begin, one events request holding all five events in the order
			// recorded, then end. Absent counts become 1 and absent sums 0.0; "pay" with sum 6
			// comes back as 6.0.
			Loop.until(() -> server.requests.size() == 3);
			assertEquals(Arrays.asList("open 1 0.0 null", "level 3 0.0 null", "buy 1 9.5 null",
					"pick 2 0.0 {\"item\":\"sword\"}", "pay 1 6.0 {\"way\":\"card\"}"), events(server.requests.get(1)));
			assertEquals("1", server.requests.get(2).get("end_session"));
		}
	}

	@Test
	public void tenEventsGoAtOnceTheEleventhWaitsForStop() throws Exception {
		try (AnalyticsServer server = new AnalyticsServer(0)) {
			init(server.url());
			countly.onStart();
			// After the tenth event a batch goes out without onStop; the eleventh stays in
			// CountlyStore.
			for (int i = 0; i < 11; i++)
				countly.recordEvent("e" + i);
			Loop.until(() -> server.requests.size() == 2);
			assertEquals(10, events(server.requests.get(1)).size());
			assertEquals(1, new CountlyStore(context).eventsCount());
			countly.onStop();
			// Four requests: begin, the batch of ten, "e10" alone, then end.
			Loop.until(() -> server.requests.size() == 4);
			assertEquals(Collections.singletonList("e10 1 0.0 null"), events(server.requests.get(2)));
		}
	}

	@Test
	public void timerSendsEventsAndSessionTimeSoFar() throws Exception {
		try (AnalyticsServer server = new AnalyticsServer(0)) {
			init(server.url());
			long start = System.currentTimeMillis();
			countly.onStart();
			countly.recordEvent("open");
			// the timer first runs 10 s after Countly is made
			Loop.until(() -> server.requests.size() == 3);
			long elapsed = (System.currentTimeMillis() - start) / 1000;
			// Request 1 is the timer's session update: the duration counted so far, with no
			// end_session.
			int duration = Integer.parseInt(server.requests.get(1).get("session_duration"));
			assertTrue(duration + " of " + elapsed, duration >= 9 && duration <= elapsed);
			assertNull(server.requests.get(1).get("end_session"));
			assertEquals(Collections.singletonList("open 1 0.0 null"), events(server.requests.get(2)));
			countly.onStop();
		}
	}

	@Test
	public void requestsWaitInStoreWhileServerIsDownAndGoInOrderOnceBack() throws Exception {
		AnalyticsServer down = new AnalyticsServer(0);
		// Opening and closing a server yields a port with nothing listening on it.
		int port = down.port();
		down.close();
		init("http://127.0.0.1:" + port);
		countly.onStart();
		countly.recordEvent("level", 3);
		countly.onStop();
		// All three requests, begin, event and end, wait in the store while nothing answers.
		assertEquals(3, new CountlyStore(context).connections().length);

		try (AnalyticsServer server = new AnalyticsServer(port)) {
			// The next onStart queues a fourth begin_session, and the store drains in its original
			// order.
			countly.onStart();
			Loop.until(() -> new CountlyStore(context).connections().length == 0);
			assertEquals(4, server.requests.size());
			assertEquals("1", server.requests.get(0).get("begin_session"));
			assertEquals(Collections.singletonList("level 3 0.0 null"), events(server.requests.get(1)));
			assertEquals("1", server.requests.get(2).get("end_session"));
			assertEquals("1", server.requests.get(3).get("begin_session"));
			countly.onStop();
		}
	}

	/** A profile as the id host would have left it, then init from a game. */
	private void init(String serverURL) {
		// Writes a profile holding "dev-9" at the shared profile path, so game-mode init takes its
		// device id from it.
		UniqueProModel profile = new UniqueProModel();
		profile.setDevice_id("dev-9");
		UniqueStorageManager.writeProFile(UniqueStorageManager.getUniqueProFilePath(), profile, context.getPackageName(), true);
		countly.init(context, serverURL, "key", true);
	}

	/** Each event of a request as "key count sum segmentation". */
	private static List<String> events(Map<String, String> request) throws Exception {
		// The "events" parameter holds a JSON array given as a string.
		JSONArray events = new JSONArray(request.get("events"));
		List<String> described = new ArrayList<String>();
		for (int i = 0; i < events.length(); i++) {
			JSONObject event = events.getJSONObject(i);
			// optJSONObject returns null for an event without segmentation, which prints as
			// "null".
			described.add(event.getString("key") + " " + event.getInt("count") + " " + event.getDouble("sum") + " "
					+ event.optJSONObject("segmentation"));
		}
		return described;
	}
}
