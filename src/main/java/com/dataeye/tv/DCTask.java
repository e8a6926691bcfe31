/*
 * Tracks game tasks as a timed pair of events keyed by task id. begin sends _DESelf_TaskBegin and
 * opens the timed _DESelf_TaskEnd. complete and fail close it with result 1 or 0, and fail also
 * adds a reason. Each call needs an account to exist; otherwise it only logs an error.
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
 * 针对游戏任务发布、任务完成情况等数据进行数据统计。 该类中的所有接口函数在APP初始化之前调用无效。
 */
public class DCTask {
	/**
	 * 玩家接受某个任务后，调用该函数自定义任务ID和任务类型进行数据统计。
	 * 
	 * @param taskId
	 *            任务ID，开发者需保证该字段在程序中的值唯一
	 * @param taskType
	 *            任务类型，int类型，开发者可根据需求自己定义。
	 */
	public static void begin(String taskId, int taskType) {
		// The int form converts the id with DCTaskType.typeId2Type and delegates, so both
		// overloads share one path.
		begin(taskId, DCTaskType.typeId2Type(taskType));
	}

	/**
	 * 玩家接受某个任务后，调用该函数自定义任务ID和任务类型进行数据统计。
	 * 
	 * @param taskId
	 *            任务ID，开发者需保证该字段在程序中的值唯一
	 * @param taskType
	 *            任务类型
	 */
	public static void begin(String taskId, DCTaskType taskType) {
		if (AccountState.getAccount() == null) {
			Logger.error("Invoke DCTask.begin() fail , DataEye SDK need init first!");
		} else {
			Map<String, String> attributes = new HashMap<String, String>();

			// Unlike DCLevels, an empty id is not rejected: it becomes "-", so every task begun
			// with an empty or null id shares the key "-".
			taskId = TextUtils.isEmpty(taskId) ? "-" : Utils.sanitize(taskId);

			attributes.put("taskId", taskId);
			// The type is sent as the number from taskType.val().
			attributes.put("taskType", String.valueOf(taskType.val()));

			if ((AccountState.getAccount() != null) && (AccountState.getAccount().level != 0)) {
				attributes.put("level", String.valueOf(AccountState.getAccount().level));
			}
			DCEvent.onEvent("_DESelf_TaskBegin", attributes);
			// The cleaned taskId is the key; complete and fail clean their id with the same
			// expression before ending the event.
			DCEvent.onEventBegin("_DESelf_TaskEnd", attributes, taskId);
			if (SdkState.initialized)
				ApiTracker.track("DCTask_begin");
		}
	}

	/**
	 * 玩家完成任务后，调用该函数根据任务ID统计完成人数和比例。
	 * 
	 * @param taskId
	 *            任务ID
	 */
	public static void complete(String taskId) {
		if (AccountState.getAccount() == null) {
			Logger.error("Invoke DCTask.complete() fail , DataEye SDK need init first!");
		} else {
			taskId = TextUtils.isEmpty(taskId) ? "-" : Utils.sanitize(taskId);

			Map<String, String> attributes = new HashMap<String, String>();

			attributes.put("taskId", taskId);
			attributes.put("result", "1");
			// level is attached only for a non-zero account level, as in begin.
			if ((AccountState.getAccount() != null) && (AccountState.getAccount().level != 0)) {
				attributes.put("level", String.valueOf(AccountState.getAccount().level));
			}
			DCEvent.onEventEnd("_DESelf_TaskEnd", attributes, taskId);
			if (SdkState.initialized)
				ApiTracker.track("DCTask_complete");
		}
	}

	/**
	 * 玩家任务失败，调用该函数根据任务ID和失败原因统计失败人数和比率。
	 * 
	 * @param taskId
	 *            任务ID
	 * @param reason
	 *            任务失败原因
	 */
	public static void fail(String taskId, String reason) {
		if (AccountState.getAccount() == null) {
			Logger.error("Invoke DCTask.fail() fail , DataEye SDK need init first!");
		} else {
			taskId = TextUtils.isEmpty(taskId) ? "-" : Utils.sanitize(taskId);

			// A missing reason is sent as "-", e.g. fail("t1", null) sends reason "-" with result
			// 0.
			reason = TextUtils.isEmpty(reason) ? "-" : Utils.sanitize(reason);

			Map<String, String> attributes = new HashMap<String, String>();

			attributes.put("taskId", taskId);
			attributes.put("result", "0");
			attributes.put("reason", reason);
			if ((AccountState.getAccount() != null) && (AccountState.getAccount().level != 0)) {
				attributes.put("level", String.valueOf(AccountState.getAccount().level));
			}
			DCEvent.onEventEnd("_DESelf_TaskEnd", attributes, taskId);
			if (SdkState.initialized)
				ApiTracker.track("DCTask_fail");
		}
	}

}
