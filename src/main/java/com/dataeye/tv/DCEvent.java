/*
 * Builds EventRecord objects from the public event calls and hands them to SdkCore: instant events
 * through addEvent, pre-login events through addBeforeLoginEvent, and timed events through
 * beginTimedEvent and endTimedEvent. Ids pass through CommonUtil.formatId. Timed events are keyed
 * "DC_Event_" plus the formatted id, with "_" and the formatted flag added in the flag variants,
 * so an end call must rebuild its begin's key. ApiTracker records only calls made after
 * initialization whose id is non-empty and lacks the "_DESelf_" prefix, so SDK-internal events are
 * not counted as user calls.
 */
package com.dataeye.tv;

import android.text.TextUtils;

import com.dataeye.core.AccountManager;
import com.dataeye.core.ApiTracker;
import com.dataeye.core.CommonUtil;
import com.dataeye.core.Logger;
import com.dataeye.core.SdkCore;
import com.dataeye.model.EventRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件类
 * 
 */
public class DCEvent {

	/*
	 * 事件-上报事件
	 * 
	 * @param eventId 事务id
	 */
	public static void onEvent(String eventId) {
		// No initialization check: the record goes to SdkCore.addEvent whatever the SDK state, and
		// only the tracker call below depends on it.
		EventRecord event = new EventRecord();
		event.eventId = CommonUtil.formatId(eventId);
		event.startTime = CommonUtil.currentTime();
		event.endTime = CommonUtil.currentTime();
		SdkCore.addEvent(event);
		// The raw eventId, not the formatted one, decides whether the call counts as a user API
		// call.
		if (!TextUtils.isEmpty(eventId) && !eventId.startsWith("_DESelf_") && SdkCore.initialized) {
			ApiTracker.record("DCEvent_onEvent");
		}
	}

	/**
	 * 上报带一个参数的事件
	 * 
	 * 参数以eventId为key放入事件参数中
	 * 
	 * @param eventId 事务id
	 * @param paramter 事务参数1
	 */
	public static void onEvent(String eventId, String paramter) {
		EventRecord event = new EventRecord();
		Map<String, String> map = new HashMap<String, String>();
		// The parameter is keyed by the raw eventId while the record carries the formatted id;
		// onEvent("shop", "open") sends params {"shop": "open"}.
		map.put(eventId, paramter);
		event.eventId = CommonUtil.formatId(eventId);
		event.params = map;
		event.startTime = CommonUtil.currentTime();
		event.endTime = CommonUtil.currentTime();
		SdkCore.addEvent(event);
		if (!TextUtils.isEmpty(eventId) && !eventId.startsWith("_DESelf_") && SdkCore.initialized) {
			ApiTracker.record("DCEvent_onEvent");
		}
	}

	/**
	 * 事件-上报带事务参数的事件
	 * 
	 * @param eventId 事务id
	 * @param params 事务参数， Map中的key定义参数名称 key => value 自定义情况如{“level”:”1”}
	 */
	public static void onEvent(String eventId, Map params) {
		EventRecord event = new EventRecord();
		event.eventId = CommonUtil.formatId(eventId);
		// The caller's map is stored as the record's params directly, without a copy.
		event.params = params;
		event.startTime = CommonUtil.currentTime();
		event.endTime = CommonUtil.currentTime();
		SdkCore.addEvent(event);
		if (!TextUtils.isEmpty(eventId) && !eventId.startsWith("_DESelf_") && SdkCore.initialized) {
			ApiTracker.record("DCEvent_onEvent");
		}
	}

	/**
	 * 帐号进入应用前事件
	 * 
	 * <P>
	 * 上报模式为 AFTER_ACCOUNT 且尚未登录时才会生效，用于统计用户未登录前的数据。
	 * </p>
	 * 
	 * @param eventId 事务标识
	 * @param params 事务参数 key => value
	 * @param passtimeMillis 事务时长
	 */
	public static void onEventBeforeLogin(String eventId, Map params,
			long passtimeMillis) {
		// Null account info is treated as the SDK not being initialized.
		if (AccountManager.getAccountInfo() == null) {
			Logger.error("Invoke DCEvent.onEventBeforeLogin() fail , DataEye SDK need init first!");
			return;
		}
		// Accepted only in report mode 2 before the first login; after login, or in mode 1, the
		// call is logged and dropped.
		if (SdkCore.reportMode == 2
				&& AccountManager.getAccountInfo() != null
				&& !AccountManager.getAccountInfo().hasLoggedIn) {
			EventRecord event = new EventRecord();
			// All pre-login events share this fixed id; the caller's eventId travels as the value
			// under the same key, so "tutorial" becomes {"_DESelf_BeforeLogin_Event": "tutorial"}.
			event.eventId = "_DESelf_BeforeLogin_Event";
			if (params != null) {
				// A non-null caller map is changed in place, so the caller sees the added key
				// afterwards.
				params.put("_DESelf_BeforeLogin_Event", eventId);
			} else {
				params = new HashMap<String, String>();
				params.put("_DESelf_BeforeLogin_Event", eventId);
			}
			event.duration = passtimeMillis;
			event.params = params;
			event.startTime = CommonUtil.currentTime();
			event.endTime = CommonUtil.currentTime();
			SdkCore.addBeforeLoginEvent(event);
			// Every addition is followed at once by saveBeforeLoginEvents, once per event rather
			// than in batches.
			SdkCore.saveBeforeLoginEvents();
			if (!TextUtils.isEmpty(eventId) && !eventId.startsWith("_DESelf_") && SdkCore.initialized) {
				ApiTracker.record("DCEvent_onEventBeforeLogin");
			}
		} else {
			Logger.error("Invoke DCEvent.OnEventBeforeLogin ignored, "
					+ " must invoke it  before invoke DCAccount.login");
			return;
		}
	}

	/**
	 * 事件-计时事件计时开始
	 * 
	 * <p>
	 * <b>与 {@link #onEventEnd(String)} 配对使用</b>
	 * </p>
	 * 
	 * @param eventId 事务标识
	 */
	public static void onEventBegin(String eventId) {
		EventRecord event = new EventRecord();
		event.eventId = CommonUtil.formatId(eventId);
		// The key built here must match the one onEventEnd(String) builds from the same eventId,
		// or the timer is never ended.
		SdkCore.beginTimedEvent("DC_Event_" + event.eventId, event);
		if (!TextUtils.isEmpty(eventId) && !eventId.startsWith("_DESelf_") && SdkCore.initialized) {
			ApiTracker.record("DCEvent_onEventBegin");
		}
	}

	/**
	 * 事件-计时事件计时开始 <br>
	 * 
	 * @param eventId
	 *            事务标识
	 * @param params
	 *            事务参数 key => value
	 */
	public static void onEventBegin(String eventId, Map params) {
		EventRecord event = new EventRecord();
		event.eventId = CommonUtil.formatId(eventId);
		event.params = params;
		event.duration = CommonUtil.currentTime();
		SdkCore.beginTimedEvent("DC_Event_" + event.eventId, event);
		if (!TextUtils.isEmpty(eventId) && !eventId.startsWith("_DESelf_") && SdkCore.initialized) {
			ApiTracker.record("DCEvent_onEventBegin");
		}
	}

	/**
	 * 事件-计时事件计时开始 同一个计时事件存在多个计时情况，可使用flag进行区分
	 * 
	 * 参考
	 * {@link com.dataeye.tv.DCEvent#onEventEnd(String, Map, String)}
	 * 
	 * @param eventId 事务标识
	 * @param params 事务参数 key => value
	 * @param flag 一个事件中存在多个计时事件的标识 eg: eventA_tag1 ,eventA_tag2
	 */
	public static void onEventBegin(String eventId, Map params, String flag) {
		EventRecord event = new EventRecord();
		event.eventId = CommonUtil.formatId(eventId);
		event.params = params;
		// The flag lets one event id run several timers at once: id "boss" with flags "a" and "b"
		// gives two keys, each ending in its own formatted flag.
		SdkCore.beginTimedEvent("DC_Event_" + event.eventId + "_" + CommonUtil.formatId(flag), event);
		if (!TextUtils.isEmpty(eventId) && !eventId.startsWith("_DESelf_") && SdkCore.initialized) {
			ApiTracker.record("DCEvent_onEventBegin");
		}
	}

	/**
	 * 事件-计数事件，统计事件次数
	 * 
	 * @param eventId 事务id
	 * @param i 次数
	 */
	public static void onEventCount(String eventId, int i) {
		EventRecord event = new EventRecord();
		event.eventId = CommonUtil.formatId(eventId);
		Map<String, String> map = new HashMap<String, String>();
		// The count is sent as a string parameter; onEventCount("click", 3) gives
		// {"_DESelf_Count": "3"}, with no adding up done here.
		map.put("_DESelf_Count", String.valueOf(i));
		event.params = map;
		event.startTime = CommonUtil.currentTime();
		event.endTime = CommonUtil.currentTime();
		SdkCore.addEvent(event);
		if (!TextUtils.isEmpty(eventId) && !eventId.startsWith("_DESelf_") && SdkCore.initialized) {
			ApiTracker.record("DCEvent_onEventCount");
		}
	}

	/**
	 * 事件-上报带时长的事件
	 * 
	 * @param eventId 事务标识
	 * @param duration 时间 毫秒
	 */
	public static void onEventDuration(String eventId, long duration) {
		EventRecord event = new EventRecord();
		event.eventId = CommonUtil.formatId(eventId);
		// The caller's duration in milliseconds is stored as given; start and end are both set to
		// the current time.
		event.duration = duration;
		event.startTime = CommonUtil.currentTime();
		event.endTime = CommonUtil.currentTime();
		SdkCore.addEvent(event);
		if (!TextUtils.isEmpty(eventId) && !eventId.startsWith("_DESelf_") && SdkCore.initialized) {
			ApiTracker.record("DCEvent_onEventDuration");
		}
	}

	/**
	 * Same as onEventDuration(String, long), plus one parameter keyed by the raw eventId, as in
	 * onEvent(String, String).
	 */
	public static void onEventDuration(String eventId, String paramter,
			long duration) {
		EventRecord event = new EventRecord();
		event.eventId = CommonUtil.formatId(eventId);
		event.duration = duration;
		Map<String, String> map = new HashMap<String, String>();
		map.put(eventId, paramter);
		event.params = map;
		event.startTime = CommonUtil.currentTime();
		event.endTime = CommonUtil.currentTime();
		SdkCore.addEvent(event);
		if (!TextUtils.isEmpty(eventId) && !eventId.startsWith("_DESelf_") && SdkCore.initialized) {
			ApiTracker.record("DCEvent_onEventDuration");
		}
	}

	/**
	 * 事件-上报带参数和时长的事件
	 * 
	 * @param eventId 事务标识
	 * @param params 事务参数
	 * @param duration 时间 毫秒
	 */
	public static void onEventDuration(String eventId, Map params,
			long duration) {
		EventRecord event = new EventRecord();
		event.eventId = CommonUtil.formatId(eventId);
		event.duration = duration;
		event.params = params;
		event.startTime = CommonUtil.currentTime();
		event.endTime = CommonUtil.currentTime();
		SdkCore.addEvent(event);
		if (!TextUtils.isEmpty(eventId) && !eventId.startsWith("_DESelf_") && SdkCore.initialized) {
			ApiTracker.record("DCEvent_onEventDuration");
		}
	}

	/**
	 * 事件-计时事件结束计时
	 * 
	 * <p>
	 * <b>需要使用与 {@link #onEventBegin(String)} 相同的eventId</b>
	 * </p>
	 * 
	 * @param eventId 事务标识
	 */
	public static void onEventEnd(String eventId) {
		EventRecord event = new EventRecord();
		event.eventId = CommonUtil.formatId(eventId);
		// Builds a record without params; the key must equal the one from onEventBegin(String) or
		// onEventBegin(String, Map), which both use no flag.
		SdkCore.endTimedEvent("DC_Event_" + event.eventId, event);
		if (!TextUtils.isEmpty(eventId) && !eventId.startsWith("_DESelf_") && SdkCore.initialized) {
			ApiTracker.record("DCEvent_onEventEnd");
		}
	}

	/**
	 * 事件-计时事件结束计时 <br>
	 * 
	 * 参考{@link com.dataeye.tv.DCEvent#onEventBegin(String, Map, String)}
	 * 
	 * @param eventId
	 *            事务标识
	 * @param flag
	 *            一个事件中存在多个计时事件的标识
	 *            eg: eventA_tag1 ,eventA_tag2
	 */
	public static void onEventEnd(String eventId, String flag) {
		EventRecord event = new EventRecord();
		event.eventId = CommonUtil.formatId(eventId);
		// Ends the timer started by the three-argument onEventBegin with the same id and flag;
		// this variant carries no params.
		SdkCore.endTimedEvent("DC_Event_" + event.eventId + "_" + CommonUtil.formatId(flag), event);
		if (!TextUtils.isEmpty(eventId) && !eventId.startsWith("_DESelf_") && SdkCore.initialized) {
			ApiTracker.record("DCEvent_onEventEnd");
		}
	}

	/**
	 * 参考
	 * {@link com.dataeye.tv.DCEvent#onEventBegin(String, Map, String)}
	 * 
	 * @param eventId
	 *            事务标识
	 * @param params
	 *            事务参数 key => value
	 * @param flag
	 *            一个事件中存在多个计时事件的标识
	 *            eg: eventA_tag1 ,eventA_tag2
	 */
	public static void onEventEnd(String eventId, Map params, String flag) {
		EventRecord event = new EventRecord();
		event.eventId = CommonUtil.formatId(eventId);
		event.params = params;
		// Params passed here go on the end record; DCAccount.setLevel uses this form with the old
		// level as flag to end its level event.
		SdkCore.endTimedEvent("DC_Event_" + event.eventId + "_" + CommonUtil.formatId(flag), event);
		if (!TextUtils.isEmpty(eventId) && !eventId.startsWith("_DESelf_") && SdkCore.initialized) {
			ApiTracker.record("DCEvent_onEventEnd");
		}
	}

}
