/*
 * Robolectric tests of two things: NotchInScreen reading the cutout height from a running
 * activity's window insets, and DBTClient handing out one cached manager per interface.
 */
package com.weltaria.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.InsetsController;
import android.view.InsetsState;

import com.weltaria.common.managers.CertificationManager;
import com.weltaria.common.managers.CertificationManagerTest;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FacebookLoginCallback;
import com.weltaria.common.managers.FacebookLoginManager;
import com.weltaria.common.managers.FacebookLoginManagerTest;
import com.weltaria.common.managers.FirePerformanceManager;
import com.weltaria.common.managers.FirePerformanceManagerTest;
import com.weltaria.common.utils.NotchInScreen;
import com.weltaria.junqi.GameAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotchAndManagersTest {
    @Test
    public void notchIsReadFromTheRunningActivity() {
        GameAct act = Robolectric.buildActivity(GameAct.class).setup().get();
        // The window manager tells the window of an 80 px cutout at the top.
        InsetsController insets = act.getWindow().getDecorView().getViewRootImpl().getInsetsController();
        // Copying the current state means only the cutout changes.
        InsetsState state = new InsetsState(insets.getState(), true);
        // Safe insets of 80 px at the top, with a bounding rect 280 px wide and 80 px tall on the
        // top edge.
        state.setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(400, 0, 680, 80), null, null));
        // Delivers the changed state as if the window manager had reported it.
        insets.onStateChanged(state);
        // Idling lets the insets dispatch reach the window before the notch is read.
        shadowOf(Looper.getMainLooper()).idle();
        NotchInScreen notch = NotchInScreen.getInstance(act);
        // A second idle runs anything posted while getInstance was setting up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notch.hasNotchInScreen);
        assertEquals(80, notch.getNotchHeight());
        // getInstance returns the same object for the same activity.
        assertSame(notch, NotchInScreen.getInstance(act));
    }

    @Test
    public void clientHandsOutOneManagerOfEachType() {
        FacebookLoginManager login = DBTClient.getManager(FacebookLoginManager.class);
        assertTrue(login instanceof FacebookLoginManagerTest);
        // A second request returns the cached object instead of creating a new one.
        assertSame(login, DBTClient.getManager(FacebookLoginManager.class));
        Exception[] error = {null};
        login.init(UserApp.curApp(), new FacebookLoginCallback() {
            @Override
            public void OnSuccess(Map<String, String> result) {
            }

            @Override
            public void onError(Exception e) {
                error[0] = e;
            }

            @Override
            public void onCancel() {
            }
        });
        // FacebookLoginManagerTest is expected to report this message through onError from init.
        assertEquals("没有实例", error[0].getMessage());

        assertTrue(DBTClient.getManager(FirePerformanceManager.class) instanceof FirePerformanceManagerTest);
        assertTrue(DBTClient.getManager(CertificationManager.class) instanceof CertificationManagerTest);
        // No RunnableTest class exists, so getManager returns null.
        assertNull(DBTClient.getManager(Runnable.class));
    }
}
