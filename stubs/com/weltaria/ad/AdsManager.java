/*
 * Ad calls only log here; no ads load.
 */
package com.weltaria.ad;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad service, which is not rebuilt here: each call only logs.
 */
public class AdsManager {
	private static final String TAG = "AdsManager";
	private static final AdsManager instance = new AdsManager();

	public static AdsManager getInstance() {
		return instance;
	}

	public void initAds(Activity act) {
		Log.d(TAG, "initAds " + act.getClass().getSimpleName());
	}

	public void startRquestAds(Activity act) {
		Log.d(TAG, "startRquestAds " + act.getClass().getSimpleName());
	}
}
