/*
 * Records item purchases, consumption and acquisitions as custom events. Each public method passes
 * its arguments to one of three private builders. A builder drops the call with an error log
 * unless SdkState.initialized is set. Otherwise it cleans the string fields, attaches optional
 * level and account-level attributes, and hands the map to DCEvent.onEvent under a fixed event
 * name. The in-level variants differ from the plain ones only by a non-null levelId, and each
 * public method then records its own API name with ApiTracker, again only when initialized.
 */
package com.dataeye.tv;

import android.text.TextUtils;

import com.dataeye.core.AccountState;
import com.dataeye.core.ApiTracker;
import com.dataeye.core.Logger;
import com.dataeye.core.SdkState;
import com.dataeye.core.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 针对所有的道具购买行为进行数据统计。 该类中的所有接口函数在APP初始化之前调用无效。
 */
public class DCItem {

	/**
	 * 玩家使用不同的途径购买道具后，调用该函数根据道具名称、数量、价格统计道具销售。
	 * 
	 * @param itemId
	 *            道具ID
	 * @param itemType
	 *            道具类型
	 * @param itemCnt
	 *            购买的道具数量
	 * @param vituralCurrency
	 *            购买道具花费的虚拟币数量
	 * @param currencyType
	 *            货币类型
	 * @param consumePoint
	 *            玩家消费点
	 */
	public static void buy(String itemId, String itemType, int itemCnt,
			long vituralCurrency, String currencyType, String consumePoint) {
		// Passing null as levelId leaves the levelsId attribute out, which is all that separates
		// buy from buyInLevel.
		sendBuyEvent(itemId, itemType, itemCnt, vituralCurrency, currencyType,
				consumePoint, null);
		// Checked again here because the builder only logs on failure; an uninitialized call logs
		// an error and skips tracking.
		if (SdkState.initialized) {
			ApiTracker.track("DCItem_buy ");
		}
	}

	/**
	 * 玩家在某个关卡购买不同的道具后，调用该函数根据道具名称、数量、价格、关卡统计道具销售。
	 * 
	 * @param itemId
	 *            道具ID
	 * @param itemType
	 *            道具类型
	 * @param itemCnt
	 *            购买的道具数量
	 * @param vituralCurrency
	 *            购买道具的虚拟币数量
	 * @param currencyType
	 *            货币类型
	 * @param consumePoint
	 *            玩家消费点
	 * @param levelId
	 *            关卡标记
	 */
	public static void buyInLevel(String itemId, String itemType,
			int itemCnt, long vituralCurrency, String currencyType,
			String consumePoint, String levelId) {
		sendBuyEvent(itemId, itemType, itemCnt, vituralCurrency, currencyType,
				consumePoint, levelId);
		if (SdkState.initialized) {
			ApiTracker.track("DCItem_buyInLevel ");
		}
	}

	/**
	 * 玩家消耗不同道具调用该函数根据道具类型、数量、消耗原因统计。
	 * 
	 * @param itemId
	 *            道具ID
	 * @param itemType
	 *            道具类型
	 * @param itemCnt
	 *            购消耗道具数量
	 * @param reason
	 *            道具消耗原因
	 */
	public static void consume(String itemId, String itemType, int itemCnt,
			String reason) {
		sendConsumeEvent(itemId, itemType, itemCnt, reason, null);
		if (SdkState.initialized) {
			ApiTracker.track("DCItem_consume ");
		}
	}

	/**
	 * 玩家在某个关卡消耗不同道具调用该函数根据道具类型、数量、消耗原因、关卡统计。
	 * 
	 * @param itemId
	 *            道具ID
	 * @param itemType
	 *            道具类型
	 * @param itemCnt
	 *            购消耗道具数量
	 * @param reason
	 *            道具消耗原因
	 * @param levelId
	 *            关卡标记
	 */
	public static void consumeInLevel(String itemId, String itemType,
			int itemCnt, String reason, String levelId) {
		sendConsumeEvent(itemId, itemType, itemCnt, reason, levelId);
		if (SdkState.initialized) {
			ApiTracker.track("DCItem_consumeInLevel ");
		}
	}

	/**
	 * 玩家通过不同的途径获取道具后，调用该函数根据道具、数量、获取原因统计。
	 * 
	 * @param itemId
	 *            道具ID
	 * @param itemType
	 *            道具类型
	 * @param itemCnt
	 *            获得的道具数量
	 * @param reason
	 *            获得的原因
	 */
	public static void get(String itemId, String itemType, int itemCnt,
			String reason) {
		sendGetEvent(itemId, itemType, itemCnt, reason, null);
		if (SdkState.initialized) {
			ApiTracker.track("DCItem_get ");
		}
	}

	/**
	 * 玩家在某个关卡通过不同的途径获得道具，调用该函数根据道具、数量、获得原因、关卡ID统计。
	 * 
	 * @param itemId
	 *            道具ID
	 * @param itemType
	 *            道具类型
	 * @param itemCnt
	 *            获得的道具数量
	 * @param reason
	 *            获得道具的原因
	 * @param levelId
	 *            关卡标签
	 */
	public static void getInLevel(String itemId, String itemType,
			int itemCnt, String reason, String levelId) {
		sendGetEvent(itemId, itemType, itemCnt, reason, levelId);
		if (SdkState.initialized) {
			ApiTracker.track("DCItem_getInLevel ");
		}
	}

	/**
	 * Builds the purchase event; the error text names buy() for both buy and buyInLevel.
	 */
	private static void sendBuyEvent(String itemId, String itemType,
			int itemCnt, long vituralCurrency, String currencyType,
			String consumePoint, String levelId) {
		if (!SdkState.initialized) {
			Logger.error("Invoke DCItem.buy() fail , DataEye SDK need init first!");
		} else {
			// Empty or null strings become "-" and others pass through Utils.sanitize; e.g. an
			// itemType of "" is sent as "-".
			itemId = (TextUtils.isEmpty(itemId)) ? "-" : Utils.sanitize(itemId);
			itemType = (TextUtils.isEmpty(itemType)) ? "-" : Utils
					.sanitize(itemType);
			currencyType = (TextUtils.isEmpty(currencyType)) ? "-" : Utils
					.sanitize(currencyType);
			consumePoint = (TextUtils.isEmpty(consumePoint)) ? "-" : Utils
					.sanitize(consumePoint);

			Map<String, String> event = new HashMap<String, String>();

			event.put("itemId", itemId);
			event.put("itemType", itemType);
			// Counts are not range-checked: 0 or negative values are sent as their decimal text,
			// e.g. -3 becomes "-3".
			event.put("itemCnt", String.valueOf(itemCnt));
			// Both StringBuilder wrappers yield the same text as String.valueOf alone.
			event.put("virtualCurrency", new StringBuilder(String
					.valueOf(vituralCurrency)).toString());
			event.put("currencyType", new StringBuilder(String
					.valueOf(currencyType)).toString());
			event.put("consumePoint", consumePoint);
			// levelId is added as given, without sanitizing, under the key levelsId.
			if (!TextUtils.isEmpty(levelId)) {
				event.put("levelsId", levelId);
			}

			// Account level is attached only when an account exists and its level is non-zero; a
			// level of 0 leaves accountLevel out.
			if ((AccountState.getAccount() != null) && (AccountState.getAccount().level != 0)) {
				event.put("accountLevel", String.valueOf(AccountState.getAccount().level));
			}
			// Sent under the fixed name _DESelf_ItemBuy; consumption and acquisition use
			// _DESelf_ItemUse and _DESelf_ItemGet.
			DCEvent.onEvent("_DESelf_ItemBuy", event);
		}
	}

	/**
	 * Builds the consumption event with a reason instead of price fields; the error text names
	 * consume() for both entry points.
	 */
	private static void sendConsumeEvent(String itemId, String itemType,
			int itemCnt, String reason, String levelId) {
		if (!SdkState.initialized) {
			Logger.error("Invoke DCItem.consume() fail , DataEye SDK need init first!");
		} else {
			itemId = (TextUtils.isEmpty(itemId)) ? "-" : Utils.sanitize(itemId);
			itemType = (TextUtils.isEmpty(itemType)) ? "-" : Utils
					.sanitize(itemType);
			// A missing reason is sent as "-" rather than being rejected.
			reason = (TextUtils.isEmpty(reason)) ? "-" : Utils.sanitize(reason);

			Map<String, String> event = new HashMap<String, String>();

			event.put("itemId", itemId);
			event.put("itemType", itemType);
			event.put("itemCnt", String.valueOf(itemCnt));
			event.put("reason", reason);
			if (!TextUtils.isEmpty(levelId)) {
				event.put("levelsId", levelId);
			}
			if ((AccountState.getAccount() != null) && (AccountState.getAccount().level != 0)) {
				event.put("accountLevel", String.valueOf(AccountState.getAccount().level));
			}

			DCEvent.onEvent("_DESelf_ItemUse", event);
		}
	}

	/**
	 * Builds the acquisition event, which has the same shape as the consumption event and differs
	 * only in the event name and the error text.
	 */
	private static void sendGetEvent(String itemId, String itemType,
			int itemCnt, String reason, String levelId) {
		if (!SdkState.initialized) {
			Logger.error("Invoke DCItem.get() fail , DataEye SDK need init first!");
		} else {
			itemId = (TextUtils.isEmpty(itemId)) ? "-" : Utils.sanitize(itemId);
			itemType = (TextUtils.isEmpty(itemType)) ? "-" : Utils
					.sanitize(itemType);
			reason = (TextUtils.isEmpty(reason)) ? "-" : Utils.sanitize(reason);

			Map<String, String> event = new HashMap<String, String>();

			event.put("itemId", itemId);
			event.put("itemType", itemType);
			event.put("itemCnt", String.valueOf(itemCnt));
			event.put("reason", reason);

			if (!TextUtils.isEmpty(levelId)) {
				event.put("levelsId", levelId);
			}

			if ((AccountState.getAccount() != null) && (AccountState.getAccount().level != 0)) {
				event.put("accountLevel", String.valueOf(AccountState.getAccount().level));
			}
			DCEvent.onEvent("_DESelf_ItemGet", event);
		}
	}
}
