package com.dataeye.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.dataeye.model.AccountInfo;

import java.util.UUID;

/**
 * Stand-in for the analytics kit's account keeper (outside code no registry serves), written from
 * the calls com.dataeye.tv makes: the device's uid (kept in the app's preferences), the current
 * account, the session flag and the account's timed events.
 */
public class AccountManager {

	/** The account before anyone logged in, in AFTER_ACCOUNT mode. */
	static final String DEFAULT_ACCOUNT = "_DESelf_DEFAULT_ACCOUNTID";

	public static TimerManager timerManager;
	static AccountInfo accountInfo;
	static boolean sessionActive;
	private static String uid;

	public static String getUid() {
		return uid;
	}

	public static String getUid(Context context) {
		SharedPreferences prefs = SdkCore.prefs(context);
		String id = prefs.getString("uid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("uid", id).apply();
		}
		uid = id;
		return id;
	}

	public static String getAccountId() {
		return accountInfo == null ? "" : accountInfo.accountId;
	}

	public static AccountInfo getAccountInfo() {
		return accountInfo;
	}

	/** In DEFAULT mode the device is the account; in AFTER_ACCOUNT mode only after login. */
	public static boolean isLoggedIn() {
		return accountInfo != null && (SdkCore.reportMode != 2 || accountInfo.hasLoggedIn);
	}

	public static boolean isSessionActive() {
		return sessionActive;
	}

	public static void login(String accountId, String gameServer) {
		accountInfo.accountId = accountId;
		accountInfo.gameServer = gameServer;
		accountInfo.hasLoggedIn = true;
		accountInfo.loginTime = Utils.currentTimeSeconds();
		SdkCore.releaseBeforeLoginEvents();
	}

	public static void logout() {
		SdkCore.resetAccountState();
	}

	public static void setAccountType(int type) {
		accountInfo.accountType = type;
	}

	public static void setAge(int age) {
		accountInfo.age = age;
	}

	public static void setGender(int gender) {
		accountInfo.gender = gender;
	}

	public static void setGameServer(String gameServer) {
		accountInfo.gameServer = gameServer;
	}

	public static void setLevel(int level) {
		accountInfo.level = level;
	}
}
