/*
 * Lenient converters that all go through ObjectToString, so null becomes an empty string before
 * parsing.
 */
package com.weltaria.common.utils;

/**
 * Object类型转换，转换失败时返回默认值
 */
public class TypeUtil {

    public static int ObjectToIntDef(Object obj, int defValue) {
        try {
            // The value is trimmed first, so " 42 " parses; null gives "", which fails to parse
            // and returns defValue.
            return Integer.parseInt(ObjectToString(obj).trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static boolean ObjectToBoolean(Object obj) {
        return ObjectToBooleanDef(obj, false);
    }

    public static boolean ObjectToBooleanDef(Object obj, boolean defValue) {
        if (obj instanceof Boolean) {
            // Boolean objects pass through unchanged.
            return (Boolean) obj;
        }
        String str = ObjectToString(obj).trim();
        // Accepts true and false in any case, and 1 and 0; anything else, such as "yes", gives
        // defValue.
        if (str.equalsIgnoreCase("true") || str.equals("1")) {
            return true;
        }
        if (str.equalsIgnoreCase("false") || str.equals("0")) {
            return false;
        }
        return defValue;
    }

    public static String ObjectToString(Object obj) {
        return obj == null ? "" : obj.toString();
    }
}
