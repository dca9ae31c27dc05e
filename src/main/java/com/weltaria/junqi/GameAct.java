/*
 * Runs the Cocos2d-x activity setup, then requests ads and initializes payments. When the app
 * reports a restored state, it first initializes ads and payments before those steps.
 */
package com.weltaria.junqi;

import android.os.Bundle;

import com.weltaria.ad.AdsManager;
import com.weltaria.ad.PayManager;
import com.weltaria.common.UserApp;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameAct extends Cocos2dxActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (UserApp.curApp().isRestored()) {
			AdsManager.getInstance().initAds(this);
			PayManager.getInstance().init(this);
		}
		// Runs on every creation, whether or not the app was restored.
		AdsManager.getInstance().startRquestAds(this);
		PayManager.getInstance().init(this);
	}
	
}
