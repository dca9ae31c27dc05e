/*
 * Application class for this game; it adds nothing to the base application's startup.
 */
package com.weltaria.junqi;

public class GameApp extends com.weltaria.game.GameApp{
    @Override
    public void onCreate() {
        super.onCreate();
    }

}
