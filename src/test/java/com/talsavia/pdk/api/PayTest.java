package com.talsavia.pdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dratavia.ACG.MD5checksum;
import com.dratavia.ACG.MainActivity;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.velritor.extension.Pay;

import stubs.PayHost;
import testutil.HaxeCalls;
import testutil.Loop;

/** Purchases and the order list as the game makes them: the game screen runs Pay, the game calls Pay's statics. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PayTest {

	private static final String APP = "app-7";

	private KeyPair client;
	private KeyPair server;
	private PayHost host;
	private Activity game;
	private final HaxeCalls callBack = new HaxeCalls();

	@Before
	public void setUp() throws Exception {
		client = keys();
		server = keys();
		host = new PayHost(server.getPrivate(), client.getPublic());
		host.prices.put("gem", 600);
		game = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		PtFacade.getInstance().stopBkgroundRequest(true);
		host.close();
	}

	@Test
	public void paidPurchaseHandsTheVerifiedReceiptToTheGame() {
		initFacade(server.getPublic());
		Pay.purchase("gem", 600, 2, "Gems", "level=3", callBack, "http://game.example/notify");
		Dialog screen = waitForScreen(PtDialogView.class);
		PayHost.Order order = host.orders.values().iterator().next();
		assertEquals(1200, order.amount);

		host.markPaid(order.id);
		Loop.until(() -> !callBack.calls.isEmpty());
		String call = callBack.calls.get(0);
		assertTrue(call, call.startsWith("resultSuccess[") && call.endsWith(", 2]"));
		assertTrue(call, call.contains("\"uuid\":\"" + order.id + "\"") && call.contains("\"price\":1200"));
		assertFalse(screen.isShowing());
	}

	@Test
	public void backKeyOnAnUnpaidOrderCancelsStopsCheckingAndClosesTheScreen() throws Exception {
		initFacade(server.getPublic());
		Pay.purchase("gem", 600, 1, "Gems", null, callBack, null);
		Dialog screen = waitForScreen(PtDialogView.class);
		Loop.until(() -> host.checks.get() > 0);

		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Loop.until(() -> !callBack.calls.isEmpty());
		assertEquals("[resultCancel[cancel]]", callBack.calls.toString());
		assertFalse(screen.isShowing());
		int checks = host.checks.get();
		Thread.sleep(3000);
		assertEquals(checks, host.checks.get());
	}

	@Test
	public void shippedPlaceholderKeysEndInTheFailureCallback() {
		// The game screen's Pay.onCreate gave the facade the shipped id and keys.
		assertTrue(ShadowLog.getLogsForTag("PtFacade").stream()
				.anyMatch(log -> log.msg.startsWith("init app:" + Pay.DEVELOPER_ID)));
		Pay.purchase("gem", 600, 1, "Gems", null, callBack, null);
		Loop.until(() -> !callBack.calls.isEmpty());
		assertEquals("[resultFailure[sign failed, " + PtFacade.ERROR_SIGN + "]]", callBack.calls.toString());
		assertTrue(host.orders.isEmpty());
	}

	@Test
	public void answerSignedWithAnotherKeyFails() throws Exception {
		initFacade(keys().getPublic());
		Pay.purchase("gem", 600, 1, "Gems", null, callBack, null);
		Loop.until(() -> !callBack.calls.isEmpty());
		assertEquals("[resultFailure[order not verified, " + PtFacade.ERROR_VERIFY + "]]", callBack.calls.toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void orderListHandsThePaidOrdersToTheGame() {
		initFacade(server.getPublic());
		String gamer = PtSerial.getInstance(game).getDeviceSerial();
		PayHost.Order first = host.create(APP, gamer, "gem", 1);
		PayHost.Order second = host.create(APP, gamer, "gem", 3);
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
	public void payTabsPhoneBillButtonsAndAlipayButtonReachTheirServices() {
		initFacade(server.getPublic());
		PayTask.ORDERS.clear();
		PtFacade.getInstance().requestPurchase(new PtProduct("gem", "Gems", "", "CNY", 600, 600, 1, 1), null, null, 1,
				null, true);
		View root = waitForScreen(EditText.class).getWindow().getDecorView();
		String order = host.orders.keySet().iterator().next();
		((EditText) views(root, "请输入手机号码").get(1)).setText("13800000000");
		((EditText) views(root, "请输入短信验证码").get(0)).setText("4321");

		views(root, "获取短信验证码").get(0).performClick();
		views(root, "确认支付").get(0).performClick();
		views(root, "点击支付").get(1).performClick();
		String md5 = MD5checksum.stringMD5("YOUR_SP_ID" + order + "YOUR_SP_PASSWORD" + 6 + "123123" + "13800000000");
		assertEquals("/sdk/API/Order.aspx?sp=YOUR_SP_ID&od=" + order + "&mz=6&md5=" + md5
				+ "&spreq=123&spsuc=123&spzdy=789&mob=13800000000&uid=789", host.phoneBill.get(0));
		String sign = MD5checksum.stringMD5("YOUR_SP_ID" + order + 6 + "13800000000" + "4321" + "YOUR_SP_PASSWORD");
		assertEquals("/sdk/API/Checkyzm.aspx?spid=YOUR_SP_ID&sporder=" + order + "&mz=6&mob=13800000000&yzmcode=4321&sign="
				+ sign, host.phoneBill.get(1));
		assertEquals("[order=" + order + "&amount=600]", PayTask.ORDERS.toString());
	}

	// Rules the jobs rest on.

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
		assertEquals("[resultFailure[no such product, 404]]", callBack.calls.toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private void initFacade(Key verifyKey) {
		Base64.Encoder base64 = Base64.getEncoder();
		PtFacade.getInstance().init(game, APP, base64.encodeToString(client.getPrivate().getEncoded()),
				base64.encodeToString(verifyKey.getEncoded()));
	}

	private static KeyPair keys() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		return generator.generateKeyPair();
	}

	/** Waits for a shown dialog holding a view of the given type. */
	private static Dialog waitForScreen(Class<? extends View> type) {
		Loop.until(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), type) != null;
		});
		return ShadowDialog.getLatestDialog();
	}

	private static View find(View view, Class<? extends View> type) {
		if (type.isInstance(view)) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) return found;
		}
		return null;
	}

	/** The text views (buttons, fields) showing the text or hint, in layout order. */
	private static List<View> views(View view, String text) {
		List<View> found = new ArrayList<View>();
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
