/*
 * Checks start-up: the application is GameApp and has set AppsFlyer going, and launching GameAct
 * requests ads and hands the activity to PayManager.
 */
package com.weltaria.junqi;

import static com.weltaria.AppTestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.weltaria.ad.PayManager;
import com.weltaria.common.UserApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    @Test
    public void startSetsAppsFlyerGoingRequestsAdsAndSetsUpPayment() {
        assertTrue(UserApp.curApp() instanceof GameApp);
        assertTrue(logged("AppsFlyerManager", "AppsFlyer集成成功"));

        GameAct act = Robolectric.buildActivity(GameAct.class).setup().get();
        // A fresh launch has no saved state, so ads are requested without initAds being logged.
        assertFalse(UserApp.curApp().isRestored());
        assertFalse(logged("AdsManager", "initAds"));
        assertTrue(logged("AdsManager", "startRquestAds GameAct"));
        // PayManager keeps this activity as its context.
        assertSame(act, PayManager.getInstance().getContext());
    }

    @Test
    public void restoredActivitySetsUpAdsBeforeRequestingThem() {
        // Passing a Bundle makes the launch count as restored; initAds is then expected as the
        // first AdsManager log line, before the request.
        Robolectric.buildActivity(GameAct.class).setup(new Bundle());
        assertTrue(UserApp.curApp().isRestored());
        assertEquals("initAds GameAct", ShadowLog.getLogsForTag("AdsManager").get(0).msg);
        assertTrue(logged("AdsManager", "startRquestAds GameAct"));
    }
}
