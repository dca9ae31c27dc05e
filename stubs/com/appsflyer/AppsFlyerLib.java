/*
 * Every method only logs under tag AppsFlyerLib; unlike the real SDK, nothing is sent and init
 * ignores its listener.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the attribution SDK, which is not served here: each call logs its values.
 */
public class AppsFlyerLib {
	private static final String TAG = "AppsFlyerLib";
	private static final AppsFlyerLib instance = new AppsFlyerLib();

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
		Log.d(TAG, "init key:" + key);
		return this;
	}

	public void waitForCustomerUserId(boolean wait) {
		Log.d(TAG, "waitForCustomerUserId " + wait);
	}

	public void setCollectIMEI(boolean collect) {
		Log.d(TAG, "setCollectIMEI " + collect);
	}

	public void setCollectAndroidID(boolean collect) {
		Log.d(TAG, "setCollectAndroidID " + collect);
	}

	public void startTracking(Application application) {
		Log.d(TAG, "startTracking");
	}

	public void setCustomerIdAndTrack(String customerId, Context context) {
		Log.d(TAG, "setCustomerIdAndTrack " + customerId);
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.d(TAG, "trackEvent " + eventName + " " + eventValues);
	}
}
