/*
 * Produces a device identifier: the hex MAC of the first wlan or eth interface that has one, else
 * ANDROID_ID, else a random 64-bit hex value. The result is held in a static field, so later calls
 * in the process return the same string. The singleton keeps the Context from the first
 * getInstance call.
 */
package com.talsavia.pdk.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.Enumeration;

class PtSerial {
	private static final String TAG = "PtSerial";
	private Context context;
	private static String mSerial = null;
	
	protected static final String SIGN_TYPE = "rsa";

	private static PtSerial instance;
	private PtSerial(Context context) {
		this.context = context;
	}

	public static PtSerial getInstance(Context context) {
		if (instance == null) {
			instance = new PtSerial(context);
		}
		return instance;
	}

	public String getDeviceSerial() {
		if(mSerial == null){
			mSerial = this.getSerial();
		}
		// getSerial returns "" when no interface matches and null when enumeration fails, and both
		// cases fall through to getUDID.
		if(mSerial == null || "".equals(mSerial) || "" == mSerial){
			mSerial = this.getUDID();
		}
		Debug.d(TAG + " getDeviceSerial mSerial:" + mSerial);
		return mSerial;
	}

	@SuppressLint("NewApi")
	private String getSerial() {
		String mac = "";
		Enumeration<NetworkInterface> netInterface = null;
		String ncName;
		boolean onlyWired = false;
		try {
			netInterface = NetworkInterface.getNetworkInterfaces();
		} catch (SocketException e) {
			e.printStackTrace();
			return null;
		}
		while (netInterface.hasMoreElements()) {
			NetworkInterface ni = netInterface.nextElement();
			ncName = ni.getName().toLowerCase();

			if (onlyWired && !ncName.startsWith("eth")) {
				continue;
			}

			if (ncName.startsWith("wlan") || ncName.startsWith("eth")) {
				byte[] mac_bytes = null;
				try {
					mac_bytes = ni.getHardwareAddress();
				} catch (SocketException e) {
					e.printStackTrace();
				}
				// the interface may not expose a hardware address
				if (mac_bytes == null) {
					continue;
				}

				// Builds two hex digits per byte. A byte 0x05 gives "0" + "5" and 0x3C gives "3c"
				// directly. A negative byte such as 0xAB sign-extends, so toHexString gives
				// "ffffffab" and substring(6, 8) keeps "ab".
				for (int j = 0; j < mac_bytes.length; j++) {
					if ((mac_bytes[j] & 0x0f) == mac_bytes[j]) {
						mac += "0" + Integer.toHexString(mac_bytes[j]);
					} else if ((mac_bytes[j] & 0x80) != 0) {
						mac += (Integer.toHexString(mac_bytes[j])).substring(6,
								8);
					} else {
						mac += Integer.toHexString(mac_bytes[j]);
					}
				}
				// Stops after the first interface with a hardware address, so the enumeration
				// order decides which MAC is used.
				break;
			}
		}
		return mac;
	}

	private String getUDID() {
		String OpenUDID = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// A null ID, an ID shorter than 15 characters, or one fixed value is replaced by a random
		// value. This class stores that value only in the static cache used by getDeviceSerial.
		if (OpenUDID == null || OpenUDID.equals("9774d56d682e549c")
				|| OpenUDID.length() < 15) {
			final SecureRandom random = new SecureRandom();
			OpenUDID = (new BigInteger(64, random)).toString(16);
		}
		return OpenUDID;
	}
}
