package com.dataeye.tv;

import android.text.TextUtils;

import com.dataeye.core.AccountManager;
import com.dataeye.core.ApiTracker;
import com.dataeye.core.CommonUtil;
import com.dataeye.core.Logger;
import com.dataeye.core.SdkCore;

import java.util.HashMap;
import java.util.Map;

/**
 * 虚拟币类<br>
 * 
 */
public class DCCoin {

	/**
	 * 虚拟币-减少虚拟币</br>
	 * 
	 * <p>
	 * <b>如需要统计虚拟币在特定关卡中的消耗情况，可使用
	 * {@link #lostInLevel(String, String, long, long, String)}代替。</b>
	 * </p>
	 * 
	 * @param id
	 *            虚拟币id
	 * @param type
	 *            虚拟币类型，例如金币等
	 * @param amount
	 *            虚拟币数量
	 * @param balance
	 *            剩余额度
	 */
	public static void lost(String id, String type, long amount, long balance) {
		// The init check is done in reportCoinLost. The API use is recorded only when the SDK is
		// initialized.
		DCCoin.reportCoinLost(id, type, amount, balance, null);
		if (SdkCore.initialized) {
			ApiTracker.record("DCCoin_lost");
		}
	}

	/**
	 * 减少虚拟币（基于关卡参数上报接口调用） <br>
	 * 
	 * @param id
	 *            虚拟币id
	 * @param type
	 *            虚拟币类型，例如金币等
	 * @param amount
	 *            虚拟币数量
	 * @param balance
	 *            剩余额度
	 * @param levelId
	 *            关卡Id
	 */
	public static void lostInLevel(String id, String type, long amount, long balance,
			String levelId) {
		DCCoin.reportCoinLost(id, type, amount, balance, levelId);
		if (SdkCore.initialized) {
			ApiTracker.record("DCCoin_lostInLevel");
		}
	}

	/**
	 * Shared by lost and lostInLevel. It sends "_DESelf_Coin_Lost", then a separate balance event
	 * through setCoinNum.
	 */
	private static void reportCoinLost(String id, String coinType, long amount,
			long balance, String levelId) {
		if (!SdkCore.initialized) {
			Logger.error("Invoke DCCoin.lost() fail , DataEye SDK need init first!");
			return;
		}
		Map<String, String> coinData = new HashMap<String, String>();
		// The id goes in unchecked, and HashMap accepts a null value.
		coinData.put("id", id);
		coinData.put("num", amount + "");
		if (!TextUtils.isEmpty(coinType)) {
			coinData.put("coinType", coinType);
		}
		if (!TextUtils.isEmpty(levelId)) {
			// The key is "levelsId", with an s, and it is omitted when levelId is empty.
			coinData.put("levelsId", levelId);
		}
		// accountLevel is left out while the level is still 0.
		if (AccountManager.getAccountInfo().level != 0) {
			coinData.put("accountLevel", AccountManager.getAccountInfo().level + "");
		}
		DCEvent.onEvent("_DESelf_Coin_Lost", coinData);
		DCCoin.setCoinNum(balance, coinType);
	}

	/**
	 * 虚拟币-增加虚拟币</br>
	 * 
	 * <p>
	 * <b>如需要统计虚拟币在特定关卡中的产出情况，可使用
	 * {@link #gainInLevel(String, String, long, long, String)}代替。</b>
	 * </p>
	 * 
	 * @param id
	 *            虚拟币id
	 * @param coinType
	 *            虚拟币类型，例如金币，钻石等
	 * @param amount
	 *            虚拟币数量
	 * @param balance
	 *            剩余额度
	 */
	public static void gain(String id, String coinType, long amount, long balance) {
		DCCoin.reportCoinGain(id, coinType, amount, balance, null);
		if (SdkCore.initialized) {
			ApiTracker.record("DCCoin_gain");
		}
	}

	/**
	 * 增加虚拟币（基于关卡参数上报接口调用）</br>
	 * 
	 * @param id
	 *            虚拟币id
	 * @param type
	 *            虚拟币类型，例如金币，钻石等
	 * @param amount
	 *            虚拟币数量
	 * @param balance
	 *            剩余额度
	 * @param levelId
	 *            关卡Id
	 */
	public static void gainInLevel(String id, String type, long amount, long balance,
			String levelId) {
		DCCoin.reportCoinGain(id, type, amount, balance, levelId);
		if (SdkCore.initialized) {
			ApiTracker.record("DCCoin_gainInLevel");
		}
	}

	/**
	 * Mirrors reportCoinLost but sends "_DESelf_Coin_Gain". The keys are the same; only the order
	 * they are added differs.
	 */
	private static void reportCoinGain(String id, String coinType, long amount,
			long balance, String levelId) {
		if (!SdkCore.initialized) {
			Logger.error("Invoke DCCoin.gain() fail , DataEye SDK need init first!");
			return;
		}
		Map<String, String> coinData = new HashMap<String, String>();
		coinData.put("id", id);
		coinData.put("num", amount + "");
		if (!TextUtils.isEmpty(levelId)) {
			coinData.put("levelsId", levelId);
		}
		if (AccountManager.getAccountInfo().level != 0) {
			coinData.put("accountLevel", AccountManager.getAccountInfo().level + "");
		}
		if (!TextUtils.isEmpty(coinType)) {
			coinData.put("coinType", coinType);
		}
		DCEvent.onEvent("_DESelf_Coin_Gain", coinData);
		DCCoin.setCoinNum(balance, coinType);
	}

	/**
	 * 虚拟币-虚拟币剩余额度</br>
	 * 
	 * @param coinNum
	 *            虚拟币剩余额度
	 * @param coinType
	 *            虚拟币类型，例如：金币
	 */
	public static void setCoinNum(long coinNum, String coinType) {
		// This method has no init check of its own. "seq" holds the current time, so balance
		// reports can be ordered.
		Map<String, String> balanceData = new HashMap<String, String>();
		balanceData.put("total", coinNum + "");
		balanceData.put("seq", CommonUtil.currentTime() + "");
		if (!TextUtils.isEmpty(coinType)) {
			balanceData.put("coinType", coinType);
		}
		DCEvent.onEvent("_DESelf_Coin_Num", balanceData);
		if (SdkCore.initialized) {
			ApiTracker.record("DCCoin_setCoinNum");
		}
	}
}
