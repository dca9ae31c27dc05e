/*
 * Checks AppsFlyerManager's startup and event paths by reading what the logging AppsFlyerLib and
 * DBTStatisticsAgent classes wrote to ShadowLog. Each test puts state into UserApp's preferences
 * or into the online parameters through setOnline. It then runs AppsFlyerManager's startup again
 * through restartAppsFlyer with a play time in seconds, and asserts which SDK calls were logged.
 * The stored IMEI decision gates tracking: 1 lets startTracking run, 2 blocks it, and 0 makes a
 * fresh decision. The two timer tests wait on wall-clock time, up to 30 s each.
 */
package com.weltaria.third.manager;

import static com.weltaria.AppTestSupport.logged;
import static com.weltaria.AppTestSupport.restartAppsFlyer;
import static com.weltaria.AppTestSupport.setOnline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.junqi.GameAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerManagerTest {
    private static final String IMEI_CHOICE = "dbt_appsflyer_error_imei_user";

    /**
     * Counts matching lines instead of only detecting them, so a test can require exactly one
     * send. Matching is by substring, so a short text also matches any longer message that
     * contains it.
     */
    private static long afLogs(String text) {
        return ShadowLog.getLogsForTag("AppsFlyerLib").stream().filter(item -> item.msg.contains(text)).count();
    }

    /** Restarts AppsFlyer on a device whose IMEI decision keeps it. */
    private static void restartKeptDevice(int liveTime) throws Exception {
        // Storing 1 before the restart reuses a decision that allows tracking, so the test does
        // not depend on the emulated device's IMEI.
        UserApp.curApp().setSharePrefParamIntValue(IMEI_CHOICE, 1);
        restartAppsFlyer(liveTime);
    }

    /** Waits for the timer's second tick, 20 s after its first. */
    private static void waitForTick(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls every 200 ms for at most 30 s, 10 s more than the tick needs. On timeout it
        // returns without failing and leaves the failure to the caller's assertions.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
    }

    @Test
    public void timerSendsAPlayTimeLevelWhenPlayTimeMeetsIt() throws Exception {
        Robolectric.buildActivity(GameAct.class).setup();
        UserApp app = UserApp.curApp();
        // The second tick brings play time from 580 s to 600 s, the second item's 10 minutes. Timers
        // left by other tests start lower and do not reach it in a run of the suite.
        restartKeptDevice(580);
        waitForTick(() -> logged("DBTStatisticsAgent", "time_level_2"));
        // This is counted rather than detected, so a duplicate send from a later tick would fail
        // here.
        assertEquals(1, afLogs("trackEvent af_level_achieved {af_level=2}"));
        assertEquals(1, afLogs("trackEvent time_level_2 "));
        assertTrue(logged("DBTStatisticsAgent", "onEvent af_level_achieved label:time_level_2"));
        assertEquals("1", app.getSharePrefParamValue("liveTimeUpedCount", ""));
    }

    @Test
    public void timerEndsTheDelayOncePlayTimeReachesItEvenWithAllLevelsSent() throws Exception {
        Robolectric.buildActivity(GameAct.class).setup();
        UserApp app = UserApp.curApp();
        // With the count already at 4, the test checks that the delay still ends on the tick.
        app.setSharePrefParamValue("liveTimeUpedCount", "4");
        // The test expects 280 s to fall short of this delay and the tick 20 s later, at 300 s, to
        // reach it, which is consistent with 5 minutes.
        setOnline("g_startAFDelayTime", "5");
        restartKeptDevice(280);
        AppsFlyerManager af = AppsFlyerManager.instance();
        assertFalse(af.isDelayDone);
        waitForTick(() -> af.isDelayDone);
        assertTrue(af.isDelayDone);
        assertTrue(logged("AppsFlyerLib", "setCustomerIdAndTrack"));
    }

    @Test
    public void startsAtOnceOnlyWhenPlayTimeReachesTheDelay() throws Exception {
        // 239 s is one second short of the default delay, which 240 s reaches, so AppsFlyer is
        // told to wait for a customer user id instead of starting.
        restartKeptDevice(239);
        assertFalse(AppsFlyerManager.instance().isDelayDone);
        assertTrue(logged("AppsFlyerLib", "waitForCustomerUserId true"));

        // Clearing the log keeps the first restart's waitForCustomerUserId line from satisfying or
        // failing the assertions that follow.
        ShadowLog.clear();
        restartAppsFlyer(240);
        assertTrue(AppsFlyerManager.instance().isDelayDone);
        assertFalse(logged("AppsFlyerLib", "waitForCustomerUserId"));
        assertTrue(logged("AppsFlyerLib", "init key:YOUR_APPSFLYER_KEY"));
        assertTrue(logged("AppsFlyerLib", "setCollectIMEI true"));
        assertTrue(logged("AppsFlyerLib", "setCollectAndroidID true"));
        assertTrue(logged("AppsFlyerLib", "startTracking"));
        // The manager logs its device-type choice in Chinese; this message marks the phone list,
        // and largeScreenUsesThePadList checks the tablet one.
        assertTrue(logged("AppsFlyerManager", "判断类型是手机"));
    }

    @Test
    public void imeiDecisionIsMadeOnceAndKept() throws Exception {
        UserApp app = UserApp.curApp();
        // With no stored decision, the restart decides and stores 1 or 2. The result depends on
        // the emulated device's IMEI, so either value is accepted.
        restartAppsFlyer(240);
        int choice = app.getSharePrefParamIntValue(IMEI_CHOICE, 0);
        assertTrue(choice == 1 || choice == 2);

        // A stored 2 is reused as it is: the IMEI check failure is logged, startTracking is
        // skipped and the stored value stays 2.
        app.setSharePrefParamIntValue(IMEI_CHOICE, 2);
        ShadowLog.clear();
        restartAppsFlyer(240);
        assertTrue(logged("AppsFlyerManager", "IMEI号校验失败"));
        assertFalse(logged("AppsFlyerLib", "startTracking"));
        assertEquals(2, app.getSharePrefParamIntValue(IMEI_CHOICE, 0));

        // Resetting to 0 forces a new decision. With phone-state permission granted and an id that
        // passes checkIMEI, the decision becomes 1 and no imei error is logged.
        app.setSharePrefParamIntValue(IMEI_CHOICE, 0);
        ShadowLog.clear();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("490154203237518");
        restartAppsFlyer(240);
        assertFalse(logged("AppsFlyerManager", "imei is error"));
        assertEquals(1, app.getSharePrefParamIntValue(IMEI_CHOICE, 0));

        // As asserted, the 15-digit id passes, the same id with its last digit changed fails, an
        // all-zero id fails, and 14 digits fail.
        assertTrue(CommonUtil.checkIMEI("490154203237518"));
        assertFalse(CommonUtil.checkIMEI("490154203237517"));
        assertFalse(CommonUtil.checkIMEI("000000000000000"));
        assertFalse(CommonUtil.checkIMEI("49015420323751"));
    }

    @Test
    public void largeScreenUsesThePadList() throws Exception {
        // The xlarge qualifier makes the manager treat the device as a tablet, and it reports 2
        // configured items for that list.
        RuntimeEnvironment.setQualifiers("xlarge");
        restartAppsFlyer(0);
        assertTrue(logged("AppsFlyerManager", "判断类型是平板"));
        assertTrue(logged("AppsFlyerManager", "配置的的数据条数：2"));
    }

    @Test
    public void durationEventsAreOnlyPlayTimeAndCanBeClosed() throws Exception {
        UserApp app = UserApp.curApp();
        restartKeptDevice(240);
        // The event is expected to be sent as name&&value, and the 12345 duration is expected to
        // appear as af_revenue=0.12.
        AppsFlyerManager.onEventDurationByAppsflyer(app, "playtime_level", "3", 12345);
        assertTrue(logged("AppsFlyerLib", "trackEvent playtime_level&&3"));
        assertTrue(logged("AppsFlyerLib", "af_revenue=0.12"));
        // Both PLAYTIME_VERSION_2 and login are expected to be dropped, although they are passed
        // the same way as the accepted event.
        AppsFlyerManager.onEventDurationByAppsflyer(app, "PLAYTIME_VERSION_2", "", 1000);
        AppsFlyerManager.onEventDurationByAppsflyer(app, "login", "", 1000);
        assertFalse(logged("AppsFlyerLib", "PLAYTIME_VERSION_2"));
        assertFalse(logged("AppsFlyerLib", "login"));

        // No restart happens between setting the flag and the call, so the next call is expected
        // to see CloseAFEvent=1 at once.
        setOnline("CloseAFEvent", "1");
        AppsFlyerManager.onEventDurationByAppsflyer(app, "PLAYTIME_TOTAL", "", 1000);
        assertFalse(logged("AppsFlyerLib", "PLAYTIME_TOTAL"));

        setOnline("CloseAFEvent", "0");
        // A play time of 0 is short of the delay, so with the flag off the event is still expected
        // not to reach AppsFlyer.
        restartAppsFlyer(0);
        AppsFlyerManager.onEventDurationByAppsflyer(app, "PLAYTIME_TOTAL", "", 1000);
        assertFalse(logged("AppsFlyerLib", "PLAYTIME_TOTAL"));
    }

    @Test
    public void launchDayStartIsSentOncePerDay() throws Exception {
        UserApp app = UserApp.curApp();
        restartKeptDevice(240);
        // The second call on the same day adds no second day_1_start.
        AppsFlyerManager.onEventNextDayStartByAppsflyer(app);
        AppsFlyerManager.onEventNextDayStartByAppsflyer(app);
        assertEquals(1, afLogs("trackEvent day_1_start"));

        // The first launch day is stored as an epoch day. Moving it back by one day makes today
        // day 2, so the next call sends day_2_start.
        app.setSharePrefParamValue("dbt_first_launch_day", String.valueOf(LocalDate.now().minusDays(1).toEpochDay()));
        AppsFlyerManager.onEventNextDayStartByAppsflyer(app);
        assertEquals(1, afLogs("trackEvent day_2_start"));
    }
}
