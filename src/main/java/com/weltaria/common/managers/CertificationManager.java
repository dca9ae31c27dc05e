/*
 * Obtained through DBTClient.getManager, which loads the class named after this interface with
 * Test added.
 */
package com.weltaria.common.managers;

import android.content.Context;

/**
 * Real-name certification: showLimitPayDialog tells a limited user that paying is not allowed;
 * startCheck starts the certification.
 */
public interface CertificationManager {
    void showLimitPayDialog(Context context);
    void startCheck(Context context);
}
