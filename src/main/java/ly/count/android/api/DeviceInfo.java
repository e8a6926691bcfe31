/*
 * Gives the device and display values sent as session metrics, and reads the device id and channel
 * from the shared properties file.
 */
package ly.count.android.api;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 设备信息，以及唯一配置文件里服务器分配的设备号和渠道
 */
public class DeviceInfo {

	public static String getWmac(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// The MAC address of the current Wi-Fi connection, as the WifiManager reports it.
		return wifiManager.getConnectionInfo().getMacAddress();
	}

	public static String getOS() {
		return "Android";
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDevice() {
		return Build.MODEL;
	}

	public static String getCarrier(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The name of the current mobile network operator.
		return manager.getNetworkOperatorName();
	}

	public static String getDensity(Context context) {
		// The screen density in dots per inch, for example "320".
		return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
	}

	public static String getResolution(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Width by height in pixels, for example "1080x1920".
		return metrics.widthPixels + "x" + metrics.heightPixels;
	}

	public static String getLocalDeviceServerUniqueId() {
		// Rereads the file on each call, so a later write shows at once. It gives null when the
		// file cannot be read, and null also when the key is absent.
		UniqueProModel model = UniqueStorageManager.readProFile(UniqueStorageManager.getUniqueProFilePath());
		return model != null ? model.getDevice_id() : null;
	}

	public static String getLocalDeviceServerPtChannel() {
		UniqueProModel model = UniqueStorageManager.readProFile(UniqueStorageManager.getUniqueProFilePath());
		return model != null ? model.getPt_channel() : null;
	}
}
