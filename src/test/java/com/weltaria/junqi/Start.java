/*
 * A single smoke run: setup() takes GameAct through create, start, resume and visible, and idling
 * then runs the tasks startup posted to the main looper, so their failures fail this test.
 */
package com.weltaria.junqi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here: Robolectric creates GameApp from the manifest,
 * this runs GameAct to resumed and idles the main looper. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Robolectric.buildActivity(GameAct.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
