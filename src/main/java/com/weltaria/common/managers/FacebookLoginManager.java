/*
 * Login provider contract: it is set up with a context and a callback, started by doLogin, and fed
 * activity results.
 */
package com.weltaria.common.managers;

import android.content.Context;
import android.content.Intent;

public interface FacebookLoginManager {
    void init(Context context,FacebookLoginCallback callback);
    void doLogin(Context context);
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
