/*
 * Records successful virtual-currency payments. Both public methods call one private routine that
 * validates the amount, builds a PaymentRecord, queues it with SdkState.addPayment and then
 * requests an upload. The in-level form only adds a levelsId entry to the record's extra map.
 */
package com.dataeye.tv;

import android.text.TextUtils;

import com.dataeye.core.AccountState;
import com.dataeye.core.ApiTracker;
import com.dataeye.core.Logger;
import com.dataeye.core.SdkState;
import com.dataeye.core.Utils;
import com.dataeye.model.PaymentRecord;

import java.util.HashMap;

/**
 * 针对虚拟货币的充值消费行为进行数据统计。 该类中的所有接口函数在APP初始化之前调用无效。
 */
public class DCVirtualCurrency {

	/**
	 * 统计玩家的充值。
	 * 
	 * @param orderId
	 *            充值订单号。
	 * @param iapId
	 *            订单编号。
	 * @param currencyAmount
	 *            货币数量。
	 * @param currencyType
	 *            充值货币的一种描述。
	 * @param paymentType
	 *            支付方式。
	 */
	public static void paymentSuccess(String orderId, String iapId,
			double currencyAmount, String currencyType, String paymentType) {
		sendPaymentSuccess(orderId, iapId, currencyAmount, currencyType,
				paymentType, null);
		// Tracked whenever initialized, even if the payment was rejected in sendPaymentSuccess.
		if (SdkState.initialized)
			ApiTracker.track("DCVirtualCurrency_paymentSuccess");
	}

	/**
	 * 玩家在某个关卡充值货币，调用该函数统计玩家在各个关卡的充值情况。
	 * 
	 * @param orderId
	 *            充值订单号。
	 * @param iapId
	 *            订单编号。
	 * @param currencyAmount
	 *            货币数量。
	 * @param currencyType
	 *            充值货币的一种描述。
	 * @param paymentType
	 *            支付方式。
	 * @param levelId
	 *            关卡标签。
	 */
	public static void paymentSuccessInLevel(String orderId, String iapId,
			double currencyAmount, String currencyType, String paymentType,
			String levelId) {
		sendPaymentSuccess(orderId, iapId, currencyAmount, currencyType,
				paymentType, levelId);
		if (SdkState.initialized)
			ApiTracker.track("DCVirtualCurrency_paymentSuccessInLevel");
	}

	private static void sendPaymentSuccess(String orderId, String iapId,
			double currencyAmount, String currencyType, String paymentType,
			String levelId) {
		// Guards run in order: a missing account drops the call, then an amount of zero or less,
		// e.g. 0.0 or -5.0, is logged as a failed payment.
		if (AccountState.getAccount() == null) {
			Logger.error("Invoke DCVirtualCurrency.paymentSuccess() fail , DataEye SDK need init first!");
		} else if (currencyAmount <= 0.0D) {
			Logger.error("Invoke DCVirtualCurrency.paymentSuccess() fail，reason: currencyAmount<0 ");
			Logger.logEvent("pay", "paymentSuccess", "fail", orderId,
					currencyAmount,
					currencyType, 0, paymentType);
		} else {
			int accountLevel = AccountState.getAccount().level;
			AccountState.setLastPaymentTime(Utils.currentTimeSeconds());

			// Empty currency type, payment type and iap id become "" here, not "-", and none of
			// them are sanitized.
			currencyType = TextUtils.isEmpty(currencyType) ? "" : currencyType;
			paymentType = TextUtils.isEmpty(paymentType) ? "" : paymentType;
			iapId = TextUtils.isEmpty(iapId) ? "" : iapId;
			HashMap<String, String> extra = new HashMap<String, String>();
			if (!TextUtils.isEmpty(levelId)) {
				extra.put("levelsId", levelId);
			}

			// orderId goes into extra only when non-empty, but it is passed to Logger.logEvent
			// either way.
			if (!TextUtils.isEmpty(orderId)) {
				extra.put("OrderId", orderId);
			}

			// The second amount argument is fixed at 0.0; the time is read again here, separately
			// from the last-payment time set above.
			PaymentRecord paymentSuccess = new PaymentRecord(currencyAmount,
					0.0D, currencyType,
					paymentType, Utils.currentTimeSeconds(), iapId, accountLevel,
					AccountState.getAccountId(), extra);

			// The record is queued before upload(false) is requested.
			SdkState.addPayment(paymentSuccess);
			Logger.logEvent("pay", "paymentSuccess", "succ", orderId,
					currencyAmount, currencyType,
					0, paymentType);
			SdkState.upload(false);
		}
	}
}
