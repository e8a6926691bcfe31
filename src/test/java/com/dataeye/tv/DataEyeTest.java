/*
 * Drives the analytics kit end to end under Robolectric: each test starts it with start, calls the
 * public DC* entry points, then reads what the stub collector received, each upload body parsed as
 * JSON with an items array and an account object. Most checks go through took and item, which poll
 * with Loop.until until a matching upload or item has arrived. The kit's settings are static, so
 * setUp resets them before every test, and tearDown stops the upload timer and closes the
 * collector.
 */
package com.dataeye.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dataeye.core.SdkCore;
import com.dataeye.core.UploadTimer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stubs.Collector;
import testutil.Loop;

@RunWith(RobolectricTestRunner.class)
public class DataEyeTest {

	private Context context;
	private Collector collector;

	@Before
	public void setUp() throws Exception {
		// The kit's state is static and outlives a test: start each one as a fresh process would.
		SdkCore.initialized = false;
		// Mode 1 makes the account id the UID and ignores login calls, as defaultModeIgnoresLogin
		// checks; tests that need accounts call start(2).
		SdkCore.reportMode = 1;
		SdkCore.appVersion = null;
		// uploadIntervalBounds relies on this 60 000 ms value staying in place when a refused
		// interval is set.
		SdkCore.uploadIntervalMillis = 60 * 1000;
		// Cleared so resentOnReconnect can wait for the receiver to set it again.
		DCMessageReceiver.lastTime = 0;
		context = RuntimeEnvironment.getApplication();
		collector = new Collector();
	}

	@After
	public void tearDown() {
		UploadTimer.stop();
		collector.close();
	}

	@Test
	public void initAndSession() throws Exception {
		DCAgent.setVersion("2.1");
		start(1);
		String uid = DCAgent.getUID();
		DCEvent.onEvent("opened");
		DCAgent.uploadNow();
		// took returns the first collected upload holding an opened item; its top-level fields
		// must carry the key, channel, UID and version given above.
		JSONObject upload = took(u -> has(u, "opened"));
		assertEquals("key1", upload.getString("appKey"));
		assertEquals("tv", upload.getString("channel"));
		assertEquals(uid, upload.getString("uid"));
		assertEquals("2.1", upload.getString("appVersion"));

		// The pause ends the session and keeps it while the collector refuses it.
		collector.accepting = false;
		DCAgent.onPause(context);
		// Waiting for a refusal makes sure the session upload was tried and failed before the
		// collector accepts again.
		Loop.until(() -> collector.refused > 0);
		collector.accepting = true;
		// Clearing the flag lets start run initConfig again, as a relaunch would; the UID check
		// below shows the relaunch keeps the same UID.
		SdkCore.initialized = false;
		start(1);
		DCAgent.onKillProcessOrExit();
		JSONObject session = item(i -> "session".equals(i.optString("type")));
		assertTrue(session.getLong("endTime") >= session.getLong("startTime"));
		assertEquals(uid, DCAgent.getUID());

		// No uploadNow follows, so the test expects an upload the kit sends on its own to carry
		// the new version.
		DCAgent.setVersion("2.2");
		took(u -> "2.2".equals(u.optString("appVersion")));
	}

	@Test
	public void accountLoginSwitchLogoutAndTags() throws Exception {
		// Mode 2 is the account mode: unlike mode 1, login and logout change the account id.
		start(2);
		DCAccount.login("a1", "s1");
		DCAccount.setAge(30);
		DCAccount.setGender(1);
		DCAccount.setAccountType(2);
		DCAccount.setGameServer("s2");
		DCAccount.addTag("vip", "gold");
		// A null subTag is left out of the item's params, as the assertFalse below checks.
		DCAccount.removeTag("new", null);
		// Logging in as another account sends what was gathered for a1 with no uploadNow call, so
		// the a1 upload found next holds a1's age, gender, type, server and the tag events.
		DCAccount.login("a2");
		assertEquals("a2", DCAccount.getAccountId());
		JSONObject first = took(u -> "a1".equals(account(u).optString("accountId")) && has(u, "_DESelf_addTag"));
		JSONObject account = account(first);
		assertEquals(30, account.getInt("age"));
		assertEquals(1, account.getInt("gender"));
		assertEquals(2, account.getInt("accountType"));
		assertEquals("s2", account.getString("gameServer"));
		JSONObject tag = params(item(i -> "_DESelf_addTag".equals(i.optString("eventId"))));
		assertEquals("vip", tag.getString("tag"));
		assertEquals("gold", tag.getString("subTag"));
		assertFalse(params(item(i -> "_DESelf_removeTag".equals(i.optString("eventId")))).has("subTag"));

		DCEvent.onEvent("asA2");
		// logout also sends: a2's event goes up under a2, and the id then falls back to the
		// default account id.
		DCAccount.logout();
		took(u -> "a2".equals(account(u).optString("accountId")) && has(u, "asA2"));
		assertEquals("_DESelf_DEFAULT_ACCOUNTID", DCAccount.getAccountId());
	}

	@Test
	public void levelOnlyRisesWithItsTimingEvent() throws Exception {
		start(1);
		// Level starts at 0; only a rise past the highest level so far counts, so 4 and the second
		// 5 change nothing, the account ends at 5, and the rise to 5 gives the single
		// _DESelf_Level item.
		DCAccount.setLevel(3);
		DCAccount.setLevel(5);
		DCAccount.setLevel(4);
		DCAccount.setLevel(5);
		DCEvent.onEvent("levelsSet");
		DCAgent.uploadNow();
		JSONObject upload = took(u -> has(u, "levelsSet"));
		assertEquals(5, account(upload).getInt("level"));
		JSONObject level = params(item(i -> "_DESelf_Level".equals(i.optString("eventId"))));
		assertEquals("5", level.getString("endLevel"));
		assertEquals("1", level.getString("spendTimeInLevel"));
		assertEquals(1, items(i -> "_DESelf_Level".equals(i.optString("eventId"))).size());
	}

	@Test
	public void events() throws Exception {
		start(1);
		Map<String, String> mode = new HashMap<String, String>();
		mode.put("mode", "hard");
		DCEvent.onEvent("open");
		// A label is sent as a param named after the event id, so buy carries buy = sword.
		DCEvent.onEvent("buy", "sword");
		DCEvent.onEvent("fight", mode);
		// The count travels as the string "3" under _DESelf_Count.
		DCEvent.onEventCount("click", 3);
		DCEvent.onEventDuration("watch", 1500);
		// Timers are keyed by event id, and boss also by the label b1; the 50 ms sleep gives both
		// a measured duration of at least 50.
		DCEvent.onEventBegin("load");
		DCEvent.onEventBegin("boss", mode, "b1");
		Thread.sleep(50);
		DCEvent.onEventEnd("load");
		// Ending boss under a label that was never begun emits nothing, so exactly one boss item
		// appears, carrying the params given at begin.
		DCEvent.onEventEnd("boss", "b2");
		DCEvent.onEventEnd("boss", "b1");
		DCAgent.uploadNow();
		event("open");
		assertEquals("sword", params(event("buy")).getString("buy"));
		assertEquals("hard", params(event("fight")).getString("mode"));
		assertEquals("3", params(event("click")).getString("_DESelf_Count"));
		assertEquals(1500, event("watch").getLong("duration"));
		assertTrue(event("load").getLong("duration") >= 50);
		assertTrue(event("boss").getLong("duration") >= 50);
		assertEquals("hard", params(event("boss")).getString("mode"));
		assertEquals(1, items(i -> "boss".equals(i.optString("eventId"))).size());
	}

	@Test
	public void eventBeforeLoginKeptUntilLogin() throws Exception {
		start(2);
		// In mode 2 with no one logged in the event is held back, so the earliest upload the
		// collector holds has no items array at all.
		DCEvent.onEventBeforeLogin("tutorial", null, 5000);
		DCAgent.uploadNow();
		assertFalse(took(u -> true).has("items"));
		DCAccount.login("a1");
		DCAgent.uploadNow();
		// After login the held event goes out as _DESelf_BeforeLogin_Event, with the original id
		// as a param of that name, the given 5000 ms duration, and the new account.
		JSONObject event = event("_DESelf_BeforeLogin_Event");
		assertEquals("tutorial", params(event).getString("_DESelf_BeforeLogin_Event"));
		assertEquals(5000, event.getLong("duration"));
		assertEquals("a1", account(took(u -> has(u, "_DESelf_BeforeLogin_Event"))).getString("accountId"));
	}

	@Test
	public void coins() throws Exception {
		start(1);
		// Each coin call also emits a _DESelf_Coin_Num item, hence two of them below; numbers
		// travel as strings.
		DCCoin.gain("c1", "gold", 100, 500);
		DCCoin.lostInLevel("c2", "gold", 30, 470, "L3");
		DCAgent.uploadNow();
		JSONObject gain = params(event("_DESelf_Coin_Gain"));
		assertEquals("c1", gain.getString("id"));
		assertEquals("100", gain.getString("num"));
		assertEquals("gold", gain.getString("coinType"));
		JSONObject lost = params(event("_DESelf_Coin_Lost"));
		assertEquals("30", lost.getString("num"));
		assertEquals("L3", lost.getString("levelsId"));
		assertEquals(2, items(i -> "_DESelf_Coin_Num".equals(i.optString("eventId"))).size());
	}

	@Test
	public void items() throws Exception {
		start(1);
		DCItem.buy("sword", "weapon", 1, 50, "gold", "shop");
		DCItem.consumeInLevel("potion", "drug", 2, "heal", "L1");
		// An empty reason is sent as "-".
		DCItem.get("shield", "armor", 1, "");
		DCAgent.uploadNow();
		JSONObject buy = params(event("_DESelf_ItemBuy"));
		assertEquals("sword", buy.getString("itemId"));
		assertEquals("50", buy.getString("virtualCurrency"));
		assertEquals("shop", buy.getString("consumePoint"));
		JSONObject use = params(event("_DESelf_ItemUse"));
		assertEquals("2", use.getString("itemCnt"));
		assertEquals("L1", use.getString("levelsId"));
		assertEquals("-", params(event("_DESelf_ItemGet")).getString("reason"));
	}

	@Test
	public void virtualCurrencyPayment() throws Exception {
		start(1);
		// No uploadNow: the payment itself leads to an upload, which took waits for; in mode 1 its
		// accountId is the UID and the account gains a lastPaymentTime.
		DCVirtualCurrency.paymentSuccess("o1", "iap1", 6.0, "CNY", "card");
		JSONObject upload = took(u -> !items(u, i -> "payment".equals(i.optString("type"))).isEmpty());
		JSONObject payment = items(upload, i -> "payment".equals(i.optString("type"))).get(0);
		assertEquals(6.0, payment.getDouble("currencyAmount"), 0);
		assertEquals("CNY", payment.getString("currencyType"));
		assertEquals("card", payment.getString("paymentType"));
		assertEquals("iap1", payment.getString("iapId"));
		assertEquals("o1", payment.getJSONObject("extra").getString("OrderId"));
		assertEquals(DCAgent.getUID(), payment.getString("accountId"));
		assertTrue(account(upload).getLong("lastPaymentTime") > 0);
	}

	@Test
	public void levels() throws Exception {
		start(1);
		DCLevels.begin("L1");
		DCLevels.complete("L1");
		DCLevels.begin("L2");
		DCLevels.fail("L2", "boss");
		DCAgent.uploadNow();
		assertEquals("L1", params(event("_DESelf_LevelsBegin")).getString("levelId"));
		// items keeps upload and item order, so ends[0] is L1's completion with result 1 and
		// ends[1] the L2 failure with result 0 and its fail point.
		List<JSONObject> ends = items(i -> "_DESelf_LevelsEnd".equals(i.optString("eventId")));
		assertEquals(2, ends.size());
		assertEquals("1", params(ends.get(0)).getString("result"));
		assertEquals("L2", params(ends.get(1)).getString("levelId"));
		assertEquals("0", params(ends.get(1)).getString("result"));
		assertEquals("boss", params(ends.get(1)).getString("failPoint"));
	}

	@Test
	public void tasks() throws Exception {
		start(1);
		// The task type travels as a string: the int 2 as "2", DCTaskType.DAILY as "4".
		DCTask.begin("t1", 2);
		DCTask.complete("t1");
		DCTask.begin("t2", DCTaskType.DAILY);
		DCTask.fail("t2", "timeout");
		DCAgent.uploadNow();
		event("_DESelf_TaskBegin");
		List<JSONObject> begins = items(i -> "_DESelf_TaskBegin".equals(i.optString("eventId")));
		assertEquals("2", params(begins.get(0)).getString("taskType"));
		assertEquals("4", params(begins.get(1)).getString("taskType"));
		List<JSONObject> ends = items(i -> "_DESelf_TaskEnd".equals(i.optString("eventId")));
		assertEquals(2, ends.size());
		assertEquals("1", params(ends.get(0)).getString("result"));
		assertEquals("timeout", params(ends.get(1)).getString("reason"));
	}

	@Test
	public void errorReports() throws Exception {
		start(1);
		// A Throwable becomes content holding its class and message; a plain string is sent as
		// content unchanged.
		DCAgent.reportError("oops", new IllegalStateException("bad state"));
		DCAgent.reportError("plain", "at somewhere");
		DCAgent.uploadNow();
		event("_DESelf_UserDefined_ErrorReport_2");
		List<JSONObject> errors = items(i -> "_DESelf_UserDefined_ErrorReport_2".equals(i.optString("eventId")));
		assertEquals("oops", params(errors.get(0)).getString("title"));
		assertTrue(params(errors.get(0)).getString("content").contains("IllegalStateException: bad state"));
		assertEquals("at somewhere", params(errors.get(1)).getString("content"));
	}

	@Test
	public void onlineParametersUpToTheEnginesUpdateComplete() throws Exception {
		// The collector hands these out as online parameters; "9000000000" is beyond int range and
		// is read with getParameterLong, and a missing key falls back to the default, 7.
		collector.params.put("greeting", "hi");
		collector.params.put("lives", "3");
		collector.params.put("seed", "9000000000");
		collector.params.put("night", "true");
		start(1);
		DCCocos2dConfigParams.update();
		// The listener ends in the engine's native updateComplete, which Robolectric has no
		// library for: reaching it shows as its UnsatisfiedLinkError on the main looper.
		UnsatisfiedLinkError reached = assertThrows(UnsatisfiedLinkError.class, () -> Loop.until(() -> false));
		assertTrue(reached.getMessage().contains("updateComplete"));
		assertEquals("hi", DCCocos2dConfigParams.getParameterString("greeting", null));
		assertEquals(3, DCCocos2dConfigParams.getParameterInt("lives", 0));
		assertEquals(9000000000L, DCCocos2dConfigParams.getParameterLong("seed", 0));
		assertTrue(DCCocos2dConfigParams.getParameterBoolean("night", false));
		assertEquals(7, DCCocos2dConfigParams.getParameterInt("missing", 7));
	}

	@Test
	public void resentOnReconnect() throws Exception {
		start(1);
		// The refused upload must stay queued until the connectivity broadcast makes the receiver
		// resend it and set lastTime.
		collector.accepting = false;
		DCEvent.onEvent("offline");
		DCAgent.uploadNow();
		Loop.until(() -> collector.refused > 0);
		collector.accepting = true;
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		event("offline");
		Loop.until(() -> DCMessageReceiver.lastTime > 0);
		// Taken once, it is gone from the queue.
		DCEvent.onEvent("online");
		DCAgent.uploadNow();
		event("online");
		assertEquals(1, items(i -> "offline".equals(i.optString("eventId"))).size());
	}

	@Test
	public void callsBeforeInitAreRefused() throws Exception {
		// Before initConfig the getters return empty strings and every call below is dropped; the
		// timer begun here is unknown when ended after init, so afterInit is the single item and
		// level stays 0.
		assertEquals("", DCAgent.getUID());
		assertEquals("", DCAccount.getAccountId());
		DCEvent.onEvent("early");
		DCEvent.onEventBegin("earlyTimer");
		DCCoin.gain("c1", "gold", 1, 1);
		DCItem.get("shield", "armor", 1, "found");
		DCAccount.setLevel(2);
		DCAgent.reportError("early", "x");
		start(1);
		DCEvent.onEventEnd("earlyTimer");
		DCEvent.onEvent("afterInit");
		DCAgent.uploadNow();
		JSONObject upload = took(u -> has(u, "afterInit"));
		assertEquals(1, upload.getJSONArray("items").length());
		assertEquals(0, account(upload).getInt("level"));
	}

	@Test
	public void defaultModeIgnoresLogin() throws Exception {
		// In mode 1 login, logout and onEventBeforeLogin change nothing: the account id stays the
		// UID and no before-login event is sent.
		start(1);
		DCAccount.login("a1");
		DCAccount.logout();
		DCEvent.onEventBeforeLogin("tutorial", null, 1);
		assertEquals(DCAgent.getUID(), DCAccount.getAccountId());
		DCEvent.onEvent("played");
		DCAgent.uploadNow();
		JSONObject upload = took(u -> has(u, "played"));
		assertEquals(DCAgent.getUID(), account(upload).getString("accountId"));
		assertFalse(has(upload, "_DESelf_BeforeLogin_Event"));
	}

	@Test
	public void paymentAmountMustBePositive() throws Exception {
		start(1);
		// Amounts of 0 and below are dropped, so only o1 reaches the collector.
		DCVirtualCurrency.paymentSuccess("o0", "iap1", 0, "CNY", "card");
		DCVirtualCurrency.paymentSuccess("o-", "iap1", -1, "CNY", "card");
		DCVirtualCurrency.paymentSuccess("o1", "iap1", 1, "CNY", "card");
		JSONObject upload = took(u -> !items(u, i -> "payment".equals(i.optString("type"))).isEmpty());
		List<JSONObject> payments = items(upload, i -> "payment".equals(i.optString("type")));
		assertEquals(1, payments.size());
		assertEquals("o1", payments.get(0).getJSONObject("extra").getString("OrderId"));
	}

	@Test
	public void uploadIntervalBounds() {
		// Seconds are taken only strictly between 30 and 12 hours: 30 and 43 200 leave the 60 000
		// ms default, 31 gives 31 000 and 43 199 gives 43 199 000, which still fits an int.
		DCAgent.setUploadInterval(30);
		DCAgent.setUploadInterval(12 * 60 * 60);
		assertEquals(60 * 1000, SdkCore.uploadIntervalMillis);
		DCAgent.setUploadInterval(31);
		assertEquals(31 * 1000, SdkCore.uploadIntervalMillis);
		DCAgent.setUploadInterval(12 * 60 * 60 - 1);
		assertEquals((12 * 60 * 60 - 1) * 1000, SdkCore.uploadIntervalMillis);
		// Once started, the interval is fixed and 100 s is ignored.
		start(1);
		DCAgent.setUploadInterval(100);
		assertEquals((12 * 60 * 60 - 1) * 1000, SdkCore.uploadIntervalMillis);
	}

	private void start(int mode) {
		// The report mode is set before initConfig, and onResume begins the session.
		DCAgent.setReportMode(mode);
		DCAgent.initConfig(context, "key1", "tv");
		DCAgent.onResume(context);
	}

	/** Waits until the collector took an upload that passes test, and gives the first such. */
	private JSONObject took(Predicate<JSONObject> test) {
		// A one-slot array lets the lambda hand back the match; each poll parses every body again,
		// so the first passing upload in collector order wins.
		JSONObject[] found = new JSONObject[1];
		Loop.until(() -> {
			for (JSONObject upload : uploads()) {
				if (test.test(upload)) {
					found[0] = upload;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Waits until the collector took an item that passes test, and gives the first such. */
	private JSONObject item(Predicate<JSONObject> test) {
		// Returns the first passing item of the first upload that has one, which is the earliest
		// such item across all uploads.
		return items(took(u -> !items(u, test).isEmpty()), test).get(0);
	}

	private JSONObject event(String eventId) {
		return item(i -> eventId.equals(i.optString("eventId")));
	}

	/** The items of every upload taken, in order, that pass test. */
	private List<JSONObject> items(Predicate<JSONObject> test) {
		// Reads the uploads as they stand, without waiting, so callers use took or item first to
		// be sure the data arrived.
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject upload : uploads()) {
			found.addAll(items(upload, test));
		}
		return found;
	}

	private static List<JSONObject> items(JSONObject upload, Predicate<JSONObject> test) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		// An upload without items yields an empty list rather than failing.
		JSONArray items = upload.optJSONArray("items");
		for (int i = 0; items != null && i < items.length(); i++) {
			if (test.test(items.optJSONObject(i))) {
				found.add(items.optJSONObject(i));
			}
		}
		return found;
	}

	private static boolean has(JSONObject upload, String eventId) {
		return !items(upload, i -> eventId.equals(i.optString("eventId"))).isEmpty();
	}

	private static JSONObject account(JSONObject upload) {
		// A missing account gives an empty object, so optString returns "" and predicates simply
		// fail instead of throwing.
		JSONObject account = upload.optJSONObject("account");
		return account == null ? new JSONObject() : account;
	}

	private static JSONObject params(JSONObject item) throws JSONException {
		return item.getJSONObject("params");
	}

	private List<JSONObject> uploads() {
		List<JSONObject> uploads = new ArrayList<JSONObject>();
		for (String body : collector.uploads) {
			try {
				uploads.add(new JSONObject(body));
			} catch (JSONException e) {
				// An unparsable body fails the test with the body as the message.
				throw new AssertionError(body, e);
			}
		}
		return uploads;
	}
}
