/*
 * Runs the UserApp setup first, so mApp and lifecycle tracking exist before AppsFlyerManager.init
 * receives this app.
 */
package com.weltaria.game;

import com.weltaria.common.UserApp;
import com.weltaria.third.manager.AppsFlyerManager;

/**
 * 游戏的基础Application：启动各SDK
 */
public class GameApp extends UserApp {
    @Override
    public void onCreate() {
        super.onCreate();
        UserApp.LogD("GameApp onCreate");
        AppsFlyerManager.init(this);
    }
}
