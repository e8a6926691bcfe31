/*
 * Static account entry points that check SDK state, then forward to AccountManager and SdkCore or
 * turn the call into an internal "_DESelf_" event sent through DCEvent. Almost every method first
 * checks SdkCore.initialized and returns after logging an error; logout instead relies on the
 * report mode and the logged-in state. login tells a first login, an account switch and a repeat
 * login apart, and flushes the previous account's data before state is reset. setLevel ends the
 * previous level's timed event and begins the next one, using the level number as flag, so begin
 * and end pair up across calls.
 */
package com.dataeye.tv;

import android.text.TextUtils;

import com.dataeye.core.AccountManager;
import com.dataeye.core.ApiTracker;
import com.dataeye.core.Logger;
import com.dataeye.core.SdkCore;

import java.util.HashMap;
import java.util.Map;

/**
 * 帐号类
 * 
 */
public class DCAccount {

	/**
	 * 账户-帐号打标签</br>
	 * 
	 * @param tag 帐号标签
	 * @param subtag 帐号子标签 (可以为null)
	 */
	public static void addTag(String tag, String subtag) {
		// The tag is sent as an ordinary event, so it is recorded only once SdkCore is
		// initialized; an empty tag returns without any log.
		if (!SdkCore.initialized) {
			Logger.error("Invoke DCAccount.tag() fail , DataEye SDK need init first!");
			return;
		}
		if (TextUtils.isEmpty(tag)) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("tag", tag);
		// subTag is left out of the map entirely when null or empty, not sent as an empty value.
		if (!TextUtils.isEmpty(subtag)) {
			map.put("subTag", subtag);
		}
		DCEvent.onEvent("_DESelf_addTag", map);
		ApiTracker.record("DCAccount_tag");
	}

	/**
	 * 账户-获取当前游戏帐号的id</br>
	 * 
	 * @return 帐号id，SDK未初始化时返回空字符串
	 */
	public static String getAccountId() {
		// Starts as the empty string so callers get "" rather than null before initialization.
		String accountId = "";
		if (SdkCore.initialized) {
			ApiTracker.record("DCAgent_getAccountId");
			accountId = AccountManager.getAccountId();
		} else {
			Logger.error("Invoke DCAccount.getAccountId() fail , DataEye SDK need init first!");
		}
		return accountId;
	}

	/**
	 * 帐号-登录
	 * 
	 * @param accountId 游戏帐号id 
	 */
	public static void login(String accountId) {
		// An empty gameServer is passed through; AccountManager.login receives it as is.
		DCAccount.login(accountId, "");
	}

	/**
	 * 帐号-登录
	 * 
	 * 仅在上报模式为 AFTER_ACCOUNT 时生效
	 * 
	 * @param accountId 帐号Id 此参数为空时，系统会使用Uid代替参数值
	 * @param gameServer 游戏服
	 */
	public static void login(String accountId, String gameServer) {
		if (!SdkCore.initialized) {
			Logger.error("Invoke DCAccount.login() fail , DataEye SDK need init first!");
			return;
		}
		// DEFAULT模式账户相当于无效,这里操作然后退出
		if (SdkCore.reportMode == 1) {
			AccountManager.getUid();
			Logger.info("Invoke DCAccount.login() Ignored, because ReportMode is DEFAULT , please invoke ");
			return;
		}
		// Falls back to the device uid, so the comparisons below use the uid when no id was given.
		if (TextUtils.isEmpty(accountId)) {
			accountId = AccountManager.getUid();
			Logger.log("login", "loginWithAccountId", "warning",
					"ReportMode=AFTER_MODE, accountId=null , so accountId=Uid");
		}
		String cAccount = AccountManager.getAccountId();
		/*
		 * 当前帐号不是设备Id且要登录的帐号与当前帐号不同，属于切换帐号, 先发送当前帐号产生的数据
		 */
		if (!cAccount.equals(AccountManager.getUid())) {
			if (!accountId.equals(cAccount)) {
				// The placeholder account id skips the flush and the timer stop, but state is
				// still reset below.
				if (!cAccount.equals("_DESelf_DEFAULT_ACCOUNTID")) {
					SdkCore.flushAccount(AccountManager.getAccountInfo(), SdkCore.appContext);
					if (AccountManager.timerManager != null) {
						AccountManager.timerManager.stopAll();
					}
				}
				// The reset comes after the flush, so the flushed data is taken from the old
				// account's info.
				SdkCore.resetAccountState();
				AccountManager.login(accountId, gameServer);
				Logger.info("Invoke DCAccount.login() success, accountid:" + accountId);
			} else {
				/* 用同一个账号登录多次了 */
				Logger.warn("Invoke DCAccount.login() warring, " + accountId + " repeat login ");
			}
		} else {
			SdkCore.resetAccountState();
			AccountManager.login(accountId, gameServer);
			Logger.info("Invoke DCAccount.login() success, accountid:" + accountId);
		}
		// Recorded for repeat logins too, but not after the uninitialized or report-mode-1 early
		// returns.
		ApiTracker.record("DCAccount_login");
	}

	/**
	 * 帐号-登出
	 * 
	 * 帐号注销
	 */
	public static void logout() {
		// No initialization check here; when not logged in, nothing is flushed and only the call
		// is recorded.
		if (SdkCore.reportMode == 1) {
			Logger.info("Invoke DCAccount.logout() Ignored, because ReportMode is DEFAULT");
			return;
		}
		if (AccountManager.isLoggedIn()) {
			// The flush runs before logout, so pending data is sent with the account info that
			// produced it.
			SdkCore.flushAccount(AccountManager.getAccountInfo(), SdkCore.appContext);
			AccountManager.logout();
		}
		ApiTracker.record("DCAccount_logout");
	}

	/**
	 * 账户-移除已经添加的帐号打标签</br>
	 * 
	 * @param tag 标签
	 * @param subtag 子标签(可以为null)
	 */
	public static void removeTag(String tag, String subtag) {
		if (!SdkCore.initialized) {
			Logger.error("Invoke DCAccount.unTag() fail , DataEye SDK need init first!");
			return;
		}
		if (TextUtils.isEmpty(tag)) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("tag", tag);
		if (!TextUtils.isEmpty(subtag)) {
			map.put("subTag", subtag);
		}
		DCEvent.onEvent("_DESelf_removeTag", map);
		ApiTracker.record("DCAccount_unTag");
	}

	/**
	 * 账户-设置当前账号的类型</br>
	 * 
	 * @param type 设置当前账号的类型
	 */
	public static void setAccountType(int type) {
		if (!SdkCore.initialized) {
			Logger.error("Invoke DCAccount.setAccountType() fail , DataEye SDK need init first!");
			return;
		}
		AccountManager.setAccountType(type);
		ApiTracker.record("DCAccount_setAccountType");
	}

	/**
	 * 设置当前账号的年龄</br>
	 * 
	 * @param age 年龄
	 */
	public static void setAge(int age) {
		if (!SdkCore.initialized) {
			Logger.error("Invoke DCAccount.setAge() fail , DataEye SDK need init first!");
			return;
		}
		AccountManager.setAge(age);
		ApiTracker.record("DCAccount_setAge");
	}

	/**
	 * 账户-帐号等级</br>
	 * 
	 * 新等级必须大于当前等级
	 * 
	 * @param level 用户等级
	 */
	public static void setLevel(int level) {
		if (!SdkCore.initialized) {
			Logger.error("Invoke DCAccount.setLevel() fail , DataEye SDK need init first!");
			return;
		}
		// Levels must strictly increase; with current level 3, setLevel(3) or setLevel(2) is
		// logged and rejected.
		int cLevel = AccountManager.getAccountInfo().level;
		if (cLevel == level) {
			Logger.error("Invoke DCAccount.setLevel() fail ," + "same level set again! ");
			return;
		} else if (cLevel > level) {
			Logger.error("Invoke DCAccount.setLevel() fail ,"
					+ "new level is less than the current level! ");
			return;
		}
		long spendTimeInLevel = SdkCore.getLevelDuration(cLevel);
		// Only a positive current level ends a timed event. Example: current 3, new 5, 65,400 ms
		// in level 3 gives spendTimeInLevel 65400/1000+1 = 66, and the event flagged "3" is ended.
		if (cLevel > 0) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("endLevel", String.valueOf(level));
			// Integer division then +1, so a partial second rounds up and even 0 ms reports 1.
			map.put("spendTimeInLevel", String.valueOf((spendTimeInLevel / 1000) + 1));
			DCEvent.onEventEnd("_DESelf_Level", map, String.valueOf(cLevel));
			SdkCore.clearLevelTime(cLevel);
		}
		// The begin event uses the new level as flag, which is the flag onEventEnd will get when
		// the next setLevel sees this level as cLevel.
		if (level > 0) {
			AccountManager.setLevel(level);
			Map<String, String> map = new HashMap<String, String>();
			map.put("startLevel", String.valueOf(level));
			DCEvent.onEventBegin("_DESelf_Level", map, String.valueOf(level));
			SdkCore.startLevelTime(level);
			SdkCore.upload(false);
		}
		ApiTracker.record("DCAccount_setLevel");
	}

	/**
	 * 账户-设置当前账号的游戏服务器</br>
	 * 
	 * @param gameServer 游戏服务器
	 */
	public static void setGameServer(String gameServer) {
		if (!SdkCore.initialized) {
			Logger.error("Invoke DCAccount.setGameServer() fail , DataEye SDK need init first!");
			return;
		} else if (TextUtils.isEmpty(gameServer)) {
			Logger.error("Invoke DCAccount.setGameServer() fail , gameServer is empty!");
			return;
		}
		AccountManager.setGameServer(gameServer);
		ApiTracker.record("DCAccount_setGameServer");
	}

	/**
	 * 账户-用户自己标识当前账号的性别</br>
	 * 
	 * @param gender 账号性别
	 */
	public static void setGender(int gender) {
		if (!SdkCore.initialized) {
			Logger.error("Invoke DCAccount.setGender() fail , DataEye SDK need init first!");
			return;
		}
		AccountManager.setGender(gender);
		ApiTracker.record("DCAccount_setGender");
	}
}
