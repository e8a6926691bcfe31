/*
 * Drives the loading screen's update check through each outcome the update host can be set to
 * give: a small update unpacked in place, a large one installed as an apk, no update, cut or
 * broken downloads, failed checksums, network errors and too little storage. Each test sets the
 * free space, opens the host with a scenario name, launches LoadingActivity and then polls for the
 * activity it starts or the alert dialog it shows. Files are checked under the app's data
 * directory: ptupgrade holds unpacked updates and ptapk holds apks. The host's fetches and queries
 * lists record each download range and version query in order.
 */
package com.dratavia.ACG;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import stubs.UpdateHost;
import testutil.Loop;

/** The loading screen's update paths, each as the launcher starts it, against the update host's stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UpdatePathsTest {

	/**
	 * Message of the network-failure dialogs; the tests tell a version-query failure (title 错误3)
	 * from a download failure (title 错误2) by the title alone.
	 */
	private static final String NET = "网络有错误,请检查网络并重试。客服QQ:123456789";

	@Test
	public void smallUpdateUnpacksZipSavesVersionAndOpensGame() throws Exception {
		// 100 MB free, which lets every download and unpack in these scenarios pass the space
		// checks.
		storage(100);
		try (UpdateHost host = new UpdateHost("small")) {
			LoadingActivity loading = launch();
			assertEquals("dratavia.main", started(loading).getAction());
			assertTrue(loading.isFinishing());
			// A single download, asked from byte 0 because no partial file existed yet.
			assertEquals(Arrays.asList(UpdateHost.ZIP + " bytes=0-"), host.fetches);
			File dir = dir("ptupgrade");
			assertEquals("{\"version\":\"v1.1.0;\"}", new String(Files.readAllBytes(new File(dir, "assets/config.json").toPath()), "UTF-8"));
			assertEquals(1536 * 1024, new File(dir, "assets/sound/theme.ogg").length());
			assertEquals(4 * 1024 * 1024, new File(dir, "assets/level/map.dat").length());
			// Only assets is left in ptupgrade, so neither the downloaded zip nor its _tmp file
			// remains after unpacking.
			assertEquals(Arrays.asList("assets"), Arrays.asList(dir.list()));
			// The unpacked directory must not be writable by other users.
			assertFalse(Files.getPosixFilePermissions(dir.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
			assertEquals(100, find(loading, ProgressBarEnhance.class).get(0).getProgress());
			int width = loading.getResources().getDisplayMetrics().widthPixels;
			// The marker image's left margin follows progress as a fraction of screen width: at
			// 100 percent it is 0.105 + 0.739 = 0.844, so a 1000-pixel-wide screen gives 844.
			assertEquals((int) (width * (0.105 + 0.007390 * 100)),
					((RelativeLayout.LayoutParams) find(loading, ImageView.class).get(0).getLayoutParams()).leftMargin);
			assertTrue(texts(loading).contains("更新:v1.0.0; ----> v1.1.0;"));
			// The new version is saved under versionfile/version, and the next launch sends it in
			// its version query.
			assertEquals("v1.1.0;", loading.getSharedPreferences("versionfile", 0).getString("version", null));

			LoadingActivity again = launch();
			assertEquals("dratavia.main", started(again).getAction());
			// The second query belongs to the second launch; the whole query is the failure
			// message.
			assertTrue(host.queries.get(1), host.queries.get(1).contains("&version=v1.1.0;&"));
			// Still one fetch: with v1.1.0 saved, the second launch has nothing to download.
			assertEquals(1, host.fetches.size());
		}
	}

	@Test
	public void cutDownloadResumesFromItsTmpFileOnNextStart() throws Exception {
		storage(100);
		try (UpdateHost host = new UpdateHost("cut")) {
			// The cut scenario stops the body halfway, so the partial file holds exactly
			// zip.length / 2 bytes.
			int half = host.zip.length / 2;
			LoadingActivity loading = launch();
			AlertDialog error = dialog(null);
			assertEquals(half, new File(dir("ptupgrade"), "res_v1.1.0.zip_tmp").length());
			assertDialog(error, "错误2", NET);
			// Progress reads 50 because half the bytes arrived.
			assertEquals(50, find(loading, ProgressBarEnhance.class).get(0).getProgress());
			List<String> texts = texts(loading);
			// Both the received and the total size are shown in MB, formatted by
			// LoadingActivity.roundUp to one decimal.
			assertTrue(texts.toString(), texts.contains(LoadingActivity.roundUp(half / 1024f / 1024f, 1) + "M"));
			assertTrue(texts.contains("/ " + LoadingActivity.roundUp(host.zip.length / 1024f / 1024f, 1) + "M"));
			// The negative button gives up and closes the screen, while the _tmp file stays for
			// the next start.
			click(error, DialogInterface.BUTTON_NEGATIVE);
			assertTrue(loading.isFinishing());

			// With cutAt set to -1 the next download runs to the end.
			host.cutAt = -1;
			LoadingActivity again = launch();
			assertEquals("dratavia.main", started(again).getAction());
			// The second launch asks only for the missing bytes, from half onward.
			assertEquals(UpdateHost.ZIP + " bytes=" + half + "-", host.fetches.get(1));
			assertTrue(new File(dir("ptupgrade"), "assets/sound/theme.ogg").exists());
		}
	}

	@Test
	public void cutDownloadWithoutMd5FailsAndIsFetchedWholeFromAHostIgnoringTheRange() throws Exception {
		storage(100);
		try (UpdateHost host = new UpdateHost("cut")) {
			host.md5 = "";
			LoadingActivity loading = launch();
			AlertDialog error = dialog(null);
			assertDialog(error, "错误2", NET);
			// The retry still asks from half, but the host now ignores the Range header and sends
			// the whole file.
			host.cutAt = -1;
			host.ignoreRange = true;
			// The positive button retries within the same activity, without a new launch.
			click(error, DialogInterface.BUTTON_POSITIVE);
			assertEquals("dratavia.main", started(loading).getAction());
			assertEquals(UpdateHost.ZIP + " bytes=" + host.zip.length / 2 + "-", host.fetches.get(1));
			// The 4 MB map unpacks at full size, so the whole-file answer to a range request still
			// ends in a zip that unpacks.
			assertEquals(4 * 1024 * 1024, new File(dir("ptupgrade"), "assets/level/map.dat").length());
		}
	}

	@Test
	public void filesAlreadyCompleteAreNotFetchedAgain() throws Exception {
		storage(100);
		try (UpdateHost host = new UpdateHost("small")) {
			dir("ptupgrade").mkdirs();
			// A complete zip already saved as the _tmp file is unpacked without any download.
			Files.write(new File(dir("ptupgrade"), "res_v1.1.0.zip_tmp").toPath(), host.zip);
			LoadingActivity loading = launch();
			assertEquals("dratavia.main", started(loading).getAction());
			assertTrue(new File(dir("ptupgrade"), "assets/config.json").exists());

			// With the apk already saved in ptapk, the big scenario goes straight to the install
			// intent.
			host.prepare("big");
			dir("ptapk").mkdirs();
			Files.write(new File(dir("ptapk"), "ACG_v2.0.0.apk").toPath(), host.apk);
			LoadingActivity big = launch();
			assertEquals(Intent.ACTION_VIEW, started(big).getAction());
			// No fetch is on record when the apk launch ends.
			assertTrue(host.fetches.isEmpty());
		}
	}

	@Test
	public void bigUpdateDownloadsApkAndAsksToInstallIt() throws Exception {
		storage(100);
		try (UpdateHost host = new UpdateHost("big")) {
			LoadingActivity loading = launch();
			Intent install = started(loading);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			File apk = new File(dir("ptapk"), "ACG_v2.0.0.apk");
			assertEquals("file://" + apk.getPath(), install.getData().toString());
			assertArrayEquals(host.apk, Files.readAllBytes(apk.toPath()));
			assertTrue(loading.isFinishing());
			assertEquals(Arrays.asList(UpdateHost.APK + " bytes=0-"), host.fetches);
		}
	}

	@Test
	public void noUpdateWhenManifestVersionIsAboveTarget() throws Exception {
		storage(100);
		try (UpdateHost host = new UpdateHost("old")) {
			LoadingActivity loading = launch();
			assertEquals("dratavia.main", started(loading).getAction());
			// The old scenario offers a target below the installed version, so nothing is fetched.
			assertTrue(host.fetches.isEmpty());
		}
	}

	@Test
	public void newerManifestVersionClearsSavedUpdate() throws Exception {
		storage(100);
		// Leftovers of an earlier update: an unpacked file and v1.1.0 saved as the current
		// version, while the installed package reports v1.2.0.
		File unpacked = new File(dir("ptupgrade"), "assets/config.json");
		unpacked.getParentFile().mkdirs();
		unpacked.createNewFile();
		RuntimeEnvironment.getApplication().getSharedPreferences("versionfile", 0).edit().putString("version", "v1.1.0;").commit();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.dratavia.ACG").versionName = "v1.2.0;";
		try (UpdateHost host = new UpdateHost("none")) {
			LoadingActivity loading = launch();
			assertEquals("dratavia.main", started(loading).getAction());
			// The query uses the package's v1.2.0 rather than the saved v1.1.0, and the stale
			// ptupgrade directory is deleted.
			assertTrue(host.queries.get(0), host.queries.get(0).contains("&version=v1.2.0;&"));
			assertFalse(dir("ptupgrade").exists());
		}
	}

	@Test
	public void networkErrorsRetryTheirStep() throws Exception {
		storage(100);
		try (UpdateHost host = new UpdateHost("versionerror")) {
			// Each positive button repeats the step that failed: first the version query, then the
			// download, which succeeds on the third try.
			LoadingActivity loading = launch();
			AlertDialog error = dialog(null);
			assertDialog(error, "错误3", NET);
			host.prepare("missing");
			click(error, DialogInterface.BUTTON_POSITIVE);
			AlertDialog missing = dialog(error);
			assertDialog(missing, "错误2", NET);
			// Two queries: the positive button on the query error ran the version query again.
			assertEquals(2, host.queries.size());
			host.prepare("small");
			click(missing, DialogInterface.BUTTON_POSITIVE);
			assertEquals("dratavia.main", started(loading).getAction());
			// Two fetches: the failed download and the successful retry.
			assertEquals(2, host.fetches.size());
		}
	}

	@Test
	public void wrongMd5ThenRangePastTheEndStartsTheDownloadAfresh() throws Exception {
		storage(100);
		try (UpdateHost host = new UpdateHost("badmd5")) {
			LoadingActivity loading = launch();
			AlertDialog error = dialog(null);
			assertDialog(error, "错误", "文件校验错误！");
			// Giving up keeps the bad file, so the next launch resumes from its end.
			click(error, DialogInterface.BUTTON_NEGATIVE);
			assertTrue(loading.isFinishing());

			host.prepare("small");
			LoadingActivity again = launch();
			AlertDialog range = dialog(error);
			assertDialog(range, "错误", "读取文件范围出错，请重试或重装");
			// The resume range starts at zip.length, past the end of a file that size, and the
			// range error dialog appears.
			assertEquals(UpdateHost.ZIP + " bytes=" + host.zip.length + "-", host.fetches.get(1));
			click(range, DialogInterface.BUTTON_POSITIVE);
			assertEquals("dratavia.main", started(again).getAction());
			// Retrying from the range error drops the partial file and downloads from byte 0.
			assertEquals(UpdateHost.ZIP + " bytes=0-", host.fetches.get(2));
		}
	}

	@Test
	public void brokenZipIsFetchedAgainOnRetry() throws Exception {
		storage(100);
		try (UpdateHost host = new UpdateHost("brokenzip")) {
			LoadingActivity loading = launch();
			AlertDialog error = dialog(null);
			assertDialog(error, "错误", "zip文件损坏，请重试");
			click(error, DialogInterface.BUTTON_POSITIVE);
			AlertDialog again = dialog(error);
			assertDialog(again, "错误", "zip文件损坏，请重试");
			// Each retry of a broken zip downloads the whole file again from byte 0.
			assertEquals(Arrays.asList(UpdateHost.ZIP + " bytes=0-", UpdateHost.ZIP + " bytes=0-"), host.fetches);
			click(again, DialogInterface.BUTTON_NEGATIVE);
			assertTrue(loading.isFinishing());
		}
	}

	@Test
	public void storageTooSmallForDownloadThenForUnzip() throws Exception {
		// No free space fails the download check first; 2 MB then passes that check but not the
		// unpack, whose files alone take 1.5 MB + 4 MB; 100 MB lets the last retry finish.
		storage(0);
		try (UpdateHost host = new UpdateHost("small")) {
			LoadingActivity loading = launch();
			AlertDialog download = dialog(null);
			assertDialog(download, "错误", "下载空间不足，请释放一些空间后重试！");
			storage(2);
			click(download, DialogInterface.BUTTON_POSITIVE);
			AlertDialog unzip = dialog(download);
			assertDialog(unzip, "错误", "解压缩空间不足，请释放一些空间后重试！");
			storage(100);
			click(unzip, DialogInterface.BUTTON_POSITIVE);
			assertEquals("dratavia.main", started(loading).getAction());
			assertTrue(new File(dir("ptupgrade"), "assets/level/map.dat").exists());
		}
	}

	/** The device's free space on its data partition, in MB (blocks of 4096 bytes). */
	private static void storage(int mb) {
		// Total 256 × 1024 blocks, 1 GB; free and available are both mb × 256, since 256 blocks of
		// 4096 bytes make 1 MB (storage(2) gives 512 blocks).
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 256 * 1024, mb * 256, mb * 256);
	}

	private static LoadingActivity launch() {
		// setup() takes the activity through create, start and resume, so the update check begins
		// as on a real launch.
		return Robolectric.buildActivity(LoadingActivity.class).setup().get();
	}

	private static File dir(String name) {
		// The parent of the files directory is the app's data directory, where ptupgrade and ptapk
		// live.
		return new File(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), name);
	}

	private static Intent started(LoadingActivity activity) {
		Intent[] next = new Intent[1];
		// Polls until the activity starts another one; getNextStartedActivity consumes the intent,
		// so the array keeps it for the return.
		Loop.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	private static AlertDialog dialog(AlertDialog before) {
		// getLatestAlertDialog keeps returning the last dialog even after it closes, so passing
		// that dialog as before holds the wait for a new one; null accepts any shown dialog.
		Loop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void assertDialog(AlertDialog dialog, String title, String message) {
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs the work the click posted before the next check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static List<String> texts(LoadingActivity activity) {
		List<String> texts = new ArrayList<String>();
		for (TextView view : find(activity, TextView.class)) {
			// Trimmed, so padded labels equal the plain expected text.
			texts.add(view.getText().toString().trim());
		}
		return texts;
	}

	private static <T extends View> List<T> find(LoadingActivity activity, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Walks depth-first from the decor view, parents before children, so results come in
		// layout order.
		collect(activity.getWindow().getDecorView(), type, found);
		return found;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}
}
