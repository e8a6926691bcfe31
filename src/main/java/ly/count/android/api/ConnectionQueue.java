/*
 * Each session or event call builds one query string holding the app key, the device id from the
 * shared properties file and a timestamp in seconds. The call stores that string, then schedules a
 * drain on one background thread. The drain sends stored rows oldest first and stops at the first
 * failure.
 */
package ly.count.android.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台上传：每个请求先存入CountlyStore，再由后台线程按顺序发往serverURL/i，
 * 服务器收下（200）才从存储里删掉；发不出去的留着，下一次请求时再发
 */
public class ConnectionQueue {
	/**
	 * A single thread runs one drain at a time, so two drains never send the same stored row.
	 */
	private final ExecutorService executor_ = Executors.newSingleThreadExecutor();
	private CountlyStore countlyStore_;
	private Context context_;
	private String serverURL_;
	private String appKey_;

	public void setContext(Context context) {
		context_ = context;
	}

	public void setServerURL(String serverURL) {
		serverURL_ = serverURL;
	}

	public void setAppKey(String appKey) {
		appKey_ = appKey;
	}

	public void setCountlyStore(CountlyStore countlyStore) {
		countlyStore_ = countlyStore;
	}

	public void beginSession() {
		JSONObject metrics = new JSONObject();
		try {
			metrics.put("device", DeviceInfo.getDevice());
			metrics.put("os", DeviceInfo.getOS());
			metrics.put("os_version", DeviceInfo.getOSVersion());
			metrics.put("carrier", DeviceInfo.getCarrier(context_));
			metrics.put("resolution", DeviceInfo.getResolution(context_));
			metrics.put("density", DeviceInfo.getDensity(context_));
		} catch (JSONException e) {
			CountlyDebug.debug("Countly", "metrics: " + e);
		}
		// The metrics JSON is URL-encoded as one value; if a put fails, the metrics gathered
		// before it are still sent.
		add("&begin_session=1&metrics=" + encode(metrics.toString()));
	}

	public void updateSession(int duration) {
		add("&session_duration=" + duration);
	}

	public void endSession(int duration) {
		add("&end_session=1&session_duration=" + duration);
	}

	public void recordEvents(String events) {
		add("&events=" + encode(events));
	}

	/**
	 * The row is stored before the send is scheduled, so it survives a failed or interrupted send.
	 */
	private void add(String data) {
		countlyStore_.addConnection("app_key=" + encode(appKey_)
				+ "&device_id=" + encode(DeviceInfo.getLocalDeviceServerUniqueId())
				+ "&timestamp=" + System.currentTimeMillis() / 1000 + data);
		executor_.submit(new Runnable() {
			public void run() {
				send();
			}
		});
	}

	private void send() {
		String[] connections;
		// The store is reread on each pass, so rows added during a drain are sent by the same
		// drain.
		while ((connections = countlyStore_.connections()).length > 0) {
			try {
				// A GET whose query is the stored row; only the response code is read.
				HttpURLConnection connection = (HttpURLConnection) new URL(serverURL_ + "/i?" + connections[0]).openConnection();
				int code = connection.getResponseCode();
				connection.disconnect();
				if (code != HttpURLConnection.HTTP_OK) {
					CountlyDebug.debug("Countly", "server answered " + code + ", kept in store");
					return;
				}
			} catch (IOException e) {
				CountlyDebug.debug("Countly", "server not reached, kept in store: " + e);
				return;
			}
			// Removed only after a 200 answer; removal by value drops the first equal row, which
			// is the one just sent.
			countlyStore_.removeConnection(connections[0]);
		}
	}

	private static String encode(String value) {
		try {
			// String.valueOf turns a null value into the text "null" rather than failing.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
