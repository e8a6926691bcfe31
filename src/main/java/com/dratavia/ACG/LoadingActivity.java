/*
 * Shows a full-screen loading screen that asks an update server what to do with this build.
 * Depending on the reply it goes straight on to the main screen, downloads and installs a new APK,
 * or downloads a resource zip, unpacks it and records the new version. onCreate works out scale
 * factors, builds the views, loads the locally stored version from shared preferences, then starts
 * a background thread for the version request. Two main-thread handlers carry results back:
 * MHandler drives the progress display and, on message 301, calls checkVersionResult, while
 * MainHandler turns error codes into retry-or-quit dialogs. The reply lands in the fields upgrade,
 * md5, code and targetVersion, which later steps read, so the request must finish before those
 * steps run.
 */
package com.dratavia.ACG;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dratavia.PTDeviceUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends Activity {

	
	/**
	 * TAG here and tag below are both log tags; either is used for Log calls across the class.
	 */
	private static String TAG = "xxx";

	/**
	 * Static version label: it holds currVersion after getLocalVersionMessage and targetVersion
	 * after finishUpgrade, and it is what setVersionInfo shows as the old version and what
	 * getLocalVersion returns.
	 */
	private static String VersionName = "version";
	/**
	 * Replaced in onCreate by the channel meta-data from the manifest, then sent with the version
	 * request and shown on screen.
	 */
	private static String channel = "channel";

	/**
	 * Name of the shared preferences file that stores version, tempFileVersion and tempFileName;
	 * clearSharedPreferences also deletes its XML file.
	 */
	private String versionFile = "versionfile";
	/**
	 * Version reported to the server; set from the manifest in onCreate, then possibly replaced by
	 * the stored version in getLocalVersionMessage.
	 */
	private String currVersion = "1.1";

	/**
	 * Target version and file name of the last resource download started; littleUpgrade resumes
	 * only when both match the current server reply.
	 */
	private String tempFileVersion = "0.0";
	private String tempFileName = "tempfile";
	private static  String tag = "xxx";
	private Handler handler;
	private String manifestVersion;
	private SharedPreferences sharedPreferences;

	private ProgressBarEnhance myProgressBar;

	private TextView dataTextView;
	private TextView totalTextView;
	private TextView channelTextView;
	private String versionHttp = "https://updates.example/update/?";
	private static TextView versionTextView;
	private int mX;
	private int mY;

	/**
	 * Filled from the server reply by getVersionMessage: upgrade is the download address, md5 the
	 * expected checksum, and code the update kind (0 none, negative APK, positive resource zip).
	 */
	private String upgrade;
	private String md5;
	private int code;
	private String storName;
	public static float mFontSize = 30;
	public static float mScaleDensity = 1;

	private Context mContext;
	private MainHandler mMainHandler;

	/**
	 * Uniform layout scale against a 1920x1080 design, set in onCreate; both end up holding the
	 * smaller of the width and height ratios.
	 */
	public static double radx;
	public static double rady;

	/**
	 * Version the server offers; used by setVersionInfo and the temp markers, and stored as the
	 * local version after a good unpack.
	 */
	private String targetVersion;

	private ImageView mAnimationView;
	private AnimationDrawable mAnimation;
	private int mAnimationLeft = 0;

	private int imageCount = 4;
	private ArrayList<ImageData> imageSource;

	private int moveFlag = 0;
	private int index = 0;
	
	/**
	 * Path of the last resource zip handed to unzipFile, kept so the not-enough-space dialog can
	 * retry the unpack.
	 */
	private String finishedResourcePath;
	
	RelativeLayout mRelativeLayout ;
	
	
	
	/**
	 * Order matters here: the views need mX and mY, the handlers must exist before
	 * requestVersionMessage starts its thread, and getLocalVersionMessage must set currVersion and
	 * sharedPreferences before the request URL is built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PTDeviceUtils.mActivity = this;
		
		channel = getChannel();

		manifestVersion = getVersionName();

		currVersion = manifestVersion;

		mContext = this;

		// Resource zips and unpacked resources go under ptupgrade, APK downloads under ptapk, both
		// beside the app's files directory.
		Reg.storPath = getFilesDir().getParentFile().toString() + "/ptupgrade" + "/";
		Reg.storApkPath = getFilesDir().getParentFile().toString() + "/ptapk" + "/";
		Log.i(tag, "Reg.storPath :" +Reg.storPath);
		// requestWindowFeature has to run before setContentView, which is called further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mX = metric.widthPixels; // 屏幕的宽
		mY = metric.heightPixels; // 屏幕的高

		// Example: a 1280x720 screen gives 0.667 for both; 1920x1200 gives radx 1.0 and rady 1.11,
		// and the smaller value, 1.0, is kept for both.
		radx = (double) mX / 1920;
		rady = (double) mY / 1080;
		// 取较小的比例，等比缩放
		rady = radx > rady ? rady : radx;
		radx = rady;
		Log.i("size ", "radx ------->" + radx);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Example: scaledDensity 1.5 gives 2/1.5 + 0.3 = 1.63; the two checks below override it on
		// screens smaller than the design, with 1.6 for scaledDensity 1 and 0.9 otherwise.
		if (dm.scaledDensity != 2) {
			mScaleDensity = (float) (2 / dm.scaledDensity + 0.3);
		}
		if (radx < 1) {
			mScaleDensity = 0.9f;
		}
		if (radx < 1 && dm.scaledDensity == 1) {
			mScaleDensity = 1.6f;
		}
		initView();

		setContentView(mRelativeLayout);

		// Both handlers are created here on the main thread, so the messages sent to them from
		// worker threads are handled on it.
		handler = new MHandler();
		mMainHandler = new MainHandler();
		getLocalVersionMessage();

		requestVersionMessage();
	}

	/**
	 * Drops all stored update state: deletes the preferences XML, clears the in-memory preferences
	 * and empties the unpacked resource directory. It needs sharedPreferences, so it can only run
	 * after getLocalVersionMessage.
	 */
	private void clearSharedPreferences() {

		Log.i(TAG, "getFilesDir:" + getFilesDir().toString());

		File file = new File("/data/data/" + getPackageName()
				+ "/shared_prefs", versionFile + ".xml");

		if (file.exists()) {
			Log.i(tag, "clear SharedPreferences");
			file.delete();
		}
		sharedPreferences.edit().clear().commit();

		LoadingUtil.deleteAllFilesOfDir(Reg.storPath);
	}

	/**
	 * Moves the loading sprite along with the progress bar. The left edge is mX * (0.105 + 0.00739
	 * * progress): on a 1920-wide screen, 0 gives 201 px and 100 gives 1620 px. The view is
	 * removed and re-added with the new parameters because it still holds the old ones.
	 */
	private void setAnimationPosition(int progress) {
		mAnimationLeft = (int) (mX * (0.105 + 0.007390 * progress));
		LayoutParams lp2 = new LayoutParams((int) (mX * 0.051),
				(int) (mY * 0.104));

		lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

		lp2.setMargins(mAnimationLeft, 0, 0, (int) (mY * 0.186));

		// During initView the layout is not yet attached, so isShown is false and only the add
		// runs.
		if (mAnimationView.isShown()) {
			mRelativeLayout.removeView(mAnimationView);
		}

		if (!mAnimationView.isShown()) {
			mRelativeLayout.addView(mAnimationView, lp2);
		}
	}

	/**
	 * Builds the whole screen in code, sized as fractions of mX and mY: background strip, progress
	 * bar, sprite, status text, downloaded and total size labels, and channel label. It must run
	 * after mX, mY and channel are set and before setContentView.
	 */
	private void initView() {
		// 新建一个RelativeLayout对象
		mRelativeLayout = new RelativeLayout(this);
		// 设置背景
		mRelativeLayout.setBackgroundResource(R.drawable.binglin_bg);
		TextView tx = new TextView(mContext);
		tx.setBackgroundResource(R.drawable.loadingbg);
		
		LayoutParams lp1 = new LayoutParams((int) (mX * 0.782),
				(int) (mY * 0.05));
		
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// The strip spans 0.204 to 0.254 of the height from the bottom and the bar 0.215 to 0.242,
		// with a slightly narrower width, so the bar lies inside the strip.
		lp1.setMargins(0, 0, 0, (int) (mY * 0.204));
		mRelativeLayout.addView(tx, lp1);
		// 新建ProgressBar
		myProgressBar = new ProgressBarEnhance(mContext, null,
				R.style.ProgressBar_Mini);
		myProgressBar.setIndeterminate(false);
		myProgressBar.setProgressDrawable(getResources().getDrawable(
				R.drawable.progressbar_mini));

		LayoutParams lp = new LayoutParams((int) (mX * 0.769),
				(int) (mY * 0.027));
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lp.setMargins(0, 0, 0, (int) (mY * 0.215));
		mRelativeLayout.addView(myProgressBar, lp);
		myProgressBar.setProgress(0);

		// 新建动画
		mAnimationView = new ImageView(mContext);
		mAnimationView.setBackgroundResource(R.anim.loading);
		// The frame animation is the ImageView's background, so it is read back from there and
		// started once; later position changes keep the same drawable.
		mAnimation = (AnimationDrawable) mAnimationView.getBackground();
		mAnimation.start();

		setAnimationPosition(0);

		// 版本信息
		versionTextView = new TextView(mContext);
		versionTextView.setText("正在检测版本,请稍后 ...");

		versionTextView.getPaint().setFakeBoldText(true);
		versionTextView.setGravity(Gravity.CENTER);
		versionTextView.setTextSize(px2sp(mFontSize));
		versionTextView.setTextColor(0xFFFFFFFF);

		LayoutParams lp3 = new LayoutParams(mX, (int) (mY * 0.053));

		lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

		lp3.setMargins(0, 0, 0, (int) (mY * 0.116));

		mRelativeLayout.addView(versionTextView, lp3);

		// 当前下载量
		dataTextView = new TextView(mContext);
		dataTextView.setText("");

		dataTextView.getPaint().setFakeBoldText(true);
		dataTextView.setTextSize(px2sp(mFontSize));
		dataTextView.setTextColor(0xFFFFFFFF);
		dataTextView.setGravity(Gravity.RIGHT);
		
		LayoutParams lp4 = new LayoutParams((int) (mX * 0.1),
				(int) (mY * 0.053));

		lp4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lp4.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

		// The current size label ends at 0.663 of the width, right-aligned, and the total label
		// starts at 0.658, so the two sizes sit side by side.
		lp4.setMargins((int) (mX * 0.563), 0, 0, (int) (mY * 0.116));

		mRelativeLayout.addView(dataTextView, lp4);

		// 总下载量
		LayoutParams lp5;
		totalTextView = new TextView(mContext);
		totalTextView.setText("");

		totalTextView.getPaint().setFakeBoldText(true);
		totalTextView.setTextSize(px2sp(mFontSize));
		totalTextView.setTextColor(0xFFFFFFFF);

		lp5 = new LayoutParams((int) (mX * 0.1),
				(int) (mY * 0.053));

		lp5.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lp5.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lp5.setMargins((int) (mX * 0.658), 0, 0, (int) (mY * 0.116));

		mRelativeLayout.addView(totalTextView, lp5);

		// 渠道号
		channelTextView = new TextView(mContext);
		channelTextView.setText(channel);
		channelTextView.setTextSize(px2sp(20));
		channelTextView.setTextColor(0xFFFFFFFF);
		
		// The channel label uses the design scale radx/rady instead of screen fractions: 300x40
		// design pixels in the bottom-right corner.
		LayoutParams lp6 = new LayoutParams((int) (300 * radx),
			(int) (40 * rady));
		
		channelTextView.setGravity(Gravity.RIGHT);
		lp6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lp6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp6.setMargins( 0, 0, 0, 0);
		mRelativeLayout.addView(channelTextView, lp6);
		
	}

	// px转sp
	public int px2sp(float pxValue) {

		// Converts pixels to scaled pixels for setTextSize: with scaledDensity 2, 30 px gives 30/2
		// + 0.5 = 15.5, truncated to 15.
		float fontScale = getResources().getDisplayMetrics().scaledDensity;

		return (int) (pxValue / fontScale + 0.5f);

	}

	/**
	 * Static so it can reach the static versionTextView; it changes a view, so it must be called
	 * on the main thread after initView. Shows the current VersionName and the target version,
	 * padded with spaces.
	 */
	public static void setVersionInfo(String version) {
		String data = "更新:" + VersionName + " ----> " + version + "                                ";
		versionTextView.setText(data);
	}

	/**
	 * Shows a two-button error dialog. The retry button maps each error to a recovery: URL and
	 * version-request errors ask the server again, NET_ERROR and download-space errors resume the
	 * download, and file, MD5, write and range errors restart it. An unpack-space error retries
	 * unzipFile on the last finished zip, and Cancel closes the activity.
	 */
	protected void dialog(String title, String msg, final int errorNo) {
		Builder builder = new Builder(LoadingActivity.this);
		builder.setMessage(msg);
		builder.setTitle(title);
		builder.setPositiveButton("重试", new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				if (errorNo == LoadingUtil.NO_DOWNLOAD_URL) {
					requestVersionMessage();
				} else if (errorNo == LoadingUtil.NET_ERROR) {
					startLoad(true);
				} else if (errorNo == LoadingUtil.NET_ERROR_VERSIONMESSAGE) {
					requestVersionMessage();
				} else if (errorNo == LoadingUtil.FILE_ERROR) {
					startLoad(false);
				} else if (errorNo == LoadingUtil.MD5_NOT_CORRECT) {
					startLoad(false);
				} else if (errorNo == LoadingUtil.SPACE_NOT_ENOUGH) { // 解压缩空间不足
					// unzipFile reads and writes storage, so it runs on a new thread instead of
					// the dialog's main-thread click handler.
					new Thread(new Runnable() {
						public void run() {
							unzipFile(finishedResourcePath);
						}
					}).start();
				}else if (errorNo == LoadingUtil.DOWNLOAD_SPACE_NOT_ENOUGH) { 
					startLoad(true);
				}else if (errorNo == LoadingUtil.WRITE_ERROR) {
					startLoad(false);
				}else if (errorNo == LoadingUtil.FILE_RANGE_ERROR) {
					startLoad(false);
				}
				
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.create().show();
	}

	/**
	 * Reads the stored version, defaulting to the manifest version. If compareVersion reports the
	 * manifest ahead (positive), all stored update state is cleared and the manifest version is
	 * used; otherwise the stored version wins. The temp markers are read after the possible clear,
	 * so in that case they fall back to their defaults.
	 */
	protected void getLocalVersionMessage() {
		sharedPreferences = getSharedPreferences(versionFile,
				LoadingActivity.MODE_PRIVATE);

		String localVersion = sharedPreferences.getString("version",
				currVersion);

		if (VersionUtil.compareVersion(manifestVersion, localVersion) > 0) {
			currVersion = manifestVersion;
			clearSharedPreferences();
		} else {
			currVersion = localVersion;
		}
		LoadingActivity.VersionName = currVersion;

		tempFileVersion = sharedPreferences.getString("tempFileVersion",
				tempFileVersion);

		tempFileName = sharedPreferences.getString("tempFileName", tempFileName);

		Log.i(tag, "current version:" + currVersion);
		Log.i(tag, "tempFileVersion:" + tempFileVersion);
	}

	/**
	 * Runs the blocking HTTP request off the main thread. Success posts 301 to MHandler, which
	 * calls checkVersionResult on the main thread; failure posts the version error to MainHandler
	 * for a retry dialog.
	 */
	private void requestVersionMessage() {
		new Thread(new Runnable() {

			public void run() {
				if (getVersionMessage()) {
					handler.sendEmptyMessage(301);
				} else
					mMainHandler
							.sendEmptyMessage(LoadingUtil.NET_ERROR_VERSIONMESSAGE);
			}
		}).start();
	}

	/**
	 * Blocking call that returns false only for a non-200 status or a transport exception. The
	 * JSON body fills upgrade, md5, code and targetVersion for each key present; absent keys or a
	 * parse error keep the earlier values and still return true, so an empty reply on the first
	 * request leaves code at 0, meaning no update.
	 */
	protected boolean getVersionMessage() {
		String urlStr = versionHttp + "&channel=" + channel + "&version="
				+ currVersion + "&t=" + Util.getCurrentTimeStr();
		HttpClient httpclient = new DefaultHttpClient();
		// Connection and read timeouts are both 30 seconds.
		httpclient.getParams().setParameter("http.connection.timeout", 30000);
		httpclient.getParams().setParameter("http.socket.timeout", 30000);
		HttpGet httpget = new HttpGet(urlStr);
		String result;
		try {
			HttpResponse httpResponse = httpclient.execute(httpget);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				Log.i(tag, "dddddddd:" + 22);
				return false;
			}
			result = EntityUtils.toString(httpResponse.getEntity());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		try {
			JSONObject jsonObj = new JSONObject(result);
			if (jsonObj.has("upgrade")) {
				upgrade = jsonObj.getString("upgrade");
			}
			if (jsonObj.has("md5")) {
				md5 = jsonObj.getString("md5");
			}
			if (jsonObj.has("code")) {
				code = jsonObj.getInt("code");
			}
			if (jsonObj.has("targetVersion")) {
				targetVersion = jsonObj.getString("targetVersion");
			}

			Log.i(tag, "targetVersion:" + targetVersion);
			Log.i(tag, "code:" + code);
			Log.i(tag, "upgrade:" + upgrade);
			Log.i(tag, "md5:" + md5);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Parses the text between the first character and the first dot as an int, e.g. "v12.3" gives
	 * 12; null gives 0.
	 */
	private int getVersionValue(String subString) {

		int intValue = 0;
		if (subString != null && subString != "") {

			int indexOfPonint = subString.indexOf(".");

			String subString2 = subString.substring(1, indexOfPonint);

			intValue = Integer.parseInt(subString2);
		}
		return intValue;
	}

	
	/**
	 * Runs on the main thread from MHandler after a good version reply and picks one of three
	 * paths by code. A manifest number above the target number forces code to 0 (e.g. mv 5, tv 4).
	 * 0 deletes any downloaded APKs and opens the main screen. Negative installs an APK already in
	 * storApkPath or downloads it. Positive empties storApkPath, then unpacks a resource zip
	 * already in storPath or downloads it.
	 */
	private void checkVersionResult() {

		int mv = getVersionValue(manifestVersion);
		int tv = getVersionValue(targetVersion);

		Log.i(tag, "mv,tv:" + mv + "," + tv + ",manifestVersion->"
				+ manifestVersion + ",targetVersion->" + targetVersion);
		if (code != 0) {
			if (mv > tv)
				code = 0;
		}

		if (code == 0) {
			LoadingUtil.deleteAllFilesOfDir(Reg.storApkPath);
			Log.i(tag, "no update");
			startMainActivity();

		} else if (code < 0) {
			setVersionInfo(targetVersion);
			Log.i(tag, "big update");
			storName = LoadingUtil.getFileName(upgrade);
			final String filePath = Reg.storApkPath + storName;
			// the MD5 of a file already there is read off the main thread
			new Thread(new Runnable() {
				public void run() {
					if (checkExistFile(filePath, md5)) {
						_onUpgradeDownloadFinished(filePath);
					} else {
						bigUpgrade();
						clearSharedPreferences();
					}
				}
			}).start();

		} else if (code > 0) {
			setVersionInfo(targetVersion);
			LoadingUtil.deleteAllFilesOfDir(Reg.storApkPath);

			Log.i(tag, "little update");

			Log.i(tag, "storPath:" + Reg.storPath);
			storName = LoadingUtil.getFileName(upgrade);
			final String filePath = Reg.storPath + storName;
			// the MD5 and unzip of a file already there run off the main thread
			new Thread(new Runnable() {
				public void run() {
					if (checkExistFile(filePath, md5)) {
						_onDownloadFinished(filePath);
					} else {
						littleUpgrade();
					}
				}
			}).start();

		}
	}

	/**
	 * Returns true if filePath exists and matches _md5. Otherwise a partial file named filePath +
	 * "_tmp" that matches is renamed onto filePath and also counts; any other case returns false,
	 * meaning a download is needed.
	 */
	private boolean checkExistFile(String filePath, String _md5) {
		boolean isExist = true;

		File file = new File(filePath);
		if (!file.exists() || !MD5checksum.checkMD5(_md5, filePath)) {
			File tempFile = new File(filePath + "_tmp");
			if (tempFile.exists()
					&& MD5checksum.checkMD5(_md5, filePath + "_tmp")) {
				tempFile.renameTo(file);

			} else {
				isExist = false;
			}
		}

		return isExist;
	}

	/**
	 * Resumes the partial download (goon true) only when the stored temp markers match this
	 * reply's target version and file name. Otherwise it starts over and records the new markers
	 * in preferences, so a later launch can resume.
	 */
	private void littleUpgrade() {
		if (tempFileVersion.equals(targetVersion)
				&& tempFileName.equals(storName)) {
			startLoad(true);
		} else {
			startLoad(false);
			tempFileName = storName;
			tempFileVersion = targetVersion;
			Editor editor = sharedPreferences.edit();
			editor.putString("tempFileVersion", targetVersion);
			editor.putString("tempFileName", storName);
			editor.commit();
		}
	}

	/**
	 * APK downloads always pass goon true to LoadingUtil and report through UpgradeCallback.
	 */
	private void bigUpgrade() {
		startLoad(upgrade, Reg.storApkPath, md5, true, new UpgradeCallback());
	}

	/**
	 * Called after a successful unpack: stores targetVersion as the local version in memory and in
	 * preferences, commits, waits 100 ms, then opens the main screen, all on the thread that did
	 * the unpack.
	 */
	private void finishUpgrade() {
		Editor editor = sharedPreferences.edit();
		editor.putString("version", targetVersion);

		LoadingActivity.this.currVersion = targetVersion;
		LoadingActivity.VersionName = targetVersion;

		editor.commit();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
		startMainActivity();
	}

	/**
	 * finish is called before startActivity; the intent names an action and is limited to this
	 * package, so only this app's activity for that action receives it.
	 */
	private void startMainActivity() {
		Log.i(TAG, "satrtMainActivity");

		finish();
		
		Intent intent = new Intent();
		intent.setPackage(getPackageName());
		intent.setAction("dratavia.main");
		startActivity(intent);
	}

	/**
	 * Chooses the callback and target directory from the sign of code: negative means an APK into
	 * storApkPath via UpgradeCallback, positive means a resource zip into storPath via
	 * DownloadCallback. goon is passed through to LoadingUtil unchanged.
	 */
	protected void startLoad(boolean goon) {

		String res = null;
		String stor = null;
		String md5 = null;
		Callback callBack = null;
		if (code < 0) {
			callBack = new UpgradeCallback();
			res = upgrade;
			stor = Reg.storApkPath;
			md5 = this.md5;
		} else if (code > 0) {
			callBack = new DownloadCallback();
			res = upgrade;
			stor = Reg.storPath;
			md5 = this.md5;
		}

		LoadingUtil lu = new LoadingUtil(callBack);
		lu.startDownload(res, stor, md5, goon);

	}

	protected void startLoad(String res, String stor, String md5, boolean goon,
			Callback callBack) {
		LoadingUtil lu = new LoadingUtil(callBack);
		lu.startDownload(res, stor, md5, goon);
	}

	/**
	 * Reads the "channel" meta-data of this package's application entry; returns null if the
	 * package lookup fails.
	 */
	private  String getChannel() {
		String channel = null;
		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getString("channel");
			Log.d(TAG, " channel == " + channel);
		} catch (NameNotFoundException e) {
		}
		return channel;
	}

	/**
	 * Returns the manifest versionName, or null if the lookup fails.
	 */
	private String getVersionName() {
		String versionName = null;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
			Log.d(TAG, " versionName == " + versionName);
		} catch (NameNotFoundException e) {
		}
		return versionName;
	}

	@SuppressWarnings("unused")
	private int getVersionCode() {
		int versionCode = 0;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionCode = pi.versionCode;
			Log.d(TAG, " versionCode == " + versionCode);
		} catch (NameNotFoundException e) {
			Log.d(TAG, " versionCode == 0");
		}
		return versionCode;
	}

	/**
	 * Static accessors for code that holds no activity reference; they return whatever onCreate
	 * and the update steps last stored.
	 */
	public static String getLocalVersion() {

		return VersionName;
	}
	public static String getChannelForJNI() {
		return channel;
	}
	/**
	 * Download callbacks for an APK: a finished file is installed, while progress and failures go
	 * through the same _on methods as DownloadCallback.
	 */
	public class UpgradeCallback implements Callback {

		public void onDownloadFailed(int errorNo) {
			_onDownloadFailed(errorNo);
		}

		public void onDownloadFinished(String filePath) {
			_onUpgradeDownloadFinished(filePath);
		}

		public void onCancel() {
			_onCancel();
		}

		public void onReTry() {
			_onReTry();

		}

		public void onCompressFinished() {
			_onCompressFinished();

		}

		/**
		 * Converts byte counts to a percentage with one decimal, then the int cast drops the
		 * decimal: 1,234,567 of 10,000,000 gives 0.1234567, round(123.46) = 123, then 12.3, then
		 * 12. With both counts zero d is NaN, which rounds to 0.
		 */
		public void onDownloading(float currentLoadLength,
				float totalLoadLength) {
			Log.e("onDownloading", "  " + currentLoadLength);
			float d = currentLoadLength / totalLoadLength;
			// 保留一位小数的百分比
			d = Math.round(1000.0f * d) / 10.0f;

			_onDownloading((int) d, currentLoadLength, totalLoadLength);
			Log.e("onDownloading", "  " + d);

		}
	}

	/**
	 * Download callbacks for a resource zip: a finished file is unpacked.
	 */
	public class DownloadCallback implements Callback {

		public void onDownloadFailed(int errorNo) {
			_onDownloadFailed(errorNo);
		}

		public void onDownloadFinished(String filePath) {
			_onDownloadFinished(filePath);
		}

		public void onCancel() {
			_onCancel();
		}

		public void onReTry() {
			_onReTry();

		}

		public void onCompressFinished() {
			_onCompressFinished();

		}

		public void onDownloading(float currentLoadLength,
				float totalLoadLength) {
			Log.e("onDownloading", "  " + currentLoadLength);
			float d = currentLoadLength / totalLoadLength;
			// 保留一位小数的百分比
			d = Math.round(1000.0f * d) / 10.0f;

			_onDownloading((int) d, currentLoadLength, totalLoadLength);
			Log.e("onDownloading", "  " + d);

		}
	}

	/**
	 * Main-thread handler for UI updates: PROGRESS_NU moves the bar, sprite and size labels; any
	 * code of 300 or above runs checkVersionResult, 200 to 299 shows the unpack status, and
	 * negative codes do nothing.
	 */
	class MHandler extends Handler {

		/**
		 * Stays 0 until the first progress message; the total label is written only then and kept
		 * for the rest of this handler's life.
		 */
		public int conunt = 0;

		public static final int DOWNLOAD_VERSION_INF_OK = 1;
		public static final int PROGRESS_NU = 2;

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case PROGRESS_NU:
				Bundle b = msg.getData();
				int progress = b.getInt("progress");
				double currentSize = b.getDouble("currentSize");
				double totalSize = b.getDouble("totalSize");
				LoadingActivity.this.myProgressBar.setProgress(progress);
				setAnimationPosition(progress);
				LoadingActivity.this.dataTextView
						.setText(LoadingActivity.roundUp(currentSize, 1) + "M");
				if (conunt == 0) {
					LoadingActivity.this.totalTextView.setText(" / "
							+ LoadingActivity.roundUp(totalSize, 1) + "M");
					conunt = 1;
				}
				Log.e("PROGRESS_NU", "2  " + progress);
				break;

			default:
				if (msg.what >= 300) {
					checkVersionResult();
					
				} else if (msg.what >= 200) {
					LoadingActivity.this.dataTextView.setText(" ");
					LoadingActivity.this.totalTextView.setText("正在解压...");
				} else if (msg.what < 0) {
					
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Rounds up to step decimal places: 3.21 with step 1 gives ceil(32.1)/10 = 3.3.
	 */
	public static double roundUp(double value, int step) {
		double d = Math.pow(10, step);
		return Math.ceil(value * d) / d;
	}

	/**
	 * May be called from the download thread; it only packs the values into a message for
	 * MHandler. Sizes are converted from bytes to MiB, e.g. 5,242,880 bytes gives 5.0.
	 */
	public void _onDownloading(int progress, float currentSize, float totalSize) {

		Message msg = handler.obtainMessage();
		msg.what = MHandler.PROGRESS_NU;
		Bundle b = new Bundle();
		b.putInt("progress", progress);
		b.putDouble("currentSize", currentSize / 1024f / 1024f);
		b.putDouble("totalSize", totalSize / 1024f / 1024f);
		msg.setData(b);
		msg.sendToTarget();
	}

	public void _onCancel() {
		
	}

	public void _onReTry() {
		
	}

	public void _onCompressFinished() {
		
	}

	/**
	 * Forwards each known error code to MainHandler so the dialog is built on the main thread;
	 * codes not listed here are only logged.
	 */
	public void _onDownloadFailed(int errorNo) {
		
			Log.i(TAG, "_onDownloadFailed,errorNo:" + errorNo);
			if (errorNo == LoadingUtil.NO_DOWNLOAD_URL) {
				mMainHandler.sendEmptyMessage(LoadingUtil.NO_DOWNLOAD_URL);
			} else if (errorNo == LoadingUtil.NET_ERROR) {
				mMainHandler.sendEmptyMessage(LoadingUtil.NET_ERROR);
			} else if (errorNo == LoadingUtil.FILE_ERROR) {
				mMainHandler.sendEmptyMessage(LoadingUtil.FILE_ERROR);
			} else if (errorNo == LoadingUtil.MD5_NOT_CORRECT) {
				mMainHandler.sendEmptyMessage(LoadingUtil.MD5_NOT_CORRECT);
			} else if (errorNo == LoadingUtil.SPACE_NOT_ENOUGH) {
				mMainHandler.sendEmptyMessage(LoadingUtil.SPACE_NOT_ENOUGH);
			}  else if (errorNo == LoadingUtil.DOWNLOAD_SPACE_NOT_ENOUGH) {
				mMainHandler.sendEmptyMessage(LoadingUtil.DOWNLOAD_SPACE_NOT_ENOUGH);
			}  else if (errorNo == LoadingUtil.WRITE_ERROR) {
				mMainHandler.sendEmptyMessage(LoadingUtil.WRITE_ERROR);
			}else if (errorNo == LoadingUtil.FILE_RANGE_ERROR) {
				mMainHandler.sendEmptyMessage(LoadingUtil.FILE_RANGE_ERROR);
			}

	}

	/**
	 * Message 210 switches the labels to the unpack status; the path is saved for a later space
	 * retry, then unzipFile runs on the calling thread.
	 */
	public void _onDownloadFinished(String filePath) {

			handler.sendEmptyMessage(210);
			Log.i(TAG, "onDownloadFinished:" + filePath);
			finishedResourcePath = filePath;
			unzipFile(filePath);
		
	}

	/**
	 * Hands the APK to Util.installApk and closes this screen.
	 */
	public void _onUpgradeDownloadFinished(String filePath) {
		Log.i(TAG, "installing..." + filePath);
		Util.installApk(LoadingActivity.this, filePath);
		LoadingActivity.this.finish();
	}

	 /**
	  * Compares free internal storage with the zip's uncompressed size first; too little space
	  * shows the retry dialog and keeps the zip. Otherwise it unpacks into storPath and then
	  * deletes the zip, whichever result the unpack gives.
	  */
	 private void  unzipFile(String filePath){
			
		 	long unCompressSize = Util.getZipUnCompressSize(filePath);
			long availableInternalMemorySize = MountManager.getAvailableInternalMemorySize();
			Log.i(tag, "unCompressSize：" +unCompressSize );
			Log.i(tag, "availableInternalMemorySize：" +availableInternalMemorySize );
			if(availableInternalMemorySize < unCompressSize) {
				Log.i(tag, "解压缩空间不足，请重试" );	
				mMainHandler
						.sendEmptyMessage(LoadingUtil.SPACE_NOT_ENOUGH);
			} else {
				 int unzipresult = LoadingUtil.unZip(filePath, Reg.storPath, null);
				  Log.i(TAG, "finish unzip");
				  // A negative result from unZip leads to finishUpgrade, which records the new
				  // version; any other result shows the zip error dialog. Message -10 falls into
				  // MHandler's no-op branch.
				  if (unzipresult < 0 ) {
						handler.sendEmptyMessage(-10);
						finishUpgrade();
					} else {
						mMainHandler
						.sendEmptyMessage(LoadingUtil.FILE_ERROR);
						Log.i(tag, "zip文件损坏，请重试" );	
					}
				LoadingUtil.deleteFile(filePath);
			}
		 
		 
	 }
	
	/**
	 * Main-thread handler that turns error codes into dialogs. Its case constants must equal
	 * LoadingUtil's codes of the same names, since _onDownloadFailed, unzipFile and
	 * requestVersionMessage send those; a code with no matching case shows nothing.
	 */
	class MainHandler extends Handler {
		public static final int NO_DOWNLOAD_URL = 1;
		public static final int NET_ERROR = 2;
		public static final int FILE_ERROR = 3;
		public static final int MD5_NOT_CORRECT = 4;
		public static final int SPACE_NOT_ENOUGH = 5;
		public static final int NET_ERROR_VERSIONMESSAGE = 6;
		public static final int DOWNLOAD_SPACE_NOT_ENOUGH = 7;
		public static final int WRITE_ERROR = 8;
		public static final int FILE_RANGE_ERROR = 9;
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NO_DOWNLOAD_URL:
				dialog("错误1", "网络有错误,请检查网络并重试。客服QQ:123456789", LoadingUtil.NO_DOWNLOAD_URL);
				break;
			case NET_ERROR:
				dialog("错误2", "网络有错误,请检查网络并重试。客服QQ:123456789", LoadingUtil.NET_ERROR);
				break;
			case FILE_ERROR:
				dialog("错误", "zip文件损坏，请重试", LoadingUtil.FILE_ERROR);
				break;
			case MD5_NOT_CORRECT:
				dialog("错误", "文件校验错误！", LoadingUtil.MD5_NOT_CORRECT);
				break;
			case SPACE_NOT_ENOUGH:
				dialog("错误", "解压缩空间不足，请释放一些空间后重试！", LoadingUtil.SPACE_NOT_ENOUGH);
				break;
			case NET_ERROR_VERSIONMESSAGE:
				dialog("错误3", "网络有错误,请检查网络并重试。客服QQ:123456789", LoadingUtil.NET_ERROR_VERSIONMESSAGE);
				break;
			case DOWNLOAD_SPACE_NOT_ENOUGH:
				dialog("错误", "下载空间不足，请释放一些空间后重试！", LoadingUtil.DOWNLOAD_SPACE_NOT_ENOUGH);
				break;
			case WRITE_ERROR:
				dialog("错误", "写入文件失败，尝试重启设备或Root", LoadingUtil.WRITE_ERROR);
				break;
			case FILE_RANGE_ERROR:
				dialog("错误", "读取文件范围出错，请重试或重装", LoadingUtil.FILE_RANGE_ERROR);
				break;
			default:
				break;
			}
		}
	}
}
