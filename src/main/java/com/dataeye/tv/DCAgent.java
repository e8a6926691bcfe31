/*
 * Static lifecycle and configuration entry points that write SdkCore's static fields and drive its
 * init, pause, resume and upload calls. The upload interval and report mode setters only take
 * effect while SdkCore.initialized is false, so they must run before initConfig or the first
 * onResume, which initializes with a null key and channel when needed. onPause stops timers and
 * starts a PauseTask, onResume restarts the upload timer, and onKillProcessOrExit stops that timer
 * and uploads either account data or device data. Error reports become "_DESelf_" events unless
 * the online config flag forbids them.
 */
package com.dataeye.tv;

import android.content.Context;
import android.text.TextUtils;

import com.dataeye.core.AccountManager;
import com.dataeye.core.ApiTracker;
import com.dataeye.core.CommonUtil;
import com.dataeye.core.ErrorReportBuilder;
import com.dataeye.core.Logger;
import com.dataeye.core.PauseTask;
import com.dataeye.core.SdkCore;
import com.dataeye.core.UploadTimer;
import com.dataeye.core.VersionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * DCAgent-DataEye SDK基础API，包括SDK初始化、错误上报、SDK运行参数设置、SDK退出等功能。
 * 
 */
public class DCAgent {

	/*
	 * 设置数据上传间隔时间，单位是秒 此方法需要在SDK初始化之前被调用
	 * 
	 * @param second 上传间隔时间，单位是秒
	 */
	public static void setUploadInterval(int second) {
		if (SdkCore.initialized) {
			Logger.error("Invoke DCAgent.setUploadInterval() must before DataEye SDK init");
			return;
		}
		// Both bounds are exclusive: 60 becomes 60000 ms, while 30 or 43200 (12 hours) are
		// rejected and the old interval is kept. The largest accepted value, 43199, gives
		// 43,199,000 ms, which fits in an int.
		if (second > 30 && second < 12 * 60 * 60) {
			SdkCore.uploadIntervalMillis = second * 1000;
			ApiTracker.record("DCAgent_setUploadInterval");
		} else {
			Logger.info("Warring: Upload Interval must be " + "greater than 30 seconds and less than 12 hours ");
		}
	}

	/*
	 * 设置数据上报模式 此方法需要在SDK初始化之前被调用
	 * 
	 * @param mode 2为AFTER_ACCOUNT模式，其它值为DEFAULT模式
	 */
	public static void setReportMode(int mode) {
		if (SdkCore.initialized) {
			Logger.error("Invoke DCAgent.setReportMode() must before DataEye SDK init");
			return;
		}
		// Any value other than 2, including 0, falls back to 1.
		if (mode == 2) {
			SdkCore.reportMode = 2;
		} else {
			SdkCore.reportMode = 1;
		}
		ApiTracker.record("DCAgent_setReportMode");
	}

	/*
	 * 设置是否在控制台上输出DE的Log信息
	 * 
	 * @param dbg 是否开启调试模式
	 */
	public static void setDebugMode(boolean dbg) {
		if (SdkCore.initialized) {
			Logger.error("Invoke DCAgent.setDebugMode() must before DataEye SDK init");
		}
		// The flag is applied even after initialization; the error above is only logged.
		Logger.debugMode = dbg;
		ApiTracker.record("DCAgent_setDebugMode");
	}

	/**
	 * 返回当前玩家的唯一标识ID。</br>
	 * 
	 * <p>
	 * <b>SDK未初始化时返回空字符串。</b>
	 * </p>
	 * 
	 * @return 玩家标识
	 */
	public static String getUID() {
		if (!SdkCore.initialized) {
			Logger.error("Invoke DCAgent.getUID() fail , DataEye SDK need init first! \n"
					+ " Maybe you can try to invoke DCAccont.getUid(Context)");
		}
		ApiTracker.record("DCAgent_getUid");
		// Before initialization this returns "", and the call is still recorded.
		return SdkCore.initialized ? AccountManager.getUid() : "";
	}

	/**
	 * 返回当前玩家的唯一标识ID。</br>
	 * 
	 * @param context 上下文信息
	 * @return 玩家标识
	 */
	public static String getUID(Context context) {
		ApiTracker.record("DCAgent_getUid");
		// Without initialization the uid is read through the given Context instead of returning
		// "".
		return SdkCore.initialized ? AccountManager.getUid() : AccountManager.getUid(context);
	}

	/**
	 * DataEye SDK 配置信息初始化</br>
	 * 
	 * @param context 上下文信息
	 * @param appKey DataEye为应用分配的唯一标识key.
	 * @param channel 应用的渠道
	 */
	public static void initConfig(Context context, String appKey, String channel) {
		if (SdkCore.initialized) {
			Logger.error("Invoke DCAgent.setVersion() must before DataEye SDK init");
			return;
		}
		// Init failures are logged, not thrown, so SdkCore.initialized can stay false and later
		// calls hit their initialization checks.
		try {
			SdkCore.init(context, appKey, channel);
		} catch (Exception e) {
			Logger.info("DataEye SDK init error , reason:" + e.getMessage(), e);
		}
		ApiTracker.record("DCAgent_initConfig");
	}

	/*
	 * 进程被杀死或者应用程序退出前调用
	 */
	public static void onKillProcessOrExit() {
		/* 停止循环定时器 */
		UploadTimer.stop();
		// Null account info leads to a device-data upload only; otherwise timers are stopped
		// before upload, which gets true when no session is active.
		if (AccountManager.getAccountInfo() != null) {
			if (AccountManager.timerManager != null) {
				AccountManager.timerManager.stopAll();
			}
			SdkCore.upload(!AccountManager.isSessionActive());
		} else {
			SdkCore.uploadDeviceData();
		}
		ApiTracker.record("DCAgent_onKillProcessOrExit");
	}

	/*
	 * 暂停SDK计时和数据上报
	 */
	public static void onPause(Context context) {
		// Pause work runs only once initialized, but the call is recorded either way.
		if (SdkCore.initialized) {
			SdkCore.pause();
			new PauseTask(context).start();
			/* 停止所有事务计时 */
			if (AccountManager.timerManager != null) {
				AccountManager.timerManager.stopAll();
			}
		}
		ApiTracker.record("DCAgent_onPause");
	}

	/*
	 * 恢复暂停的SDK计时和数据上报
	 */
	public static void onResume(Context context) {
		/*
		 * 未初始化时触发初始化
		 */
		try {
			// A first onResume can initialize the SDK itself with a null appKey and channel; the
			// flag is read again because that init may have failed.
			if (!SdkCore.initialized) {
				SdkCore.init(context, null, null);
			}
			if (SdkCore.initialized) {
				SdkCore.resume();
				UploadTimer.start();
			}
			// Any Throwable from init, resume or the timer is swallowed, so this lifecycle
			// callback never throws to the host.
			ApiTracker.record("DCAgent_onResume");
		} catch (Throwable e) {
		}
	}

	/**
	 * 错误追踪上报</br>
	 * <p>
	 * <b>在线参数禁止上报错误时，会忽略此功能。</b>
	 * </p>
	 * 
	 * @param title 错误标示
	 * @param content 错误的堆栈简短信息
	 */
	public static void reportError(String title, String content) {

		if (!SdkCore.initialized) {
			Logger.error("Invoke DCAgent.reportError() fail , DataEye SDK need init first!");
			return;
		}
		// The online parameter defaults to false, so reporting stays on unless downloaded config
		// sets the key.
		if (DCConfigParams.getParameterBoolean("DESelf_Key_ForBidReportError", false)) {
			Logger.warn("DataEye SDK Online Config : forbid report error to webserver ");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("errorTime", CommonUtil.currentTime() + "");
		// An empty title or content becomes "" rather than being left out, so both keys are always
		// present.
		if (!TextUtils.isEmpty(title)) {
			map.put("title", CommonUtil.formatText(title));
		} else {
			map.put("title", "");
		}
		if (!TextUtils.isEmpty(content)) {
			map.put("content", CommonUtil.formatText(content));
		} else {
			map.put("content", "");
		}
		DCEvent.onEvent("_DESelf_UserDefined_ErrorReport_2", map);
		ApiTracker.record("DCAgent_reportError");
	}

	/**
	 * 错误追踪上报</br>
	 * 
	 * @param title 错误标示
	 * @param e Throwable 抛出异常上报
	 */
	public static void reportError(String title, Throwable e) {
		if (!SdkCore.initialized) {
			Logger.error("Invoke DCAgent.reportError() fail , DataEye SDK need init first!");
			return;
		}
		/* 如果禁止上报错误，忽略此功能 */
		if (DCConfigParams.getParameterBoolean("DESelf_Key_ForBidReportError", false)) {
			Logger.warn("DataEye SDK Online Config : forbid report error to webserver ");
			return;
		}
		DCEvent.onEvent("_DESelf_UserDefined_ErrorReport_2", ErrorReportBuilder.build(title, e));
		ApiTracker.record("DCAgent_reportError");
	}

	/*
	 * 设置SDK游戏版本号
	 */
	public static void setVersion(String version) {
		// An empty version keeps the previous appVersion, but when initialized VersionManager
		// still receives the argument exactly as passed.
		if (!TextUtils.isEmpty(version)) {
			SdkCore.appVersion = version;
		}
		if (SdkCore.initialized) {
			VersionManager.updateVersion(version);
		}
		ApiTracker.record("DCAgent_setVersion");
	}

	/*
	 * 立即发送事件信息到DE服务器，不受时间间隔影响
	 */
	public static void uploadNow() {
		if (!SdkCore.initialized) {
			Logger.info("Invoke DCAgent.uploadNow() Ignored,  DataEye SDK need init first");
			return;
		}
		if (SdkCore.initialized) {
			Logger.info("Invoke DCAgent.uploadNow success,  at：" + System.currentTimeMillis());
			// A logged-in account uploads through upload(false); otherwise only device data is
			// sent.
			if (AccountManager.isLoggedIn()) {
				SdkCore.upload(false);
			} else {
				SdkCore.uploadDeviceData();
			}
		}
		ApiTracker.record("DCAgent_uploadNow");
	}
}
