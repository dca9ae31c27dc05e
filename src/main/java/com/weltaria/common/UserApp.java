/*
 * The base Application keeps process-wide state in statics: the current instance, the top activity
 * and a count of started activities. Activity lifecycle callbacks registered in onCreate update
 * that state. getTopAct, isBackground and every static helper that reads mApp depend on onCreate
 * having run. The remaining members wrap logging, toasts posted to the main thread, one named
 * SharedPreferences file, device identifiers and manifest meta-data.
 */
package com.weltaria.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

/**
 * 应用基类：日志、Toast、SharedPreferences、设备信息，以及由Activity生命周期得出的前后台状态
 */
public class UserApp extends Application {
	private static final String TAG = "DBT-UserApp";
	private static final String SP_NAME = "dbt_user_app";

	private static UserApp mApp;
	/**
	 * Holds the activity most recently created or resumed; it is cleared only when that same
	 * activity is destroyed.
	 */
	private static Activity mTopAct;
	/**
	 * Goes up on each start and down on each stop, so zero means no activity is currently started.
	 */
	private static int mStartedActs = 0;
	/**
	 * Unlike the other state this is an instance field, overwritten for each activity that is
	 * created.
	 */
	private boolean mRestored = false;

	public static UserApp curApp() {
		return mApp;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = this;
		mTopAct = null;
		mStartedActs = 0;
		BaseActivityHelper.getLauncherDays(this);	//记录首次启动日期
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// A non-null bundle means the system is recreating the activity from saved state;
				// GameStartTest triggers this by passing a Bundle to setup.
				mRestored = savedInstanceState != null;
				mTopAct = activity;
			}

			@Override
			public void onActivityStarted(Activity activity) {
				mStartedActs++;
			}

			@Override
			public void onActivityResumed(Activity activity) {
				mTopAct = activity;
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
				mStartedActs--;
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				// The identity check keeps a newer top activity when an older one is destroyed
				// later.
				if (mTopAct == activity) {
					mTopAct = null;
				}
			}
		});
	}

	public static void LogD(String msg) {
		Log.d(TAG, msg);
	}

	public static void LogD(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void LogE(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void showToastInThread(final Context ctx, final String msg, final boolean isLong) {
		// Posting to the main looper lets any thread show a toast; it appears only after current
		// main-thread work, which is why the tests idle the looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctx, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static String getSharePrefParamValue(Context ctx, String key, String defValue) {
		return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void setSharePrefParamValue(Context ctx, String key, String value) {
		// commit writes to disk before returning, so the value survives even if the process ends
		// right after.
		ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * The instance overloads use this application as the context, so they read and write the same
	 * file as the static helpers.
	 */
	public String getSharePrefParamValue(String key, String defValue) {
		return getSharePrefParamValue(this, key, defValue);
	}

	public void setSharePrefParamValue(String key, String value) {
		setSharePrefParamValue(this, key, value);
	}

	public int getSharePrefParamIntValue(String key, int defValue) {
		return getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public void setSharePrefParamIntValue(String key, int value) {
		getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	/**
	 * 最近创建的Activity是否由系统从保存的状态中恢复
	 */
	public boolean isRestored() {
		return mRestored;
	}

	public static Activity getTopAct() {
		return mTopAct;
	}

	public static boolean isBackground() {
		// The <= 0 comparison also counts the time before any activity starts as background.
		return mStartedActs <= 0;
	}

	/**
	 * 无权限或系统不允许读取时返回空串
	 */
	public static String getIMEI() {
		try {
			TelephonyManager tm = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDeviceId(boolean preferIMEI) {
		// With preferIMEI false, or with no IMEI available, the result falls back to ANDROID_ID.
		String imei = preferIMEI ? getIMEI() : "";
		if (!TextUtils.isEmpty(imei)) {
			return imei;
		}
		return Settings.Secure.getString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Manifest中application的meta-data，没有时为空Bundle
	 */
	public static Bundle getMetaData() {
		try {
			Bundle metaData = mApp.getPackageManager().getApplicationInfo(mApp.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// Returning Bundle.EMPTY lets callers such as AdsContantReader read keys without null
			// checks.
			return metaData == null ? Bundle.EMPTY : metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return Bundle.EMPTY;
		}
	}

	/**
	 * Manifest中meta-data APP_CHANNEL配置的渠道名
	 */
	public static String getAppChannelStatic() {
		// Returns null when the key is absent.
		return getMetaData().getString("APP_CHANNEL");
	}
}
