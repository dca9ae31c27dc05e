/*
 * Static helpers for the activity side: an online config lookup, the stored certification state, a
 * count of days since first launch kept in shared preferences, and a statistics event sent after a
 * delay.
 */
package com.weltaria.common;

import android.content.Context;
import android.text.format.DateUtils;

import com.weltaria.common.db.DBTStatisticsAgent;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;

import java.util.TimeZone;

public class BaseActivityHelper {
    private static final String SP_CERTIFICATION_INFO = "dbt_certification_info";
    private static final String SP_FIRST_LAUNCH_DAY = "dbt_first_launch_day";
    private static final long UPLOAD_DELAY_MS = 1000;

    public static String getOnlineConfigParams(String key) {
        return DBTOnlineConfigAgent.getConfigParams(key);
    }

    /**
     * 实名认证状态，未保存时为-1
     */
    public static int getCertificationInfo() {
        return UserApp.curApp().getSharePrefParamIntValue(SP_CERTIFICATION_INFO, -1);
    }

    /**
     * 从首次启动当天算起的第几天，首次启动当天为1
     */
    public static int getLauncherDays(Context ctx) {
        long now = System.currentTimeMillis();
        // This is a local day number. Adding the zone offset before dividing makes days roll over
        // at local midnight; with a +8h offset, 20:00 UTC already counts as the next day.
        long today = (now + TimeZone.getDefault().getOffset(now)) / DateUtils.DAY_IN_MILLIS;
        String firstDay = UserApp.getSharePrefParamValue(ctx, SP_FIRST_LAUNCH_DAY, "");
        // The first call stores today and counts it as day 1; UserApp.onCreate makes this call, so
        // the date is fixed at start-up.
        if (firstDay.isEmpty()) {
            UserApp.setSharePrefParamValue(ctx, SP_FIRST_LAUNCH_DAY, String.valueOf(today));
            return 1;
        }
        // For example, a stored day of 19000 and today's 19002 give 3.
        return (int) (today - Long.parseLong(firstDay)) + 1;
    }

    /**
     * 延时后在子线程上报统计
     */
    public static void uploadDownAndOpenInThreadDelay(final String msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the thread is interrupted during the wait, the event is dropped instead
                    // of sent.
                    Thread.sleep(UPLOAD_DELAY_MS);
                } catch (InterruptedException e) {
                    return;
                }
                DBTStatisticsAgent.onEvent("down_and_open", msg);
            }
        }).start();
    }
}
