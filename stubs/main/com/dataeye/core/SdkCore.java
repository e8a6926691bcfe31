package com.dataeye.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.dataeye.model.AccountInfo;
import com.dataeye.model.EventRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the analytics kit's core (outside code no registry serves), written from the calls
 * com.dataeye.tv makes. It holds the one state of the kit: SdkState and AccountState are second
 * names that reach it. Events, timed events, sessions and payments are queued, kept in the app's
 * preferences across a pause and a restart, and sent as JSON (POST /upload) to the collector whose
 * address is the system property "dataeye.server"; an item leaves the queue once the collector has
 * accepted it (HTTP 200). GET /config there gives the online parameters.
 */
public class SdkCore {

	public static boolean initialized;
	public static Context appContext;
	public static String appVersion;
	/** 1 DEFAULT, 2 AFTER_ACCOUNT. */
	public static int reportMode = 1;
	public static int uploadIntervalMillis = 60 * 1000;

	private static String appKey;
	private static String channel;
	private static long sessionStart;
	/** Guards beforeLogin too. */
	static final List<JSONObject> queue = new ArrayList<JSONObject>();
	/** Items of uploads under way: not put into another upload meanwhile. */
	private static final Set<JSONObject> sending = new HashSet<JSONObject>();
	private static final List<JSONObject> beforeLogin = new ArrayList<JSONObject>();
	private static final Map<Integer, Long> levelStart = new HashMap<Integer, Long>();
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();

	public static void init(Context context, String key, String chan) throws JSONException {
		if (TextUtils.isEmpty(key)) {
			Logger.error("DataEye SDK init fail , appKey is empty");
			return;
		}
		appContext = context.getApplicationContext();
		appKey = key;
		channel = chan;
		if (appVersion == null) {
			try {
				appVersion = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				Logger.info("no version name", e);
			}
		}
		AccountManager.getUid(appContext);
		SharedPreferences prefs = prefs(appContext);
		synchronized (queue) {
			load(queue, prefs.getString("queue", "[]"));
			load(beforeLogin, prefs.getString("beforeLogin", "[]"));
			sending.clear();
		}
		resetAccountState();
		AccountManager.sessionActive = false;
		initialized = true;
	}

	public static void addEvent(EventRecord event) {
		if (!initialized) {
			Logger.error("Event " + event.eventId + " dropped , DataEye SDK need init first!");
			return;
		}
		add(queue, event(event));
	}

	public static void addBeforeLoginEvent(EventRecord event) {
		add(beforeLogin, event(event));
	}

	public static void saveBeforeLoginEvents() {
		save(appContext);
	}

	/** Moves the events kept before login into the queue (on login). */
	static void releaseBeforeLoginEvents() {
		synchronized (queue) {
			queue.addAll(beforeLogin);
			beforeLogin.clear();
		}
		save(appContext);
	}

	public static void beginTimedEvent(String key, EventRecord event) {
		if (!initialized) {
			Logger.error("Timed event " + key + " dropped , DataEye SDK need init first!");
			return;
		}
		AccountManager.timerManager.begin(key, event);
	}

	/** Pairs the end with its begin by key; the record sent carries the measured duration. */
	public static void endTimedEvent(String key, EventRecord event) {
		EventRecord begun = initialized ? AccountManager.timerManager.end(key) : null;
		if (begun == null) {
			Logger.warn("Timed event " + key + " ended without a begin");
			return;
		}
		event.startTime = begun.startTime;
		event.endTime = CommonUtil.currentTime();
		event.duration = begun.duration;
		if (event.params == null) {
			event.params = begun.params;
		}
		addEvent(event);
	}

	/** Sends the queue (synchronously when now is true); before login only the device data. */
	public static void upload(boolean now) {
		if (AccountManager.isLoggedIn()) {
			send(AccountManager.getAccountInfo(), now);
		} else {
			uploadDeviceData();
		}
	}

	public static void uploadDeviceData() {
		send(null, false);
	}

	/** Sends the queue under the given (outgoing) account. */
	public static void flushAccount(AccountInfo account, Context context) {
		send(account, false);
	}

	public static void resetAccountState() {
		String id = reportMode == 2 ? AccountManager.DEFAULT_ACCOUNT : AccountManager.getUid();
		AccountManager.accountInfo = new AccountInfo(id, Utils.currentTimeSeconds());
		AccountManager.timerManager = new TimerManager();
		levelStart.clear();
	}

	/** Ends the session: its time goes into the queue. */
	public static void pause() {
		if (!AccountManager.sessionActive) {
			return;
		}
		AccountManager.sessionActive = false;
		long now = CommonUtil.currentTime();
		Map<String, Object> session = new HashMap<String, Object>();
		session.put("type", "session");
		session.put("startTime", sessionStart);
		session.put("endTime", now);
		session.put("duration", now - sessionStart);
		add(queue, new JSONObject(session));
	}

	public static void resume() {
		if (AccountManager.sessionActive) {
			return;
		}
		AccountManager.sessionActive = true;
		sessionStart = CommonUtil.currentTime();
		AccountManager.timerManager.startAll();
	}

	public static void startLevelTime(int level) {
		levelStart.put(level, CommonUtil.currentTime());
	}

	/** Milliseconds since the level started, 0 when it was not started. */
	public static long getLevelDuration(int level) {
		Long start = levelStart.get(level);
		return start == null ? 0 : CommonUtil.currentTime() - start;
	}

	public static void clearLevelTime(int level) {
		levelStart.remove(level);
	}

	/** The online parameters as the collector gives them (a JSON object), or null. */
	public static String fetchConfigParams() throws IOException {
		return request("/config?appKey=" + URLEncoder.encode(String.valueOf(appKey), "UTF-8"), null);
	}

	static void add(List<JSONObject> list, JSONObject item) {
		synchronized (queue) {
			list.add(item);
		}
	}

	static JSONObject event(EventRecord event) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("type", "event");
		item.put("eventId", event.eventId);
		item.put("params", event.params == null ? Collections.emptyMap() : event.params);
		item.put("startTime", event.startTime);
		item.put("endTime", event.endTime);
		item.put("duration", event.duration);
		return new JSONObject(item);
	}

	/** Builds the upload now (items only with an account) and sends it; true when accepted. */
	static boolean send(AccountInfo account, boolean now) {
		if (!initialized) {
			return false;
		}
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("appKey", appKey);
		body.put("channel", channel);
		body.put("uid", AccountManager.getUid());
		body.put("appVersion", appVersion);
		body.put("reportMode", reportMode);
		Map<String, Object> device = new HashMap<String, Object>();
		device.put("model", Build.MODEL);
		device.put("os", Build.VERSION.RELEASE);
		body.put("device", device);
		final List<JSONObject> items;
		final Map<String, Integer> apis;
		if (account != null) {
			synchronized (queue) {
				items = new ArrayList<JSONObject>(queue);
				items.removeAll(sending);
				sending.addAll(items);
			}
			apis = ApiTracker.counts();
			Map<String, Object> info = new HashMap<String, Object>();
			info.put("accountId", account.accountId);
			info.put("level", account.level);
			info.put("accountType", account.accountType);
			info.put("age", account.age);
			info.put("gender", account.gender);
			info.put("gameServer", account.gameServer);
			info.put("loginTime", account.loginTime);
			info.put("lastPaymentTime", account.lastPaymentTime);
			body.put("account", info);
			body.put("items", new JSONArray(items));
			body.put("apis", apis);
		} else {
			items = Collections.emptyList();
			apis = Collections.emptyMap();
		}
		final String json = new JSONObject(body).toString();
		if (now) {
			return deliver(json, items, apis);
		}
		sender.execute(() -> deliver(json, items, apis));
		return true;
	}

	private static boolean deliver(String json, List<JSONObject> items, Map<String, Integer> apis) {
		boolean accepted = false;
		try {
			accepted = request("/upload", json) != null;
		} catch (IOException e) {
			Logger.info("DataEye upload fail : " + e, e);
		}
		synchronized (queue) {
			sending.removeAll(items);
			if (accepted) {
				queue.removeAll(items);
			}
		}
		if (accepted) {
			save(appContext);
			ApiTracker.sent(apis);
		}
		return accepted;
	}

	/** GET (body null) or POST to the collector; the answer when it says 200, else null. */
	private static String request(String path, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("dataeye.server") + path).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		int code = connection.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			Logger.warn("DataEye collector answered " + code);
			return null;
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("DataEye", Context.MODE_PRIVATE);
	}

	/** Keeps the queue and the before-login events in the app's preferences. */
	static void save(Context context) {
		String kept;
		String keptBeforeLogin;
		synchronized (queue) {
			kept = new JSONArray(queue).toString();
			keptBeforeLogin = new JSONArray(beforeLogin).toString();
		}
		prefs(context).edit().putString("queue", kept).putString("beforeLogin", keptBeforeLogin).apply();
	}

	private static void load(List<JSONObject> list, String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		list.clear();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
	}
}
