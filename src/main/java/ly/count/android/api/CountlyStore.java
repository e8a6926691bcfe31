/*
 * Keeps two JSON arrays, the pending request rows and the pending events, as strings in private
 * SharedPreferences. Each method reads an array, changes it and writes it back while holding this
 * instance's lock, so calls from different threads cannot lose each other's entries.
 */
package ly.count.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地存储：还没有送到服务器的请求和事件，保存在应用私有的SharedPreferences里
 */
public class CountlyStore {
	private static final String PREFERENCES = "COUNTLY_STORE";
	private static final String CONNECTIONS = "CONNECTIONS";
	private static final String EVENTS = "EVENTS";

	private final SharedPreferences preferences_;

	public CountlyStore(Context context) {
		preferences_ = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public synchronized String[] connections() {
		JSONArray array = read(CONNECTIONS);
		String[] connections = new String[array.length()];
		// optString turns a non-string entry into its text form, so the list always holds strings.
		for (int i = 0; i < connections.length; i++)
			connections[i] = array.optString(i);
		return connections;
	}

	public synchronized void addConnection(String data) {
		write(CONNECTIONS, read(CONNECTIONS).put(data));
	}

	/**
	 * Only the first equal row is removed, so duplicate rows leave the others in place.
	 */
	public synchronized void removeConnection(String data) {
		JSONArray array = read(CONNECTIONS);
		for (int i = 0; i < array.length(); i++) {
			if (data.equals(array.optString(i))) {
				array.remove(i);
				break;
			}
		}
		write(CONNECTIONS, array);
	}

	public synchronized int eventsCount() {
		return read(EVENTS).length();
	}

	public synchronized void addEvent(JSONObject event) {
		write(EVENTS, read(EVENTS).put(event));
	}

	/**
	 * Reading and clearing happen under one lock, so each stored event is returned by exactly one
	 * take.
	 */
	public synchronized JSONArray takeEvents() {
		JSONArray events = read(EVENTS);
		write(EVENTS, new JSONArray());
		return events;
	}

	private JSONArray read(String name) {
		try {
			// A missing key reads as an empty array; unreadable text also gives an empty array,
			// which the next write then replaces.
			return new JSONArray(preferences_.getString(name, "[]"));
		} catch (JSONException e) {
			CountlyDebug.debug("Countly", "store " + name + " unreadable: " + e);
			return new JSONArray();
		}
	}

	private void write(String name, JSONArray array) {
		// commit writes synchronously, so the change is on disk before the lock is released.
		preferences_.edit().putString(name, array.toString()).commit();
	}
}
