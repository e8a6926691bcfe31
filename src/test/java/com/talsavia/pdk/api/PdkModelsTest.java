/*
 * Checks the kit's models and helpers one at a time. PtUser, PtProduct, PtReceipt and PtOrder must
 * survive a Parcel round trip. The order parsers must give null for JSON without a usable order.
 * Utils.startApp must start nothing it cannot launch, and PtPackageManager.getSizeType must put an
 * 800-pixel-high screen in size 2.
 */
package com.talsavia.pdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The kit's parcelled models, its JSON parsers, Utils.startApp and the screen size type. */
@RunWith(RobolectricTestRunner.class)
public class PdkModelsTest {

	private static <T extends Parcelable> T roundTrip(T value) {
		Parcel parcel = Parcel.obtain();
		try {
			// writeParcelable stores the class name first, so readParcelable can rebuild the same
			// type with the test's class loader.
			parcel.writeParcelable(value, 0);
			// Rewinds to the start before reading.
			parcel.setDataPosition(0);
			return parcel.readParcelable(PdkModelsTest.class.getClassLoader());
		} finally {
			// The parcel goes back to the pool even when reading fails.
			parcel.recycle();
		}
	}

	@Test
	public void userProductReceiptAndOrderComeBackFromAParcel() {
		PtUser user = PtUser.getUserFromJson("{\"uuid\":\"u1\",\"user_name\":\"Li\",\"sign\":\"s\",\"sign_type\":\"rsa\"}");
		assertEquals("Li", roundTrip(user).getUserName());
		PtProduct product = new PtProduct("gem", "Gem", "shiny", "CNY", 600, 800, 0.75, 2);
		assertEquals(800, roundTrip(product).getOriginPrice());
		PtReceipt receipt = new PtReceipt("gem", "CNY", 600, 1, 5L, 4L, "PT1", "g7", PtReceipt.SUCESS_STATUS, "rsa", "s");
		assertEquals("g7", roundTrip(receipt).getGamerId());
		// Each model is checked by one field read back after the round trip.
		assertEquals("PT1", roundTrip(new PtOrder("PT1", 600, "CNY", "t", "[]", null, "rsa", "s")).getOrder());
	}

	@Test
	public void aNumericOrderIdGivesNoOrder() {
		// For each of these JSON texts the parser returns null rather than a partly filled order.
		assertNull(PtMobileOrder.getOrderFromJson("{\"order\":7}"));
		assertNull(PtOrder.getPurchaseFromJson("{\"order\":7}"));
		assertNull(PtDamaiOrder.getOrderFromJson("{\"chargingDuration\":30}"));
	}

	@Test
	public void startAppLaunchesNothingForAMissingPackageOrOneWithoutLauncher() {
		Application app = RuntimeEnvironment.getApplication();
		Utils.startApp(app, "not.installed");
		PackageInfo info = new PackageInfo();
		info.packageName = "no.launcher";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = "no.launcher";
		// An installed package with no launcher activity.
		shadowOf(app.getPackageManager()).installPackage(info);
		Utils.startApp(app, "no.launcher");
		// Neither call started an activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
	public void an800PixelHighScreenIsTheMiddleSize() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(2, PtPackageManager.getSizeType(activity));
	}
}
