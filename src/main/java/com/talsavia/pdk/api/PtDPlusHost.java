/*
 * Resolves a domain name to an IP address over HTTP and caches the answer. The domain is
 * DES-encrypted with the caller's key, hex-encoded, and put into a URL template together with the
 * ID. The system property pt.dplus.server can replace that template. The response body is
 * hex-decoded and DES-decrypted, and the text before the first semicolon is taken as the IP.
 * Non-empty IPs go into a static map keyed by domain, so later calls for that domain skip the
 * request until clearCache empties the map. The same key string must be used for both encryption
 * and decryption.
 */
package com.talsavia.pdk.api;

import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class PtDPlusHost {

	public static final String DRATAVIA_DP_ID = "YOUR_DP_ID";

	public static final String DRATAVIA_DP_KEY = "YOUR_DP_KEY";

	private static final String DPLUS_SERVER = "http://119.29.29.29/d?dn={DOMAIN}&id={ID}";

	private static final String TAG = "PtDPlusHost";

	/**
	 * Shared by every caller of this class; it holds only non-empty IPs, keyed by the plain
	 * (unencrypted) domain.
	 */
	private static final Map<String, String> mParsedHostsList = new TreeMap<String, String>();

	/**
	 * 解析域名
	 * 
	 * @param domain
	 *            域名
	 * @param dpID
	 *            dplus 分配的ID
	 * @param dpKey
	 *            dplus 分配的Key
	 * @return ip
	 */
	public static String parseDomain(String domain, String dpID, String dpKey) {
		// On a cache hit no request is made. A domain that last resolved to "" was never stored,
		// so it is requested again on each call.
		String olderIP = getParsedDomain(domain);
		if (olderIP == null) {
			// build url
			String url = System.getProperty("pt.dplus.server", DPLUS_SERVER).replace("{ID}", dpID);
			// If encryption throws, this is "" and the request goes out with an empty domain
			// parameter.
			String encryptedDomain = encryptDomain(dpKey, domain);
			url = url.replace("{DOMAIN}", encryptedDomain);
			// do request
			HttpClient httpclient = PtNetManager.getHttpClient();
			HttpGet get = new HttpGet(url);
			// The body is capped at 1024 bytes; anything beyond that is never read.
			byte[] data = new byte[1024];
			int len;
			int responseCode;
			try {
				HttpResponse response = httpclient.execute(get);
				responseCode = response.getStatusLine().getStatusCode();
				// Any status other than PtNetStatus.OK returns null and caches nothing.
				if (responseCode != PtNetStatus.OK) {
					return null;
				}
				InputStream in = response.getEntity().getContent();
				len = in.read(data, 0, data.length);
				// the answer may come in several reads
				int more;
				// The loop keeps filling the free part of the buffer until it is full or a read
				// returns 0 or -1. For example, reads of 10 and then 6 bytes followed by -1 leave
				// len at 16.
				while (len > 0 && len < data.length && (more = in.read(data, len, data.length - len)) > 0) {
					len += more;
				}
				in.close();
				// -1 here means the very first read hit end of stream, so the body was empty.
				if (len == -1) {
					return null;
				}
				// Trims the buffer to the bytes actually received, so no trailing zero bytes reach
				// the hex decoder.
				data = subBytes(data, 0, len);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			String strData = new String(data);

			Debug.d(strData);
			// This calls the String overload. It returns "" on any hex or cipher failure, and that
			// "" is returned to the caller uncached.
			String decryptedData = decrypt(dpKey, strData);
			String ip = getIPFromDPResponse(decryptedData);
			if (ip != null) {
				if (ip.length() != 0) {
					mParsedHostsList.put(domain, ip);
				}
			}

			return ip;
		} else {
			return olderIP;
		}

	}

	/**
	 * 清除域名解析缓存
	 */
	public static void clearCache() {
		mParsedHostsList.clear();
	}

	private static String getParsedDomain(String domain) {
		return mParsedHostsList.get(domain);
	}

	private static String getIPFromDPResponse(String data) {
		// For "x;y" this returns "x"; a body with no semicolon comes back whole.
		String ip = data.split(";")[0];
		return ip;
	}

	/**
	 * DES reads the first 8 bytes of the key, so a key shorter than 8 UTF-8 bytes makes init throw
	 * and the method return "".
	 */
	private static String encryptDomain(String dpKey, String domain) {
		byte[] result = null;
		try {
			// 初始化key
			SecretKeySpec keySpec = new SecretKeySpec(dpKey.getBytes("utf-8"), "DES");
			// 选择算法获取对象
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// 设置加密模式以及key
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			result = cipher.doFinal(domain.getBytes("utf-8"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		// With PKCS5 padding in ECB mode, an 11-byte domain becomes 16 cipher bytes, which is 32
		// lowercase hex characters.
		return result == null ? "" : byte2hex(result);
	}

	/**
	 * Returns the decrypted bytes as lowercase hex rather than as text, or "" on failure.
	 */
	private static String decrypt(String dpKey, byte[] data) {
		byte[] result = null;
		try {
			SecretKeySpec keySpec = new SecretKeySpec(dpKey.getBytes("utf-8"), "DES");
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			result = cipher.doFinal(data);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result == null ? "" : byte2hex(result);
	}

	private static String decrypt(String dpKey, String data) {

		String sourcesString = "";

		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			SecretKeySpec keySpec = new SecretKeySpec(dpKey.getBytes("utf-8"), "DES");

			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			// decodeHex throws on an odd length or a non-hex character; the catch then leaves the
			// result "".
			byte[] bytes = Hex.decodeHex(data.toCharArray());
			bytes = cipher.doFinal(bytes);
			// Decodes with the platform default charset.
			sourcesString = new String(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sourcesString;

	}

	private static String byte2hex(byte[] b) {
		String hs = "";
		String stmp;
		for (int n = 0; n < b.length; n++) {
			// Masking with 0xFF turns a negative byte into 0..255, so -1 becomes "ff" and 10
			// becomes "a", which the next step pads to "0a".
			stmp = (Integer.toHexString(b[n] & 0XFF));
			if (stmp.length() == 1) {
				hs = hs + "0" + stmp;
			} else {
				hs = hs + stmp;
			}
		}
		return hs.toLowerCase();

	}

	/**
	 * Reads ASCII hex digits two at a time, so the bytes of "41" become one byte 0x41. An odd
	 * length is logged and returns null.
	 */
	private static byte[] hex2byte(byte[] b) {
		if ((b.length % 2) != 0) {
			Debug.d("长度必须是偶数");
			return null;
		}
		byte[] b2 = new byte[b.length / 2];
		for (int n = 0; n < b.length; n += 2) {
			String item = new String(b, n, 2);
			b2[n / 2] = (byte) Integer.parseInt(item, 16);
		}
		return b2;
	}

	/**
	 * 截取byte数组 不改变原数组
	 * 
	 * @param b
	 *            原数组
	 * @param off
	 *            起始索引
	 * @param length
	 *            结束索引（不含）
	 * @return 截取后的数组
	 */
	private static byte[] subBytes(byte[] b, int off, int length) {
		// Here length acts as the exclusive end index, so subBytes(b, 0, 16) copies b[0..15].
		byte[] b1 = new byte[length - off];
		System.arraycopy(b, off, b1, 0, length - off);
		return b1;
	}

	private static byte[] hexString2Bytes(String hexString) {
		if (hexString == null || hexString.length() == 0)
			return null;
		hexString = hexString.toUpperCase();
		// An odd trailing character is dropped: "0a1" yields the single byte 0x0A.
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}

	private static byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	private static String bytes2HexString(byte[] b) {
		String ret = "";
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				// Pads to two digits, then upper-cases, so 10 becomes "0A".
				hex = '0' + hex;
			}
			ret += hex.toUpperCase();
		}
		return ret;
	}
}
