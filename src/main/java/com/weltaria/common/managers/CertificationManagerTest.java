/*
 * Logs each call through UserApp.LogD under the DBT-UserApp tag. The pay tests look for these
 * lines to see which call isLimitPay made.
 */
package com.weltaria.common.managers;

import android.content.Context;

import com.weltaria.common.UserApp;

/**
 * No certification service here: each call only logs.
 */
public class CertificationManagerTest implements CertificationManager {
    @Override
    public void showLimitPayDialog(Context context) {
        UserApp.LogD("CertificationManagerTest showLimitPayDialog");
    }

    @Override
    public void startCheck(Context context) {
        UserApp.LogD("CertificationManagerTest startCheck");
    }
}
