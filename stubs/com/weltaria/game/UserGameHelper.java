/*
 * The logs omit time and extra, which these methods ignore.
 */
package com.weltaria.game;

import android.util.Log;

/**
 * Stand-in for the game's native side, which receives these calls through JNI in the real game:
 * each call only logs its values.
 */
public class UserGameHelper {
	private static final String TAG = "UserGameHelper";

	public static void trackPayResultToServer(String orderID, String status, String msg, long time) {
		Log.d(TAG, "trackPayResultToServer " + orderID + " status:" + status + " msg:" + msg);
	}

	public static void trackPlatPayResultToServer(String orderID, String status, String msg, String pltOrderNum,
			long time, String extra) {
		Log.d(TAG, "trackPlatPayResultToServer " + orderID + " status:" + status + " msg:" + msg
				+ " pltOrderNum:" + pltOrderNum);
	}

	public static void getSubscriptionResultCallBack(String payCode, int result) {
		Log.d(TAG, "getSubscriptionResultCallBack " + payCode + " result:" + result);
	}
}
