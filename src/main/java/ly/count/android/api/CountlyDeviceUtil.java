/*
 * Gathers device identifiers: the Android ID or a random fallback, the IMEI, the CPU hardware name
 * and a network hardware address. getMacOrUdid falls back from the address to the ID, and
 * getCpuInfo joins the CPU name with Build.MODEL. Failures are logged through CountlyDebug and
 * turned into null or placeholder values rather than thrown.
 */
package ly.count.android.api;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.Enumeration;

public class CountlyDeviceUtil {

	private static String TAG = CountlyDeviceUtil.class.getCanonicalName()
			+ "ptPdk";
	
	public static String getMacOrUdid(Context context) {
		String id = getSerial();
		// Falls back to the ID when getSerial failed with a socket error (null) or appended
		// nothing to its initial empty literal.
		if (id == null || "" == id) {
			id = getUDID(context);
		}
		return id;
	}

	public static String getCpuInfo() {
		// A null from getModel becomes the text "null" here, so the result is never null.
		String cpuInfo = CountlyDeviceUtil.getModel() + "@" + Build.MODEL;
		return cpuInfo.toLowerCase();
	}

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public static String getUDID(Context context) {
		String OpenUDID;
		try {
			OpenUDID = Settings.Secure.getString(context.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
			OpenUDID = null;
		}

		// The ID is replaced when it is missing, equals the listed constant, or is shorter than 15
		// characters.
		if (OpenUDID == null
				|| OpenUDID.equals("9774d56d682e549c")
				|| OpenUDID.length() < 15) {

			// fall back to a random 64-bit hex id
			SecureRandom sRand = new SecureRandom();
			// A new random value is made on each call and not kept, so repeated calls can differ;
			// leading zeros are dropped, so it may be shorter than 16 hex digits.
			OpenUDID = new BigInteger(64, sRand).toString(16);
		}

		return OpenUDID;
	}

	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		// A null device id is reported as "unknown".
		if (imei == null) {
			imei = "unknown";
		}
		return imei;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static String getModel() {
		CountlyDebug.debug(TAG + ": getModel");
		String command = "cat /proc/cpuinfo";
		String mModel = null;
		// 读取CPU信息文件
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			e.printStackTrace();
			CountlyDebug.debug(TAG + ": " + "IOException :" + e.getMessage());
		}
		if (process != null) {

			InputStreamReader in = new InputStreamReader(
					process.getInputStream());
			LineNumberReader lineNumberReader = new LineNumberReader(in);

			String buff;
			while (true) {
				try {
					buff = lineNumberReader.readLine();
					if (buff == null) {
						break;
					}
					if (!buff.isEmpty()) {
						CountlyDebug.debug(TAG, "Get line:" + buff);
						// Takes the text after the first colon on the first "Hardware" line,
						// trimmed; e.g. "Hardware\t: ABC" gives "ABC". With no such line the
						// result stays null.
						if (buff.startsWith("Hardware")) {
							mModel = buff.substring(buff.indexOf(":") + 1,
									buff.length()).trim();
							break;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
			}
			try {
				lineNumberReader.close();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
				CountlyDebug.debug(TAG + ": " + "IOException :"
						+ e.getMessage());
			}
			process.destroy();
			CountlyDebug.debug(TAG + ": getModel end return mModel :" + mModel);
			return mModel;
		} else {
			// Only reached when the cat process could not be started.
			return "unknow";
		}
	}

	@SuppressLint("DefaultLocale")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static String getSerial() {
		CountlyDebug.debug(TAG + ": getSerial ");
		String WifiAddress = "";
		// Since this stays false, the skip below never happens and both wlan and eth interfaces
		// are considered.
		boolean WifiOnly = false; // should the function ignore interfaces other than eth?
		Enumeration<NetworkInterface> NetInterfaces = null;
		try {
			NetInterfaces = NetworkInterface.getNetworkInterfaces();
		} catch (SocketException e) {
			e.printStackTrace();
			return null;
		}
		while (NetInterfaces.hasMoreElements()) {
			NetworkInterface NetI = NetInterfaces.nextElement();
			String name = NetI.getName().toLowerCase();
			if (WifiOnly && !name.startsWith("eth"))
				continue;
			if (name.startsWith("wlan") || name.startsWith("eth")) {
				byte[] bytes;
				try {
					bytes = NetI.getHardwareAddress();
				} catch (SocketException e) {
					e.printStackTrace();
					return null;
				}
				// Interfaces without a hardware address are skipped, so the first wlan or eth
				// interface that has one is used.
				if (bytes == null)
					continue;
				// Each byte becomes two hex digits: 0x0A gives "0a", 0x3C gives "3c", and -1 gives
				// "ffffffff" cut to "ff".
				for (int i = 0; i < bytes.length; i++)
					if (((bytes[i]) & 0x0F) == (bytes[i]))
						WifiAddress += ("0" + Integer
								.toHexString((bytes[i])));
					else if (((bytes[i]) & 0x80) != 0)// negative byte: keep the last two hex digits
						WifiAddress += (Integer.toHexString((bytes[i]))
								.substring(6, 8));
					else
						WifiAddress += (Integer.toHexString((bytes[i])));
				// only the first matching interface is used
				break;
			}
		}
		CountlyDebug.debug(TAG + ": getSerial end :" + WifiAddress);
		// Returns the empty string when no matching interface had an address.
		return WifiAddress;
	}

}
