/*
 * Looks up a resource id by type and name in the app's own package through
 * Resources.getIdentifier.
 */
package com.weltaria.common.ct;

import com.weltaria.common.UserApp;

public class CtUrlHelper {
    /**
     * 按名字取本应用包内的资源id，不存在时为0
     */
    public static int getIdByName(String type, String name) {
        UserApp app = UserApp.curApp();
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }
}
