package com.dataeye.model;

/**
 * Stand-in for the analytics kit's account record (outside code no registry serves): the current
 * account as DCAccount sets it. loginTime and lastPaymentTime are in seconds.
 */
public class AccountInfo {

	public String accountId;
	public boolean hasLoggedIn;
	public int level;
	public int accountType;
	public int age;
	public int gender;
	public String gameServer = "";
	public long loginTime;
	public long lastPaymentTime;

	public AccountInfo(String accountId, long loginTime) {
		this.accountId = accountId;
		this.loginTime = loginTime;
	}
}
