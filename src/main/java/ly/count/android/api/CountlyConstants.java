/*
 * Holds two shared string constants: an empty directory name and a host URL.
 */
package ly.count.android.api;

public class CountlyConstants {
	
	public static final String UNIQUE_ID_DIR = "";
	public static final String UNIQUE_ACCOUNT_ID_HOST = "http://data.sdkhost.example/device/";
	
}
