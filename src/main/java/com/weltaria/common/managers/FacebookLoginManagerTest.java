/*
 * Login provider that does nothing except log each call. Its init at once reports failure to the
 * callback, so a caller never receives a success from it.
 */
package com.weltaria.common.managers;

import android.content.Context;
import android.content.Intent;

import com.weltaria.common.UserApp;

public class FacebookLoginManagerTest implements FacebookLoginManager {


    @Override
    public void init(Context context, FacebookLoginCallback callback) {
        UserApp.LogD("FacebookLoginManagerTest init");
        // A null callback is accepted, and init then does nothing beyond logging.
        if (callback != null)
        {
            callback.onError(new RuntimeException("没有实例"));
        }
    }

    @Override
    public void doLogin(Context context) {
        UserApp.LogD("FacebookLoginManagerTest doLogin");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UserApp.LogD("FacebookLoginManagerTest onActivityResult");
    }
}
