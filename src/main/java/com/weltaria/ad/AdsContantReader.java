package com.weltaria.ad;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.weltaria.common.UserApp;

/**
 * 读取Manifest中application的meta-data配置
 */
public class AdsContantReader {
	public static boolean getAdsContantValueBool(String key, boolean defValue) {
		try {
			UserApp app = UserApp.curApp();
			Bundle metaData = app.getPackageManager().getApplicationInfo(app.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return metaData == null ? defValue : metaData.getBoolean(key, defValue);
		} catch (PackageManager.NameNotFoundException e) {
			return defValue;
		}
	}
}
