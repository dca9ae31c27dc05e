/*
 * AppsFlyerManagerTest reads these logs.
 */
package com.weltaria.common.db;

import android.util.Log;

/**
 * Stand-in for the statistics service: each event is only logged.
 */
public class DBTStatisticsAgent {
	private static final String TAG = "DBTStatisticsAgent";

	public static void onEvent(String eventId, String label) {
		Log.d(TAG, "onEvent " + eventId + " label:" + label);
	}
}
