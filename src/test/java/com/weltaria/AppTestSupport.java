/*
 * Robolectric test helpers. They check captured log lines, write an online parameter straight into
 * the preferences the config agent reads, and restart AppsFlyerManager with a chosen play time.
 */
package com.weltaria;

import android.content.Context;

import com.weltaria.common.UserApp;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.third.manager.AppsFlyerManager;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

public class AppTestSupport {
    /** Whether this test logged a line under tag that contains text. */
    public static boolean logged(String tag, String text) {
        // ShadowLog holds the entries logged during this test; any message that contains text
        // counts.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    /** Sets an online parameter as the online-parameter service answers it. */
    public static void setOnline(String key, String value) {
        // Writing to DBTOnlineConfigAgent.PREFS directly makes getOnlineConfigParams see the value
        // without any network answer.
        UserApp.curApp().getSharedPreferences(DBTOnlineConfigAgent.PREFS, Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    /**
     * AppsFlyerManager is set going once per process; this forgets it and sets it going again as
     * GameApp does, after liveTime seconds of play.
     */
    public static void restartAppsFlyer(int liveTime) throws Exception {
        Field instance = AppsFlyerManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the private static instance by reflection lets init run its start-up again in
        // the same process.
        instance.set(null, null);
        // liveTime is stored before init, so the restarted manager sees the chosen play time.
        UserApp.curApp().setSharePrefParamValue("liveTime", String.valueOf(liveTime));
        AppsFlyerManager.init(UserApp.curApp());
    }
}
