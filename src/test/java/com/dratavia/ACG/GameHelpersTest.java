/*
 * Checks the game's helper code piece by piece under Robolectric: version and channel read after
 * the loading screen moves on, storage paths and sizes from shadowed StatFs values, the installer
 * intent and file permissions for an APK, asset bitmaps, zip size, version comparison and MD5
 * checksums. Temporary files come from the TemporaryFolder rule, and the update-host stub is
 * opened only where LoadingActivity needs it.
 */
package com.dratavia.ACG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowStatFs;

import stubs.UpdateHost;
import testutil.Loop;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GameHelpersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void gameReadsVersionAndChannelAfterTheStart() throws Exception {
		try (UpdateHost host = new UpdateHost()) {
			LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
			// The static getters are read only after the next screen was started, once the version
			// check has ended.
			Loop.until(() -> shadowOf(loading).getNextStartedActivity() != null);
		}
		assertEquals("v1.0.0;", LoadingActivity.getLocalVersion());
		assertEquals("dratavia", LoadingActivity.getChannelForJNI());
	}

	@Test
	public void mountManagerReportsStorage() {
		List<String> paths = MountManager.getMountedPath(app);
		assertEquals(app.getFilesDir().getParent(), paths.get(0));
		assertEquals(Environment.getExternalStorageDirectory().getPath(), paths.get(1));
		// registerStats takes block count, free and available blocks; with the shadow's 4096-byte
		// blocks, 300 available blocks give 1 228 800 bytes.
		ShadowStatFs.registerStats(paths.get(1), 1000, 600, 300);
		assertEquals(300L * 4096, MountManager.readBlockSpaceSize(paths.get(1)));
		// 262 144 available blocks × 4096 = 1 073 741 824 bytes, which the method reports as 1024,
		// that is in megabytes.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 600000, 300000, 262144);
		assertEquals(1024, MountManager.getAvailableInternalMemorySize());
	}

	@Test
	public void installApkOpensTheInstallerForTheFile() throws Exception {
		File dir = tmp.newFolder("ptapk", "sub");
		File apk = new File(dir, "game.apk");
		Files.write(apk.toPath(), new byte[] {1});
		// All three start closed to others so the test can see installApk open them: execute on
		// both folders, read on the file.
		for (File f : new File[] {dir.getParentFile(), dir, apk})
			Files.setPosixFilePermissions(f.toPath(), PosixFilePermissions.fromString("rwx------"));
		assertTrue(Util.installApk(app, apk.getPath()));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(apk), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertTrue(Files.getPosixFilePermissions(dir.getParentFile().toPath()).contains(PosixFilePermission.OTHERS_EXECUTE));
		assertTrue(Files.getPosixFilePermissions(dir.toPath()).contains(PosixFilePermission.OTHERS_EXECUTE));
		assertTrue(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_READ));
	}

	@Test
	public void assetsBitmapComesFromLoadFolder() {
		Bitmap bitmap = Util.getAssetsBitmap(app, "placeholder.png");
		assertEquals(4, bitmap.getWidth());
		assertEquals(2, bitmap.getHeight());
		// A missing asset gives null rather than an exception.
		assertNull(Util.getAssetsBitmap(app, "missing.png"));
	}

	@Test
	public void zipSizeIsTheUncompressedTotalInWholeMegabytes() throws Exception {
		File zip = tmp.newFile("res.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("a.bin"));
			// 2 MiB plus 1 MiB − 1 byte is 3 145 727 bytes, which rounds down to 2 whole
			// megabytes.
			out.write(new byte[2 * 1024 * 1024]);
			out.putNextEntry(new ZipEntry("dir/b.bin"));
			out.write(new byte[1024 * 1024 - 1]);
		}
		assertEquals(2, Util.getZipUnCompressSize(zip.getPath()));
		// A file that does not exist counts as 0.
		assertEquals(0, Util.getZipUnCompressSize(new File(tmp.getRoot(), "none.zip").getPath()));
	}

	@Test
	public void compareVersionGoesPartByPartNumerically() {
		// Parts compare as numbers, so 10 beats 9 though it would sort first as text.
		assertEquals(1, VersionUtil.compareVersion("v1.10.2;", "v1.9.5;"));
		assertEquals(-1, VersionUtil.compareVersion("v1.9.5;", "v2.0.0;"));
		assertEquals(1, VersionUtil.compareVersion("v1.0.10;", "v1.0.9;"));
		assertEquals(0, VersionUtil.compareVersion("v1.2.3;", "v1.2.3;"));
		// null against an all-zero version counts as equal, while the empty string is lower than
		// v0.0.1;.
		assertEquals(0, VersionUtil.compareVersion(null, "v0.0.0;"));
		assertEquals(-1, VersionUtil.compareVersion("", "v0.0.1;"));
	}

	@Test
	public void md5OfFileAndText() throws Exception {
		assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5checksum.stringMD5("abc"));
		String text = "0123456789".repeat(2000);
		File file = tmp.newFile("res.zip");
		Files.write(file.toPath(), text.getBytes("US-ASCII"));
		String md5 = MD5checksum.getM55(file.getPath());
		// The file checksum must equal the text checksum of the same bytes; checkMD5 ignores
		// letter case, and a missing file gives false from checkMD5 and null from getM55.
		assertEquals(MD5checksum.stringMD5(text), md5);
		assertTrue(MD5checksum.checkMD5(md5.toLowerCase(), file.getPath()));
		assertFalse(MD5checksum.checkMD5("900150983cd24fb0d6963f7d28e17f72", file.getPath()));
		assertFalse(MD5checksum.checkMD5(md5, file.getPath() + "_tmp"));
		assertNull(MD5checksum.getM55(file.getPath() + "_tmp"));
	}
}
