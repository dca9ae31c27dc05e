/*
 * The listener runs before pay returns; pays is static, so setPaysForTest persists until reset.
 */
package com.weltaria.ad;

import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the store's billing service, which can't be had here. It answers every payment
 * unpaid; only a test's own call to setPaysForTest(true) makes it pay.
 */
public class BillingService {
	private static final String TAG = "BillingService";
	private static boolean pays = false;

	public interface Listener {
		void onPaid(String orderNum, String pltOrderNum);
		void onUnpaid(String orderNum, String message);
	}

	public static void setPaysForTest(boolean value) {
		pays = value;
	}

	public static void pay(String orderNum, String productId, Float price, Listener listener) {
		Log.d(TAG, "pay " + orderNum + " " + productId + " " + price + " paid:" + pays);
		if (pays) {
			listener.onPaid(orderNum, UUID.randomUUID().toString());
		} else {
			listener.onUnpaid(orderNum, "支付未完成");
		}
	}
}
