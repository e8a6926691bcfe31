/*
 * Checks PTDeviceUtils against values the test works out itself from the machine running it, and
 * checks that reStart schedules the loading screen to reopen and then exits. The expected serial
 * is the MAC of the first wlan or eth interface, and the expected model is the cpuinfo Hardware
 * line joined with Build.MODEL. Either falls back to unknown when nothing matches.
 */
package com.dratavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.dratavia.ACG.LoadingActivity;

import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.UpdateHost;
import testutil.Loop;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PTDeviceUtilsTest {

	@Test
	public void serialIsTheMacOfTheFirstWlanOrEthInterface() throws Exception {
		String expected = "unknown";
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			String name = ni.getName().toLowerCase();
			// && binds tighter than ||: skip when the name starts with neither prefix, or when the
			// interface has no hardware address.
			if (!name.startsWith("wlan") && !name.startsWith("eth") || ni.getHardwareAddress() == null) continue;
			StringBuilder mac = new StringBuilder();
			// Two lower-case hex digits per byte and no separator; %x adds 256 to a negative byte,
			// so -1 gives ff and 10 gives 0a.
			for (byte b : ni.getHardwareAddress()) mac.append(String.format("%02x", b));
			expected = mac.toString();
			break;
		}
		assertEquals(expected, PTDeviceUtils.getSerial());
	}

	@Test
	public void modelIsTheCpuHardwareAndBuildModel() throws Exception {
		String expected = "unknown";
		for (String line : Files.readAllLines(Paths.get("/proc/cpuinfo"))) {
			if (line.startsWith("Hardware")) {
				// Text after the first colon, trimmed: a line "Hardware\t: X1" gives X1@ followed
				// by the model.
				expected = line.substring(line.indexOf(':') + 1).trim() + "@" + Build.MODEL;
				break;
			}
		}
		assertEquals(expected, PTDeviceUtils.getModel());
	}

	@Test
	public void reStartSetsAnAlarmThatOpensTheLoadingScreenThenExits() throws Exception {
		try (UpdateHost host = new UpdateHost()) {
			LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
			Loop.until(() -> shadowOf(loading).getNextStartedActivity() != null);
		}
		int[] exit = {-1};
		SecurityManager before = System.getSecurityManager();
		// System.exit would end the test JVM: the check stops it after the alarm is set.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// The status is kept before throwing so it can be checked after the catch.
				exit[0] = status;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			PTDeviceUtils.reStart();
			// Reached only if reStart returns without calling System.exit.
			fail("no exit");
		} catch (SecurityException expected) {
		} finally {
			// The earlier manager is restored even when reStart fails, so other tests run without
			// the exit check.
			System.setSecurityManager(before);
		}
		assertEquals(0, exit[0]);
		ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		// The alarm's PendingIntent must be immutable.
		assertTrue(shadowOf(alarm.operation).isImmutable());
		// Firing the alarm starts its intent, whose action must resolve to LoadingActivity.
		alarms.fireAlarm(alarm);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("ptsdk.action.ORIGINAL_MAIN", started.getAction());
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0);
		assertEquals(LoadingActivity.class.getName(), target.activityInfo.name);
	}
}
