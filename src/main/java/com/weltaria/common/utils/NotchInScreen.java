/*
 * Detects whether the screen has a notch and how tall it is, working both out once in a single
 * process-wide instance. The constructor picks a path by SDK level. On 28 and above it reads the
 * window's display cutout after layout. On 26 and 27 it probes Huawei, Oppo, Vivo and Xiaomi in
 * that order, and only the first match is measured. Below 26 it reports no notch and a height of
 * 0. Each path writes the shared hasNotchInScreen flag and notch_height, which getNotchHeight
 * returns.
 */
package com.weltaria.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;

import com.weltaria.common.UserApp;
import com.weltaria.common.UserSystemProperties;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 全面屏检测类
 */
public class NotchInScreen {
    /***
     * *是否是全面屏手机
     */
    public  boolean hasNotchInScreen = false;
    /**
     * Notch height in pixels; it stays 0 when no notch is found or a size lookup fails.
     */
    private int notch_height = 0;

    /** VIVO刘海屏特性标识 */
    private static final int NOTCH_IN_SCREEN_VIVO = 0x00000020;
    /***
     * VIVO圆角屏特性标识
     */
    private static final int ROUNDED_IN_SCREEN_VIVO =  0x00000008;
    public static final String TAG = "DBT-NotchInScreen";
    private static NotchInScreen instance;

    /**
     * The first caller's context builds the only instance, and later contexts are ignored. On SDK
     * 28 and above that first context must be an Activity, or the cast in getNotchParams throws
     * ClassCastException.
     */
    public static synchronized NotchInScreen getInstance(Context context){
        if(instance == null){
            synchronized (NotchInScreen.class){
                if(instance == null){
                    instance = new NotchInScreen(context);
                }
            }
        }
        return instance;
    }
    public int getNotchHeight() {
        return notch_height;
    }

    private NotchInScreen(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 28) {
            UserApp.LogD(TAG, "NotchInScreen---大于28");
            getNotchParams(context);
        } else if (sdkInt >= 26) {
            // hasNotchInScreen is set before measuring, so a failed size lookup still leaves the
            // flag true with a height of 0.
            if (hasNotchInScreenHuawei(context)) {
                UserApp.LogD(TAG, "NotchInScreen---huawei");
                hasNotchInScreen = true;
                getNotchSizeHuawei(context);
            } else  if (hasNotchInScreenOppo(context)) {
                UserApp.LogD(TAG, "NotchInScreen---oppo");
                hasNotchInScreen = true;
                getNotchSizeOppo(context);
            } else  if (hasNotchInScreenVivo(context)) {
                UserApp.LogD(TAG, "NotchInScreen---vivo");
                hasNotchInScreen = true;
                getNotchSizeVivo(context);
            } else  if (hasNotchInScreenXiaomi(context)) {
                UserApp.LogD(TAG, "NotchInScreen---xiaomi");
                hasNotchInScreen = true;
                getNotchSizeXiaomi(context);
            }
        }
    }

    /**
     * =======================================================================
     * android 9.0判断是否有刘海屏
     */
    @TargetApi(28)
    private void getNotchParams(final Context context) {
        UserApp.LogD(TAG, "getNotchParams");
        // The cutout is read inside a posted Runnable because the root window insets are available
        // only once the decor view is attached. Until that task runs, hasNotchInScreen stays false
        // and getNotchHeight returns 0.
        final View decorView = ((Activity)context).getWindow().getDecorView();
        decorView.post(new Runnable() {

            @Override
            public void run() {
                DisplayCutout displayCutout = decorView.getRootWindowInsets().getDisplayCutout();
                List<Rect> rects = null;
                if (displayCutout != null) {
                    rects = displayCutout.getBoundingRects();
                }
                // A missing cutout or an empty rect list leaves the flag false and the height at
                // 0.
                if (rects == null || rects.size() == 0) {
                } else {
                    hasNotchInScreen = true;
                    UserApp.LogD(TAG, "刘海屏数量:" + rects.size());
                    // The height comes from the first bounding rect only, so top 0 and bottom 80
                    // gives 80 px; any further cutouts are ignored.
                    notch_height = rects.get(0).bottom - rects.get(0).top;
                }
            }
        });
    }

    //华为
    private boolean hasNotchInScreenHuawei(Context context) {
        UserApp.LogD(TAG, "hasNotchInScreenHuawei");
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            // The class is reached by reflection, so it is needed only on devices that ship it. A
            // missing class or method falls into a catch and yields false.
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = TypeUtil.ObjectToBooleanDef(get.invoke(HwNotchSizeUtil), false);
        } catch (Exception e) {
            UserApp.LogD(TAG, "huawei hasNotchInScreen Exception");
        } catch (Throwable e) {
        }
        UserApp.LogD(TAG, "huawei hasNotchInScreen:" + ret);
        return ret;
    }

    private void getNotchSizeHuawei(Context context) {
        UserApp.LogD(TAG, "getNotchSizeHuawei");
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            int[] ret = (int[])get.invoke(HwNotchSizeUtil);
            // Index 1 of the returned array is taken as the height. Any reflection failure leaves
            // notch_height at 0.
            notch_height  =  ret[1];
        } catch (Exception e) {
            UserApp.LogD(TAG, "huawei getNotchSize Exception");
        }
    }
    //OPPO
    private boolean hasNotchInScreenOppo(Context context) {
        UserApp.LogD(TAG, "hasNotchInScreenOppo");
        // Notch presence is read as a package-manager system feature.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private void getNotchSizeOppo(Context context) {
        UserApp.LogD(TAG, "getNotchSizeOppo");
        int ret[]= new int[4];
        /**
         * OPPO的刘海大小固定值为：width = 324px ,height = 80px
         */
        ret[0] = 324;
        ret[1]= 80;
        notch_height = ret[1];
    }

    //vivo
    /**
     * 是否有刘海屏
     */
    private boolean hasNotchInScreenVivo(Context context) {
        UserApp.LogD(TAG, "hasNotchInScreenVivo");
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // The reflected result is turned into text and parsed, so only text equal to "true",
            // in any case, counts as a notch.
            ret = Boolean.parseBoolean(TypeUtil.ObjectToString(get.invoke(FtFeature, NOTCH_IN_SCREEN_VIVO)));
        } catch (Exception e) {
            UserApp.LogD(TAG, "vivo hasNotchInScreen Exception");
        } catch (Throwable e) {
        }
        UserApp.LogD(TAG, "vivo hasNotchInScreen:" + ret);
        return ret;
    }

    private void getNotchSizeVivo(Context context) {
        UserApp.LogD(TAG, "getNotchSizeVivo");
        int screenWidth = CommonUtil.getScreenWidth(context);
        // The height is a fixed 27 dp converted to pixels for this device.
        int notchHeight = CommonUtil.dip2px(context, 27f);
        int ret[]= new int[4];
        ret[0] = screenWidth;
        ret[1] = notchHeight;
        notch_height = ret[1];
    }
    //Xiaomi
    /**
     * 是否有刘海屏
     */
    private boolean hasNotchInScreenXiaomi(Context context) {
        UserApp.LogD(TAG, "hasNotchInScreenXiaomi");
        // Only a property value of exactly 1 counts as a notch.
        return UserSystemProperties.getInt("ro.miui.notch", 0) == 1;
    }

    private void getNotchSizeXiaomi(Context context) {
        UserApp.LogD(TAG, "getNotchSizeXiaomi");
        int ret[]= new int[4];
        // The status-bar height is used as the notch height. getIdentifier returns 0 when the
        // resource is absent, which leaves ret[1] and the height at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            ret[1] = context.getResources().getDimensionPixelSize(resourceId);
        }
        notch_height = ret[1];
    }
}
