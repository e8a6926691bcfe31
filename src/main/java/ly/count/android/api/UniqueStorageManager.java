/*
 * Reads and writes one properties file on external storage that holds the device id and channel.
 * The file's path is built from the storage root and CountlyConstants.UNIQUE_ID_DIR, so every app
 * that uses this code on the device reads the same id. A write also records the writing package
 * and whether it came from a game.
 */
package ly.count.android.api;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 唯一配置文件ptSdk_countly.properties：放在外部存储上，同一设备上的应用共用一个设备号
 */
public class UniqueStorageManager {
	private static final String PRO_FILE_NAME = "ptSdk_countly.properties";
	private static final String DEVICE_ID = "device_id";
	private static final String PT_CHANNEL = "pt_channel";
	private static final String SOURCE = "source";
	private static final String FROM_GAME = "from_game";

	public static boolean uniqueProFileExist() {
		return new File(getUniqueProFilePath()).exists();
	}

	public static boolean isExternalStorageWritable() {
		// External storage is usable only when its state is MEDIA_MOUNTED.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + CountlyConstants.UNIQUE_ID_DIR;
	}

	public static String getUniqueProFilePath() {
		return getExternalStoragePath() + "/" + PRO_FILE_NAME;
	}

	/**
	 * Returns null on any read error, a missing file included.
	 */
	public static UniqueProModel readProFile(String path) {
		Properties properties = new Properties();
		try {
			FileInputStream in = new FileInputStream(path);
			properties.load(in);
			in.close();
		} catch (IOException e) {
			CountlyDebug.debug("readProFile " + path + ": " + e);
			return null;
		}
		UniqueProModel model = new UniqueProModel();
		// A key absent from the file becomes a null field.
		model.setDevice_id(properties.getProperty(DEVICE_ID));
		model.setPt_channel(properties.getProperty(PT_CHANNEL));
		return model;
	}

	/** Writes the model, and which package wrote it and whether from a game; a null value is left out. */
	public static void writeProFile(String path, UniqueProModel model, String packageName, boolean fromGame) {
		Properties properties = new Properties();
		// Properties refuses null values, so null fields are left out instead of being written.
		if (model.getDevice_id() != null)
			properties.setProperty(DEVICE_ID, model.getDevice_id());
		if (model.getPt_channel() != null)
			properties.setProperty(PT_CHANNEL, model.getPt_channel());
		properties.setProperty(SOURCE, packageName);
		properties.setProperty(FROM_GAME, String.valueOf(fromGame));
		try {
			// Creates the folder first so the file can be opened; an existing folder is left
			// alone.
			new File(path).getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(path);
			properties.store(out, null);
			out.close();
		} catch (IOException e) {
			// A failed write is only logged, so the caller cannot tell whether the file was saved.
			CountlyDebug.debug("writeProFile " + path + ": " + e);
		}
	}
}
