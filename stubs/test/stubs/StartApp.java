package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratavia.ACG.LoadingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.velritor.lime.GameActivity;

/**
 * The README's start command (not a test): Robolectric stands in for the TV box. It brings up the
 * update host stand-in (unless -Dupdate.host=down; -Dupdate.path chooses what it answers), starts
 * the launcher activity as the launcher does, follows the intents it sends up to the game screen,
 * and prints what each screen shows, the dialog it stops at, or the intent it hands to another app;
 * a PNG of each screen goes under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w1920dp-h1080dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void run() throws Exception {
		UpdateHost host = "down".equals(System.getProperty("update.host")) ? null : new UpdateHost();
		// The box's data partition is this machine's: its free space, in blocks of 4096 bytes.
		File data = new File(".").getAbsoluteFile();
		ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) Math.min(data.getTotalSpace() / 4096, Integer.MAX_VALUE),
				(int) Math.min(data.getFreeSpace() / 4096, Integer.MAX_VALUE), (int) Math.min(data.getUsableSpace() / 4096, Integer.MAX_VALUE));
		try {
			Activity screen = Robolectric.buildActivity(LoadingActivity.class).setup().get();
			show(screen);
			String seen = texts(screen);
			long end = System.currentTimeMillis() + Long.getLong("start.seconds", 60) * 1000;
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (!texts(screen).equals(seen)) {
					seen = texts(screen);
					System.out.println("  " + seen);
				}
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				if (dialog != null && dialog.isShowing()) {
					ShadowAlertDialog d = shadowOf(dialog);
					System.out.println("Dialog: " + d.getTitle() + " / " + d.getMessage() + " ["
							+ dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
							+ dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
					return;
				}
				Intent next = shadowOf(screen).getNextStartedActivity();
				if (next != null) {
					System.out.println("Intent sent: " + next);
					ResolveInfo target = screen.getPackageManager().resolveActivity(next, 0);
					if (target == null || !target.activityInfo.packageName.equals(screen.getPackageName())) {
						return;
					}
					screen = Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), next)
							.setup().get();
					show(screen);
					if (screen instanceof GameActivity) return;
					seen = texts(screen);
				}
				if (screen.isFinishing()) {
					System.out.println(screen.getClass().getSimpleName() + " closed");
					return;
				}
				Thread.sleep(20);
			}
			System.out.println("Still on " + screen.getClass().getSimpleName());
		} finally {
			if (host != null) host.close();
		}
	}

	private static void show(Activity screen) throws Exception {
		System.out.println("Screen: " + screen.getClass().getName() + "  " + texts(screen));
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static String texts(Activity screen) {
		List<String> texts = new ArrayList<String>();
		collect(screen.getWindow().getDecorView(), texts);
		return texts.toString();
	}

	private static void collect(View view, List<String> texts) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString().trim());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
