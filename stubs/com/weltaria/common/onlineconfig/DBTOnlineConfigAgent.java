/*
 * Reads preferences on every call, with no caching.
 */
package com.weltaria.common.onlineconfig;

import android.content.Context;

import com.weltaria.common.UserApp;

/**
 * Stand-in for the online-parameter service: answers from the preferences file PREFS, which a run
 * or a test fills; an unset key answers "".
 */
public class DBTOnlineConfigAgent {
	public static final String PREFS = "dbt_online_config";

	public static String getConfigParams(String key) {
		return UserApp.curApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}
}
