/*
 * Reads an integer system property, returning def when it is unset.
 */
package com.weltaria.common;

import android.os.SystemProperties;

/**
 * 读取系统属性
 */
public class UserSystemProperties {
    public static int getInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }
}
