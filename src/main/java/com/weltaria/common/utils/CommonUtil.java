/*
 * Stateless helpers: IMEI validation, one shared random source, the screen width and dp to pixel
 * conversion.
 */
package com.weltaria.common.utils;

import android.content.Context;

import java.util.Random;

public class CommonUtil {
    private static final Random random = new Random();

    /**
     * IMEI为15位数字、末位符合Luhn校验，且不是同一数字重复
     */
    public static boolean checkIMEI(String imei) {
        // The second pattern rejects one digit repeated 15 times before the checksum is computed.
        if (imei == null || !imei.matches("\\d{15}") || imei.matches("(\\d)\\1*")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 15; i++) {
            int d = imei.charAt(i) - '0';
            // Luhn doubling applies to indexes 1, 3, ..., 13; for 15 digits these are every second
            // digit to the left of the check digit.
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    // For example, 7 doubled is 14, and subtracting 9 gives 5, the sum of its
                    // digits.
                    d -= 9;
                }
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /**
     * min到max之间的随机整数，包含两端
     */
    public static int getRandom(int min, int max) {
        // A bound of max - min + 1 makes max reachable; if min > max the bound is not positive and
        // nextInt throws.
        return min + random.nextInt(max - min + 1);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel; 10 dp at density 2.75 gives 27.5
        // + 0.5, which truncates to 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
