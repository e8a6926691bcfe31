/*
 * Static helpers for an Android app: relaunching itself or another installed package, reading
 * manifest meta-data, deriving a hardware name and a MAC-based serial, measuring free storage and
 * picking a directory from it, deleting files by name pattern, and converting between px, dp and
 * sp. The methods share no state. chooseBetterStore builds on the two free-size methods, and each
 * pattern delete hands its matches to the recursive deleteAllFilesOfDir. Many failures are printed
 * or swallowed and turned into a default such as null, 0, -1 or "unknown".
 */
package com.talsavia.pdk.api;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public class Utils {

	private static String mMessage = "安装失败";
	
	/**
	 * Starts this package's own launch intent with FLAG_ACTIVITY_CLEAR_TOP. If that activity
	 * already runs in the task, it is brought forward and the activities above it are finished.
	 */
	public static void restartApp(Context context) {
		Intent intent = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Returns 0 both for a missing path and for a directory, so 0 does not tell an empty file from
	 * no file.
	 */
	public static long getFileSize(String filePath) {
		File file = new File(filePath);
		if (file.exists() && file.isFile()) {
			return file.length();
		} else {
			return 0;
		}
	}

	/**
	 * Reads the PT_CHANNEL entry of the application meta-data. A null context gives null. Any
	 * failure, including an app with no meta-data at all, is caught and gives "unknown", and so
	 * does a missing key.
	 */
	public static String getChannel(Context context) {
		String channel = null;
		if (context == null) {
			channel = null;
		} else {
			try {
				ApplicationInfo info = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				channel = info.metaData.getString("PT_CHANNEL");

			} catch (Exception e) {
				e.printStackTrace();
			}

			if (channel == null) {
				channel = "unknown";
			}
		}

		return channel;
	}

	/**
	 * Runs cat on /proc/cpuinfo and keeps the trimmed text after the first colon of the first line
	 * starting with "Hardware", then appends "@" and Build.MODEL. For example, "Hardware : abc"
	 * yields "abc@" followed by the model. No such line, or a read error, gives "unknown" without
	 * the model.
	 */
	@TargetApi(9)
	public static String getModel() {
		String model = null;
		String command = "cat /proc/cpuinfo";
		Process proc = null;
		try {
			proc = Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
		InputStreamReader inReader = new InputStreamReader(proc.getInputStream());
		LineNumberReader lineReader = new LineNumberReader(inReader);
		String buff;
		while (true) {
			try {
				buff = lineReader.readLine();
				if (buff != null) {
					if (buff.startsWith("Hardware")) {
						model = buff.substring(
								buff.indexOf(":") + 1, buff.length())
								.trim();
						break;
					}
				} else {
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
		
		try {
			lineReader.close();
			inReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (model == null) {
			model = "unknown";
		}else{
			model += "@"+Build.MODEL;
		}		
		return model;
	}

	@SuppressLint("DefaultLocale")
	@TargetApi(9)
	public static String getSerial() {
		boolean onlyWired = false;
		NetworkInterface netInterface;
		byte[] mac_bytes = null;
		String mac = "";
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface
					.getNetworkInterfaces();

			while (interfaces.hasMoreElements()) {
				netInterface = interfaces.nextElement();
				String ncName = netInterface.getName().toLowerCase();
				// onlyWired is always false, so only names starting with "wlan" or "eth" pass. The
				// loop stops after the first such interface with a hardware address.
				if ((onlyWired && !ncName.startsWith("eth"))
						|| !(ncName.startsWith("wlan") || ncName
								.startsWith("eth"))) {
					continue;
				}
				mac_bytes = null;
				try {
					mac_bytes = netInterface.getHardwareAddress();
				} catch (SocketException e) {
					e.printStackTrace();
				}
				if (mac_bytes == null) {
					continue;
				}
				// Each byte becomes exactly two hex digits. Bytes 0 to 15 get a leading 0 (0x0a ->
				// "0a"). Negative bytes sign-extend to eight digits, of which the last two are
				// kept (0xc2 -> "ffffffc2" -> "c2"). The rest already print as two digits (0x1a ->
				// "1a"). So the bytes 00 1a c2 give "001ac2".
				for (int j = 0; j < mac_bytes.length; j++) {
					if ((mac_bytes[j] & 0x0F) == mac_bytes[j]) {
						mac += "0" + Integer.toHexString(mac_bytes[j]);
					} else if ((mac_bytes[j] & 0x80) != 0) {
						mac += Integer.toHexString(mac_bytes[j])
								.substring(6, 8);
					} else {
						mac += Integer.toHexString(mac_bytes[j]);
					}
				}
				break;
			}
		} catch (SocketException e) {
			e.printStackTrace();
			return null;
		}

		if (mac.length() == 0) {
			mac = "unknown";
		}

		return mac;
	}

	/**
	 * Returns -1 when external storage is not mounted. Otherwise it returns free bytes minus four
	 * blocks: with 4096-byte blocks and 1004 available, 4096 * 1000 = 4096000. Fewer than four
	 * available blocks make the result negative, and the 4L makes the product a long.
	 */
	public static long getSDCardFreeSize() {
		long ret;

		String state = Environment.getExternalStorageState();

		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			ret = -1;
		} else {
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			StatFs statFs = new StatFs(new File(sdcard).getPath());
			ret = statFs.getBlockSize()
					* (statFs.getAvailableBlocks() - 4L);
		}
		return ret;
	}

	/**
	 * Applies the same four-block reduction to the data partition, without a mounted check.
	 */
	public static long getDataFreeSize() {
		File path = Environment.getDataDirectory();
		StatFs statFs = new StatFs(path.getPath());
		long ret = statFs.getBlockSize()
				* (statFs.getAvailableBlocks() - 4L);
		return ret;
	}

	// delete all the files if startConditionStr is the prefix of the
	// file's name, does not process sub-directory
	public static void deleteAllFilesStartsWith(String dirName,
			String startConditionStr) {
		// A matching entry that is a directory is removed with everything inside it, because
		// deleteAllFilesOfDir recurses. A missing path, or a dirName that is a plain file, does
		// nothing.
		File dir = new File(dirName);
		if (!dir.exists()) {
			return;
		}

		if (!dir.isDirectory()) {
			return;
		}

		String[] tempList = dir.list();

		for (String s : tempList) {

			if (s.startsWith(startConditionStr)) {
				deleteAllFilesOfDir(dirName + "/" + s);
			}

		}
	}

	// delete all the files if startConditionStr is the prefix of the
	// file's name but endsConditionStr is not the suffix of the file's name, does not process sub-directory
	public static void deleteAllFilesStartsWithNotEndsWith(String dirName,
			String startConditionStr, String endsConditionStr) {
		File dir = new File(dirName);
		if (!dir.exists()) {
			return;
		}

		if (!dir.isDirectory()) {
			return;
		}

		String[] tempList = dir.list();

		for (String s : tempList) {

			if (s.startsWith(startConditionStr) && !s.endsWith(endsConditionStr)) {
				deleteAllFilesOfDir(dirName + "/" + s);
			}

		}
	}

	// delete all the files if startConditionStr is the prefix of the
	// file's name and endsConditionStr is the suffix of the file's name, does not process sub-directory
	public static void deleteAllFilesStartsWithAndEndsWith(String dirName,
			String startConditionStr, String endsConditionStr) {
		// Removes an entry only when both prefix and suffix match, e.g. prefix "patch" with suffix
		// ".tmp" removes patch1.tmp but not patch1.apk.
		File dir = new File(dirName);
		if (!dir.exists()) {
			return;
		}

		if (!dir.isDirectory()) {
			return;
		}

		String[] tempList = dir.list();

		for (String s : tempList) {

			if (s.startsWith(startConditionStr)
					&& s.endsWith(endsConditionStr)) {
				deleteAllFilesOfDir(dirName + "/" + s);
			}

		}
	}
	/**
	 * Creates an empty file only if nothing exists at the path. Parent directories are not
	 * created, and any failure, such as a missing parent, is swallowed with no signal to the
	 * caller.
	 */
	public static void createFile(String path) {
        try {
            File cpath = new File(path);
            if (!cpath.exists()) {
                cpath.createNewFile();
            }
        } catch (Exception e) {
            
        }
    }

	// delete all the files if endsConditionStr is the suffix of the
	// file's name, does not process sub-directory
	public static void deleteAllFilesEndsWith(String dirName,
			String endsConditionStr) {
		// Suffix-only counterpart of deleteAllFilesStartsWith; matching subdirectories are removed
		// with their content too.
		File dir = new File(dirName);
		if (!dir.exists()) {
			return;
		}

		if (!dir.isDirectory()) {
			return;
		}

		String[] tempList = dir.list();

		for (String s : tempList) {

			if (s.endsWith(endsConditionStr)) {
				deleteAllFilesOfDir(dirName + "/" + s);
			}

		}
	}

	/**
	 * Works depth first. A file is deleted directly. For a directory, each child is removed before
	 * the directory itself, because File.delete cannot remove a non-empty directory. Delete
	 * failures are ignored.
	 */
	public static void deleteAllFilesOfDir(String dirName) {
		File path = new File(dirName);
		if (!path.exists())
			return;
		if (path.isFile()) {
			path.delete();
			return;
		}
		File[] files = path.listFiles();
		for (int i = 0; i < files.length; i++) {
			deleteAllFilesOfDir(files[i].getAbsolutePath());
		}
		path.delete();
	}

	/**
	 * Returns true when PackageManager knows the package; a NameNotFoundException gives false.
	 */
	public static boolean exisitGameApp(Context context, String packageName) {

		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	public static void startApp(Context context, String pkgName) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = packageManager.getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e1) {
			pi = null;
		}
		if (pi == null)
			return;
		// Restricts the MAIN/LAUNCHER query to the installed package, so only its own launcher
		// activities are returned.
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(pi.packageName);
		List<ResolveInfo> apps = packageManager.queryIntentActivities(
				resolveIntent, 0);

		// Launches the first launcher activity found, through an explicit component in pkgName;
		// none found, or pkgName not installed, launches nothing.
		ResolveInfo ri = apps.isEmpty() ? null : apps.get(0);
		if (ri != null) {
			String className = ri.activityInfo.name;
			Intent intent2 = new Intent(Intent.ACTION_MAIN);
			intent2.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName(pkgName, className);
			intent2.setComponent(cn);

			context.startActivity(intent2);
		}
	}

	/**
	 * Prefers external storage, then the app's data directory, and each must have more than
	 * needSize plus 20000000 bytes free. For example, needSize 5000000 requires over 25000000. An
	 * unmounted card reports -1 and so fails for any non-negative need. Returns null when neither
	 * location qualifies.
	 */
	public static String chooseBetterStore(Context ctx, long needSize) {
		String patchStore = null;

		if (getSDCardFreeSize() > needSize + 20000000) {
			patchStore = Environment.getExternalStorageDirectory()
					+ "/ptgame/upgrade/";
			
		} else if (getDataFreeSize() > needSize + 20000000) {
			// The parent of getFilesDir is the app's private data directory, so this is its
			// subdirectory "a".
			patchStore = ctx.getFilesDir().getParent()
					+ "/a/";
		
		}

		return patchStore;
	}

	/**
	 * Compares case-sensitively with a fixed uppercase hex string, so a lowercase digest would not
	 * match. A null md5 throws.
	 */
	public static boolean isDefaultSignMd5(String md5) {
		return md5.equals("2B6F7E3470B48E635795C27242DE5B64");
	}

	/**
	 * Always returns ten ints. Shorter input is padded with zeros, entries past the tenth are
	 * dropped, and each short keeps its sign when widened.
	 */
	public static int[] shortArray2IntArray(short[] shortArr) {
		int[] res = new int[10];

		for (int i = 0; i < 10; ++i) {
			if (i < shortArr.length) {
				res[i] = shortArr[i];
			} else {
				res[i] = 0;
			}
		}

		return res;
	}

	// get the <data> of <meta-data android:name="androidkey" android:value="<data>"/>
	// metaType only Integer, Long, Float, Double, String and Boolean allowed
	@SuppressWarnings("rawtypes")
	public static Object getManifestMetaData(Context context, String metaKey,
			Class metaType) {
		// Missing app info or meta-data returns null. For a missing key, the Bundle getters give
		// 0, 0.0 or false rather than null, and String.valueOf turns a missing string into the
		// text "null". Any metaType other than the six listed returns null.
		ApplicationInfo info;
		Object o = null;
		try {
			info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info == null || info.metaData == null) {
				return o;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return o;
		}

		o = null;
		if (metaType == Integer.class) {
			o = info.metaData.getInt(metaKey);
		} else if (metaType == Long.class) {
			o = info.metaData.getLong(metaKey);
		} else if (metaType == Float.class) {
			o = info.metaData.getFloat(metaKey);
		} else if (metaType == Double.class) {
			o = info.metaData.getDouble(metaKey);
		} else if (metaType == String.class) {
			o = String.valueOf(info.metaData.getString(metaKey));
		} else if (metaType == Boolean.class) {
			o = info.metaData.getBoolean(metaKey);
		}
		return o;
	}

	public static int px2dip(Context context, float pxValue) {
		// Adding 0.5 before truncating rounds non-negative results to the nearest whole number:
		// with density 2.0, 45 px gives 22.5 + 0.5, so 23 dp.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	
	public static int px2sp(Context context, float pxValue) {
		// Uses the same rounding as px2dip, but with scaledDensity, which also reflects the user's
		// font size setting.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}
	
	public static int sp2px(Context context, float spValue) {
		// Inverse of px2sp: with scaledDensity 3.0, 14 sp gives 42 + 0.5, truncated to 42 px.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}
