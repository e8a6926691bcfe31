/*
 * Tracks level play as a timed pair of events keyed by levelId. begin logs a one-off start event
 * and opens a timed _DESelf_LevelsEnd through DCEvent.onEventBegin. complete and fail close the
 * timed event for the same levelId through onEventEnd, with result 1 or 0. Every call is dropped
 * with an error unless an account exists and levelId is non-empty.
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
 * 针对关卡行为进行数据统计。 该类中的所有接口函数在APP初始化之前调用无效。
 */
public class DCLevels {

	/**
	 * 玩家开始某个关卡时调用，根据关卡ID统计关卡（或副本）发生的时长和人数。
	 * 
	 * @param levelId
	 *            关卡Id
	 */
	public static void begin(String levelId) {
		if (AccountState.getAccount() == null) {
			Logger.error("Invoke DCLevels.begin() fail , DataEye SDK need init first!");
		} else if (TextUtils.isEmpty(levelId)) {
			Logger.error("Invoke DCLevels.begin() fail , levelId is empty!");
		} else {
			Map<String, String> attributes = new HashMap<String, String>();
			attributes.put("levelId", levelId);
			// Login time and, in complete and fail, end time come from SdkState.getLoginTime and
			// Utils.currentTimeSeconds, sent as decimal text.
			attributes.put("loginTime", String.valueOf(SdkState.getLoginTime()));
			// Repeats the account check above; a level of 0 leaves the level attribute out.
			if ((AccountState.getAccount() != null) && (AccountState.getAccount().level != 0)) {
				attributes.put("level", String.valueOf(AccountState.getAccount().level));
			}
			DCEvent.onEvent("_DESelf_LevelsBegin", attributes);
			// The same attributes map is passed to both calls, and the unsanitized levelId is the
			// key that complete and fail must repeat exactly.
			DCEvent.onEventBegin("_DESelf_LevelsEnd", attributes, levelId);
			// Tracking depends on SdkState.initialized, a separate check from the account guard
			// above.
			if (SdkState.initialized)
				ApiTracker.track("DCLevels_begin");
		}
	}

	/**
	 * 玩家完成某个关卡时调用，根据关卡ID统计关卡（或副本）的完成率。
	 * 
	 * @param levelId
	 *            关卡Id
	 */
	public static void complete(String levelId) {
		if (AccountState.getAccount() == null) {
			Logger.error("Invoke DCLevels.complete() fail , DataEye SDK need init first!");
		} else if (TextUtils.isEmpty(levelId)) {
			Logger.error("Invoke DCLevels.complete() fail , levelId is empty!");
		} else {
			Map<String, String> attributes = new HashMap<String, String>();

			attributes.put("levelId", levelId);
			attributes.put("loginTime", String.valueOf(SdkState.getLoginTime()));
			attributes.put("endTime", String.valueOf(Utils.currentTimeSeconds()));

			if ((AccountState.getAccount() != null) && (AccountState.getAccount().level != 0)) {
				attributes.put("level", String.valueOf(AccountState.getAccount().level));
			}

			attributes.put("result", "1");
			DCEvent.onEventEnd("_DESelf_LevelsEnd", attributes, levelId);
			if (SdkState.initialized)
				ApiTracker.track("DCLevels_complete");
		}
	}

	/**
	 * 玩家在某个关卡中失败时调用，根据关卡ID、失败点统计关卡（或副本）的失败点。
	 * 
	 * @param levelId
	 *            关卡Id
	 * @param failPoint
	 *            失败点
	 */
	public static void fail(String levelId, String failPoint) {
		if (AccountState.getAccount() == null) {
			Logger.error("Invoke DCLevels.fail() fail , DataEye SDK need init first!");
		} else if (TextUtils.isEmpty(levelId)) {
			Logger.error("Invoke DCLevels.fail() fail , levelId is empty!");
		} else {
			// Only the fail point is cleaned: empty becomes "-", e.g. fail("L3", "") sends a
			// failPoint of "-".
			failPoint = (TextUtils.isEmpty(failPoint)) ? "-" : Utils.sanitize(failPoint);
			Map<String, String> attributes = new HashMap<String, String>();
			attributes.put("levelId", levelId);
			attributes.put("result", "0");
			attributes.put("loginTime", String.valueOf(SdkState.getLoginTime()));
			attributes.put("endTime", String.valueOf(Utils.currentTimeSeconds()));

			if ((AccountState.getAccount() != null) && (AccountState.getAccount().level != 0)) {
				attributes.put("level", String.valueOf(AccountState.getAccount().level));
			}

			attributes.put("failPoint", failPoint);
			DCEvent.onEventEnd("_DESelf_LevelsEnd", attributes, levelId);
			if (SdkState.initialized)
				ApiTracker.track("DCLevels_fail");
		}
	}
}
