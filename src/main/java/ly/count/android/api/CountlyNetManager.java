/*
 * Asks the device-id server for this device's id, with one form POST and one JSON answer.
 */
package ly.count.android.api;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 向设备号服务器申请设备号
 */
public class CountlyNetManager {

	/**
	 * POSTs the device's details as a form to UNIQUE_ACCOUNT_ID_HOST and returns the "device_id"
	 * of its JSON answer; null when the host can't be reached or gives no id.
	 */
	public static String accountIdRequest(UniqueUserModel uUserModel) {
		StringBuilder form = new StringBuilder();
		try {
			// Entries with null values are skipped; keys go in as they are and values are
			// URL-encoded, so a value of "a b" becomes "a+b".
			for (Map.Entry<String, String> param : uUserModel.params.entrySet()) {
				if (param.getValue() == null)
					continue;
				if (form.length() > 0)
					form.append('&');
				form.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(CountlyConstants.UNIQUE_ACCOUNT_ID_HOST).openConnection();
			// Twenty-second limits on connecting and on reading, so a dead host ends the call
			// instead of blocking it.
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any answer other than 200 gives null without reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				CountlyDebug.debug("accountIdRequest answered " + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Reads in 1 KB chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) != -1; )
				body.write(buffer, 0, n);
			in.close();
			// optString with a null fallback gives null when the answer has no device_id.
			return new JSONObject(body.toString("UTF-8")).optString("device_id", null);
		} catch (Exception e) {
			CountlyDebug.debug("accountIdRequest failed: " + e);
			return null;
		}
	}
}
