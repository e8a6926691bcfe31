package com.dataeye.model;

import java.util.Map;

/**
 * Stand-in for the analytics kit's payment record (outside code no registry serves), as
 * DCVirtualCurrency builds it. payTime is in seconds.
 */
public class PaymentRecord {

	public final double currencyAmount;
	public final double virtualCurrencyAmount;
	public final String currencyType;
	public final String paymentType;
	public final long payTime;
	public final String iapId;
	public final int accountLevel;
	public final String accountId;
	public final Map<String, String> extra;

	public PaymentRecord(double currencyAmount, double virtualCurrencyAmount, String currencyType,
			String paymentType, long payTime, String iapId, int accountLevel, String accountId,
			Map<String, String> extra) {
		this.currencyAmount = currencyAmount;
		this.virtualCurrencyAmount = virtualCurrencyAmount;
		this.currencyType = currencyType;
		this.paymentType = paymentType;
		this.payTime = payTime;
		this.iapId = iapId;
		this.accountLevel = accountLevel;
		this.accountId = accountId;
		this.extra = extra;
	}
}
