package com.dataeye.core;

import com.dataeye.model.AccountInfo;

/**
 * Stand-in for the analytics kit's account keeper under its second name (outside code no registry
 * serves): no state of its own, it reaches AccountManager's.
 */
public class AccountState extends AccountManager {

	public static AccountInfo getAccount() {
		return getAccountInfo();
	}

	/** Seconds. */
	public static void setLastPaymentTime(long time) {
		getAccountInfo().lastPaymentTime = time;
	}
}
