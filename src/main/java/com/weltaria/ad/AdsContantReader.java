/*
 * Reads one boolean switch from the manifest meta-data; a missing key gives defValue, because
 * getMetaData never returns null.
 */
package com.weltaria.ad;

import com.weltaria.common.UserApp;

/**
 * 读取Manifest中application的meta-data配置
 */
public class AdsContantReader {
	public static boolean getAdsContantValueBool(String key, boolean defValue) {
		return UserApp.getMetaData().getBoolean(key, defValue);
	}
}
