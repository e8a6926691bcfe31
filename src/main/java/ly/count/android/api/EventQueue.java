/*
 * Stores each recorded event as a JSON object in CountlyStore. events() takes every stored event
 * at once as one JSON array string, ready to become the upload's events parameter.
 */
package ly.count.android.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 事件队列：事件先存入CountlyStore，events()把它们取走，成为上传的events参数
 */
public class EventQueue {
	private CountlyStore countlyStore_;

	public EventQueue(CountlyStore countlyStore) {
		countlyStore_ = countlyStore;
	}

	/**
	 * Counts the stored events without removing them.
	 */
	public int size() {
		return countlyStore_.eventsCount();
	}

	public String events() {
		// The store is cleared as part of the take, so each event is returned by one events()
		// call.
		return countlyStore_.takeEvents().toString();
	}

	public void recordEvent(String key) {
		recordEvent(key, null, 1, 0);
	}

	public void recordEvent(String key, int count) {
		recordEvent(key, null, count, 0);
	}

	public void recordEvent(String key, int count, double sum) {
		recordEvent(key, null, count, sum);
	}

	public void recordEvent(String key, Map<String, String> segmentation, int count) {
		recordEvent(key, segmentation, count, 0);
	}

	/**
	 * Shorter overloads fill in a count of 1, a sum of 0 and no segmentation. The timestamp is in
	 * seconds.
	 */
	public void recordEvent(String key, Map<String, String> segmentation, int count, double sum) {
		JSONObject event = new JSONObject();
		try {
			event.put("key", key);
			event.put("count", count);
			event.put("sum", sum);
			event.put("timestamp", System.currentTimeMillis() / 1000);
			if (segmentation != null)
				event.put("segmentation", new JSONObject(segmentation));
		} catch (JSONException e) {
			// A failed put drops the whole event instead of storing part of it.
			CountlyDebug.debug("Countly", "event " + key + " not recorded: " + e);
			return;
		}
		countlyStore_.addEvent(event);
	}
}
