/*
 * Runs purchases and order lists end to end between the pay kit and a local pay host. Each test
 * gets fresh client and server RSA pairs, a host priced with gem at 600 and a running
 * MainActivity. initFacade then points PtFacade at the host's keys. Results reach the game through
 * the recorded callback or a PtResponseListener, and tests poll for them. Screens are found in the
 * latest shown dialog and read by walking its views. tearDown stops the facade's background checks
 * and closes the host.
 */
package com.talsavia.pdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dratavia.ACG.MD5checksum;
import com.dratavia.ACG.MainActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.velritor.extension.Pay;

import stubs.PayHost;
import testutil.HaxeCalls;
import testutil.Loop;

/** Purchases and the order list as the game makes them: the game screen runs Pay, the game calls Pay's statics. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w1920dp-h1080dp-land")
public class PayTest {

	/**
	 * App id shared by initFacade and the orders the host creates in the order-list test.
	 */
	private static final String APP = "app-7";

	/**
	 * The host gets the server's private key and the client's public key, while initFacade gives
	 * the facade the client's private key and a key to verify answers with.
	 */
	private KeyPair client;
	private KeyPair server;
	private PayHost host;
	private Activity game;
	/**
	 * Records each call the pay code makes back into the game as a string such as
	 * resultCancel[cancel].
	 */
	private final HaxeCalls callBack = new HaxeCalls();

	@Before
	public void setUp() throws Exception {
		client = keys();
		server = keys();
		host = new PayHost(server.getPrivate(), client.getPublic());
		host.prices.put("gem", 600);
		// Launching MainActivity runs Pay.onCreate, which initialises the facade with the game's
		// own id and keys until a test calls initFacade.
		game = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Stops the facade's order checks before the host closes, so no check runs against a
		// closed host.
		PtFacade.getInstance().stopBkgroundRequest(true);
		host.close();
	}

	@Test
	public void paidPurchaseShowsItsAmountAndHandsTheVerifiedReceiptToTheGame() {
		initFacade(server.getPublic());
		host.prices.put("shield", 1990);
		// 1990 per item × 2 = 3980, the amount in hundredths of a yuan, drawn on screen as 39.8 元.
		Pay.purchase("shield", 1990, 2, "Shield", "level=3", callBack, "http://game.example/notify");
		Dialog screen = waitForScreen(PtDialogView.class);
		PayHost.Order order = host.orders.values().iterator().next();
		assertEquals(3980, order.amount);
		final List<String> drawn = new ArrayList<String>();
		// The canvas subclass records the text of drawText calls at the 1920 × 1080 size the
		// Config qualifiers give the screen.
		find(screen.getWindow().getDecorView(), PtDialogView.class).draw(new Canvas(Bitmap.createBitmap(1920, 1080,
				Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		});
		assertTrue(drawn.toString(), drawn.contains("所需金额: 39.8 元"));

		host.markPaid(order.id);
		// The screen's polling picks up the paid order; the success call carries the receipt JSON
		// with the count 2 last.
		Loop.until(() -> !callBack.calls.isEmpty());
		String call = callBack.calls.get(0);
		assertTrue(call, call.startsWith("resultSuccess[") && call.endsWith(", 2]"));
		assertTrue(call, call.contains("\"uuid\":\"" + order.id + "\"") && call.contains("\"price\":3980"));
		assertFalse(screen.isShowing());
	}

	@Test
	public void backKeyOnAnUnpaidOrderCancelsStopsCheckingAndClosesTheScreen() throws Exception {
		initFacade(server.getPublic());
		Pay.purchase("gem", 600, 1, "Gems", null, callBack, null);
		Dialog screen = waitForScreen(PtDialogView.class);
		// Waits for at least one order check, so the back press interrupts polling that has
		// already started.
		Loop.until(() -> host.checks.get() > 0);

		// Down then up, as a remote sends it; the cancel reaches the game through resultCancel.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Loop.until(() -> !callBack.calls.isEmpty());
		assertEquals("[resultCancel[cancel]]", callBack.calls.toString());
		assertClosedAndChecksStopped(screen);
	}

	@Test
	public void shippedPlaceholderKeysEndInTheFailureCallback() {
		// The game screen's Pay.onCreate gave the facade the shipped id and keys.
		assertTrue(ShadowLog.getLogsForTag("PtFacade").stream()
				.anyMatch(log -> log.msg.startsWith("init app:" + Pay.DEVELOPER_ID)));
		Pay.purchase("gem", 600, 1, "Gems", null, callBack, null);
		Loop.until(() -> !callBack.calls.isEmpty());
		// The facade cannot sign with those keys, so it fails with ERROR_SIGN and no order reaches
		// the host.
		assertEquals("[resultFailure[sign failed, " + PtFacade.ERROR_SIGN + "]]", callBack.calls.toString());
		assertTrue(host.orders.isEmpty());
	}

	@Test
	public void answerSignedWithAnotherKeyFails() throws Exception {
		// A verify key from an unrelated pair: the host's answer, signed with the server's key,
		// fails verification and the pay screen is not left showing.
		initFacade(keys().getPublic());
		Pay.purchase("gem", 600, 1, "Gems", null, callBack, null);
		Loop.until(() -> !callBack.calls.isEmpty());
		assertEquals("[resultFailure[order not verified, " + PtFacade.ERROR_VERIFY + "]]", callBack.calls.toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void orderListHandsThePaidOrdersToTheGame() {
		initFacade(server.getPublic());
		// The orders are created under the device serial as gamer id, the value the facade sends
		// for this device.
		String gamer = PtSerial.getInstance(game).getDeviceSerial();
		PayHost.Order first = host.create(APP, gamer, "gem", 1);
		PayHost.Order second = host.create(APP, gamer, "gem", 3);
		// The third order stays unpaid, and the count of 2 in the result shows it is left out.
		host.create(APP, gamer, "gem", 2);
		host.markPaid(first.id);
		host.markPaid(second.id);

		Pay.getOrderList(callBack);
		Loop.until(() -> !callBack.calls.isEmpty());
		String call = callBack.calls.get(0);
		assertTrue(call, call.startsWith("resultSuccess[[") && call.endsWith(", 2]"));
		assertTrue(call, call.contains("\"uuid\":\"" + first.id + "\"") && call.contains("\"uuid\":\"" + second.id + "\""));
	}

	@Test
	public void payTabsShowThePurchaseTheirButtonsReachTheirServicesAndBackFromAnyTabCancels() throws Exception {
		// In non-touch mode views take focus from keys, so the first tab starts focused.
		new Instrumentation().setInTouchMode(false); // a TV box: keys, no touch
		initFacade(server.getPublic());
		// PayTask.ORDERS collects the order strings passed to PayTask; it is cleared so only this
		// purchase appears.
		PayTask.ORDERS.clear();
		host.prices.put("lantern", 1200);
		final List<String> told = new CopyOnWriteArrayList<String>();
		// Price 1200 × count 3 = 3600 hundredths, shown as 36.0 元; the phone-bill requests use the
		// whole-yuan amount 36.
		PtFacade.getInstance().requestPurchase(new PtProduct("lantern", "Lantern", "", "CNY", 1200, 1200, 1, 1), null,
				null, 3, new PtResponseListener<PtReceipt>() {
					public void onCancel() { told.add("cancel"); }
					public void onFailure(int errorCode, String errorMsg) { told.add("failure " + errorCode); }
					public void onSuccess(PtReceipt receipt) { told.add("success"); }
				}, true);
		// The screen with EditText fields is the tabbed pay screen.
		Dialog screen = waitForScreen(EditText.class);
		View root = screen.getWindow().getDecorView();
		String order = host.orders.keySet().iterator().next();
		assertTrue(views(root, "话费支付").get(0).isFocused());
		assertTrue(views(root, "确认支付").get(0).isShown());
		assertEquals(1, views(root, "本道具价格为	12.0元").size());
		assertEquals(1, views(root, "￥ 36.0元").size());
		assertEquals(2, views(root, "￥36.0元").size());
		List<ImageView> codes = qrCodes(root);
		// Each code holds a pay-platform link that ends in the order id.
		assertEquals("https://" + PayHost.PAY_PLATFORM + "/pay/weixin/" + order, decode(codes.get(0)));
		assertEquals("https://" + PayHost.PAY_PLATFORM + "/pay/alipay/" + order, decode(codes.get(1)));

		((EditText) views(root, "请输入手机号码").get(1)).setText("13800000000");
		((EditText) views(root, "请输入短信验证码").get(0)).setText("4321");

		views(root, "获取短信验证码").get(0).performClick();
		views(root, "确认支付").get(0).performClick();
		views(root, "点击支付").get(1).performClick();
		// Expected sign of the phone-bill order request: MD5 of the sp id, order, sp password, 36,
		// 123123 and the phone number, joined in that order.
		String md5 = MD5checksum.stringMD5("YOUR_SP_ID" + order + "YOUR_SP_PASSWORD" + 36 + "123123" + "13800000000");
		assertEquals("/sdk/API/Order.aspx?sp=YOUR_SP_ID&od=" + order + "&mz=36&md5=" + md5
				+ "&spreq=123&spsuc=123&spzdy=789&mob=13800000000&uid=789", host.phoneBill.get(0));
		// The code check signs in another field order: sp id, order, amount, phone, code, then
		// password.
		String sign = MD5checksum.stringMD5("YOUR_SP_ID" + order + 36 + "13800000000" + "4321" + "YOUR_SP_PASSWORD");
		assertEquals("/sdk/API/Checkyzm.aspx?spid=YOUR_SP_ID&sporder=" + order + "&mz=36&mob=13800000000&yzmcode=4321&sign="
				+ sign, host.phoneBill.get(1));
		// PayTask received the order and the amount in hundredths, 3600.
		assertEquals("[order=" + order + "&amount=3600]", PayTask.ORDERS.toString());

		// D-pad right twice: the alipay tab, its panel and code showing; Back there ends the purchase.
		press(root, KeyEvent.KEYCODE_DPAD_RIGHT);
		// One right press shows the first code's panel and hides the confirm button.
		assertTrue(codes.get(0).isShown() && !views(root, "确认支付").get(0).isShown());
		press(root, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(views(root, "支付宝支付").get(0).isFocused());
		assertTrue(codes.get(1).isShown() && !codes.get(0).isShown());
		// Checks must be running before Back, so the stop check afterwards has something to stop.
		Loop.until(() -> host.checks.get() > 0);
		press(root, KeyEvent.KEYCODE_BACK);
		Loop.until(() -> !told.isEmpty());
		assertEquals("[cancel]", told.toString());
		assertClosedAndChecksStopped(screen);
	}

	@Test
	public void emptyOrderListIsASuccessWithNoOrders() {
		initFacade(server.getPublic());
		Pay.getOrderList(callBack);
		Loop.until(() -> !callBack.calls.isEmpty());
		assertEquals("[resultSuccess[[], 0]]", callBack.calls.toString());
	}

	@Test
	public void refusedOrderFailsWithTheServersStatusAndText() {
		initFacade(server.getPublic());
		Pay.purchase("sword", 900, 1, "Sword", null, callBack, null);
		Loop.until(() -> !callBack.calls.isEmpty());
		// The host knows no sword, so the failure carries its text and its 404 status.
		assertEquals("[resultFailure[no such product, 404]]", callBack.calls.toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Passes the app id plus the client's private key and the given verify key, Base64 of their
	 * encoded forms (PKCS#8 for the private key, X.509 for the public).
	 */
	private void initFacade(Key verifyKey) {
		Base64.Encoder base64 = Base64.getEncoder();
		PtFacade.getInstance().init(game, APP, base64.encodeToString(client.getPrivate().getEncoded()),
				base64.encodeToString(verifyKey.getEncoded()));
	}

	private static KeyPair keys() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// 1024-bit keys, made anew on each call.
		generator.initialize(1024);
		return generator.generateKeyPair();
	}

	/** Waits for a shown dialog holding a view of the given type. */
	private static Dialog waitForScreen(Class<? extends View> type) {
		Loop.until(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The latest dialog must be showing and hold the type, so an older or closed dialog
			// does not end the wait.
			return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), type) != null;
		});
		return ShadowDialog.getLatestDialog();
	}

	private static View find(View view, Class<? extends View> type) {
		// Returns the first match depth-first, or null when there is none.
		if (type.isInstance(view)) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) return found;
		}
		return null;
	}

	/** The pay screen is gone and the order checks stop. */
	private void assertClosedAndChecksStopped(Dialog screen) throws InterruptedException {
		assertFalse(screen.isShowing());
		int checks = host.checks.get();
		// Any check arriving in these 3 seconds would raise the count.
		Thread.sleep(3000);
		assertEquals(checks, host.checks.get());
	}

	/** A remote's key press, down and up, through the window as the box delivers it (focus moves on the D-pad). */
	private static void press(View root, int keyCode) {
		if (!root.hasWindowFocus()) {
			// The box gives the shown screen the window focus; without it keys are dropped.
			((ShadowViewRootImpl) Shadow.extract(root.getViewRootImpl())).callWindowFocusChanged(true);
		}
		// Sent through the view root, the path a device key takes, so D-pad focus moves as on the
		// box.
		root.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		root.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		// Idles so the handling queued by the key runs before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The image views showing a bitmap (the tabs' QR codes), in layout order. */
	private static List<ImageView> qrCodes(View view) {
		List<ImageView> found = new ArrayList<ImageView>();
		// Matches image views whose drawable is a BitmapDrawable, parents before children.
		if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			found.add((ImageView) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found.addAll(qrCodes(((ViewGroup) view).getChildAt(i)));
		}
		return found;
	}

	/** What a phone reads from the QR code an image view shows. */
	private static String decode(ImageView view) throws Exception {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// ARGB ints row by row with the width as stride, the layout RGBLuminanceSource reads.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		// QRCodeReader throws when it finds no code, which fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
	}

	/** The text views (buttons, fields) showing the text or hint, in layout order. */
	private static List<View> views(View view, String text) {
		List<View> found = new ArrayList<View>();
		// String.valueOf lets a null text or hint be compared without a null check.
		if (view instanceof TextView && (text.equals(String.valueOf(((TextView) view).getText()))
				|| text.equals(String.valueOf(((TextView) view).getHint())))) {
			found.add(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found.addAll(views(((ViewGroup) view).getChildAt(i), text));
		}
		return found;
	}
}
