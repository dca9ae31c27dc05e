/*
 * Gates AppsFlyer attribution tracking on how long the user has spent in the foreground, and
 * reports play-time milestones to AppsFlyer and to the DBT statistics agent. init either starts
 * tracking at once, when the stored foreground seconds already reach the delay from online config
 * and the IMEI check passes, or starts the SDK waiting for a customer user id. Either way it
 * starts a repeating task that adds 20 seconds per foreground tick to the stored "liveTime", ends
 * the delay through delayDone once the threshold is met, and fires milestone events read from an
 * assets JSON file. The shared isDelayDone flag makes each AppsFlyer event method return without
 * reporting until the delay has ended.
 */
package com.weltaria.third.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.db.DBTStatisticsAgent;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@Keep
public class AppsFlyerManager {
    /**
     * Created lazily by instance() with double-checked locking on lock.
     */
    private static AppsFlyerManager instance;
    /**
     * Set only at the end of initAF, after startTracking; init returns early while it is true, so
     * a later init call neither re-inits the SDK nor starts a second timer.
     */
    public boolean isInitedAF = false;
    private static final String TAG = "AppsFlyerManager";
    /**
     * Starts true and is set false only in delayed mode, until delayDone succeeds; the AppsFlyer
     * event methods return early while it is false.
     */
    public boolean isDelayDone = true;
    /**
     * In minutes; isCanInitAF multiplies it by 60.
     */
    private final static int DEFAULT_DELAY_TIME = 4;//默认延时4分钟
    /**
     * Preference key holding 0 (not yet decided), 1 (report) or 2 (never report), as written by
     * checkAFIMEI.
     */
    private static final String sp_dbt_appsflyer_error_imei_user = "dbt_appsflyer_error_imei_user";
    /**
     * Used three ways: the timer period, the seconds added to liveTime per tick, and the width of
     * the milestone match window.
     */
    private static final int POLL_INTERVAL_SECONDS = 20;//轮询时间间隔 ，以秒为单位

    public static AppsFlyerManager instance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppsFlyerManager();
                }
            }
        }
        return instance;
    }


    /**
     * A static field, so it is set when the class loads, before instance() can first run.
     */
    private static final Object lock = new Object();

    public static void init(Application application) {

        AppsFlyerManager.logD("AppsFlyer集成成功");
        if (instance().isInitedAF) {
            instance().log("已经初始化AF直接返回");
            return;
        }
        //1、首先判断是延迟在线参数是否可以初始化AF
        if (isCanInitAF()) {//立刻初始化AF
            // If this fails, AF is not initialized here, yet the timer below still starts;
            // isDelayDone stays true, so the task never calls delayDone.
            if (checkAFIMEI()) {
                logD("非延迟，直接初始化AF");
                instance().isDelayDone = true;
                initAF(application);
                initOtherSDK(application);
                uploadOnlineTime();
                logD("非延迟，直接初始化AF结束");
            }
        } else {//延迟对应时间，再去初始化Af
            instance().isDelayDone = false;
            // Must come before initAF so that startTracking inside it holds tracking until
            // delayDone supplies the customer id through setCustomerIdAndTrack.
            AppsFlyerLib.getInstance().waitForCustomerUserId(true);
            initAF(application);
            logD("延迟模式初始化AF，等待延迟结束，AF才开始工作");
        }
        //启动定时器，开始精确记录时长数据用于上报
        instance().startTimer(application);
    }


    /**
     * The decision is made once and persisted. A valid IMEI stores 1. An invalid one draws a
     * random number and stores 1 for a draw of 40 or less and 2 otherwise; a draw of 57, for
     * example, stores 2, and every later call then returns false without drawing again. Only a
     * stored 2 returns false.
     */
    private static boolean checkAFIMEI() {
        boolean canReport = true;
        int select = UserApp.curApp().getSharePrefParamIntValue(sp_dbt_appsflyer_error_imei_user, 0);//1这部分用户得判断 2这部分用户黑名单不做上报
        if (0 == select) {
            String imei = UserApp.getIMEI();
            if (!CommonUtil.checkIMEI(imei)) {
                int random = CommonUtil.getRandom(1, 100);
                if (random <= 40) {//IMEI异常的用户中保留40%
                    select = 1;
                } else {
                    select = 2;
                }
                UserApp.curApp().setSharePrefParamIntValue(sp_dbt_appsflyer_error_imei_user, select);
                UserApp.LogD(TAG, "imei is error:" + imei + ", random = " + random);
            } else {
                UserApp.curApp().setSharePrefParamIntValue(sp_dbt_appsflyer_error_imei_user, 1);
            }
        }
        if (2 == select) {
            canReport = false;
            logD("IMEI号校验失败,不初始化AF");
        }
        return canReport;
    }

    private static void initAF(Application application) {
        // The key is a string resource looked up by its name "appsflyer_key" through CtUrlHelper.
        String appsflyerKey = application.getResources().getString(CtUrlHelper.getIdByName("string", "appsflyer_key"));
        //转化数据监听回调，仅打印日志
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                logD("onInstallConversionDataLoaded:  " + conversionData);
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                logD("onInstallConversionFailure:  " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                logD("onAppOpenAttribution:  " + conversionData);
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                logD("onAttributionFailure:  " + errorMessage);
            }
        };
        //AF初始化
        AppsFlyerLib.getInstance().init(appsflyerKey, conversionDataListener, application);
        // Placed between init and startTracking so the collection settings are applied before
        // tracking begins.
        checkCollectIMEI();
        AppsFlyerLib.getInstance().startTracking(application);
        instance().isInitedAF = true;
    }


    /**
     * Collection stays unchanged when the channel is null or contains "google".
     */
    private static void checkCollectIMEI() {
        //非google渠道开启IMEI和AndroidID采集
        if (UserApp.getAppChannelStatic() != null && !UserApp.getAppChannelStatic().contains("google")) {
            AppsFlyerLib.getInstance().setCollectIMEI(true);
            AppsFlyerLib.getInstance().setCollectAndroidID(true);
        }
    }


    /**
     * Runs on the timer thread from SyncTask. It repeats the IMEI check, which reuses the stored
     * decision. The device id passed as customer id releases the wait set in init. Only then does
     * isDelayDone become true; the SDK setup and upload are posted to the main thread. If the
     * check fails, isDelayDone stays false and each later tick retries.
     */
    private void delayDone(final Application application) {
        if (checkAFIMEI()) {
            logD("AF延迟结束");
            AppsFlyerLib.getInstance().setCustomerIdAndTrack(UserApp.getDeviceId(false), application);
            logD("AF开始运行");
            isDelayDone = true;
            initOtherSDKInMain(application);
            uploadOnlineTimeInMain();
        }
    }

    /**
     * Reads the stored foreground seconds; any exception from the upload helper is printed and
     * swallowed.
     */
    private static void uploadOnlineTime() {
        instance().log("开始上报用户在线时长");
        String liveTimeStr = UserApp.curApp().getSharePrefParamValue("liveTime", "0");
        try {
            BaseActivityHelper.uploadDownAndOpenInThreadDelay("用户在线时长为(秒)" + liveTimeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the top activity's UI thread, or to a main-looper Handler when there is no top
     * activity; either way the upload runs on the main thread.
     */
    private void uploadOnlineTimeInMain() {
        Activity act = UserApp.getTopAct();
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadOnlineTime();
                }
            });
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    uploadOnlineTime();
                }
            });
        }
    }


    //在主线程初始化第三方SDK
    private void initOtherSDKInMain(final Application application) {
        Activity act = UserApp.getTopAct();
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initOtherSDK(application);
                }
            });
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initOtherSDK(application);
                }
            });
        }
    }

    /**
     * Currently only logs.
     */
    private static void initOtherSDK(Application application) {
        instance().log("开始初始化第三方SDK");
    }



    /**
     * Minutes from online config become seconds and are compared with the stored liveTime. An
     * empty value keeps 4 minutes, or 240 s, so a liveTime of 260 returns true. A value of "1.5"
     * gives 90 s. An unparseable value keeps the default.
     */
    private static boolean isCanInitAF() {
        String delayTimeStr = DBTOnlineConfigAgent.getConfigParams("g_startAFDelayTime");//单位:分钟
        double delayTime = DEFAULT_DELAY_TIME;
        if (!TextUtils.isEmpty(delayTimeStr)) {
            try {
                delayTime = Double.valueOf(delayTimeStr);
                logD("获取到在线参数配置的AF延时时长delayTime：" + delayTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        delayTime = delayTime * 60;//单位:秒
        instance().log("启动AF的延时时长（秒）delayTime：" + delayTime);
        String liveTimeStr = UserApp.curApp().getSharePrefParamValue("liveTime", "0");//单位:秒
        int liveTime = Integer.valueOf(liveTimeStr);
        instance().log("获取用户游戏时长（秒）liveTimeStr：" + liveTimeStr);
        instance().log("判断用户游戏时长是否满足启动AF的要求：" + (liveTime >= delayTime));
        return liveTime >= delayTime;//满足条件，立刻去初始化AF
    }

    /**
     * Checks run in this order: the delay gate, an empty id, and the online switch "CloseAFEvent"
     * equal to "1". Only ids that start with PLAYTIME in any case, but not PLAYTIME_VERSION, are
     * sent, under the name id + "&&" + label.
     */
    public static void onEventDurationByAppsflyer(Context context, String event_id, String label, int ms) {
        if (!instance().isDelayDone) {
            instance().log("AF延迟没有结束onEventDurationByAppsflyer直接return");
            return;
        }

        if (event_id.isEmpty()) {
            return;
        }
        String isClose = BaseActivityHelper.getOnlineConfigParams("CloseAFEvent");
        if ("1".equals(isClose)) {
            return;
        }
        String event_name = event_id.toUpperCase();
        logD(String.format("AppsFlyer上传时长:%d", ms));
        if (event_name.startsWith("PLAYTIME") && !event_name.startsWith("PLAYTIME_VERSION")) {
            Map<String, Object> event = new HashMap<String, Object>();
            event.put(UUID.randomUUID().toString(), 1);
            // ms / 1000 is integer division before the float divide: 125000 ms gives 125 and then
            // 1.25, while 999 ms gives 0.0.
            event.put("af_revenue", ms / 1000 / 100f);//浮点数
            event.put("af_currency", "USD");//货币单位
            event.put("af_quantity", 1);//计数
            AppsFlyerLib.getInstance().trackEvent(context, event_id + "&&" + label, event);
        }

    }

    /**
     * 支付成功的收入事件
     */
    public static void onEventRevenue(Context context, Float payment, String productName, String productId, String currency) {
        // The payment and currency are sent as given, under the event name af_purchase.
        if (!instance().isDelayDone) {
            instance().log("AF延迟没有结束onEventRevenue直接return");
            return;
        }
        Map<String, Object> event = new HashMap<String, Object>();
        event.put("af_revenue", payment);
        event.put("af_content_type", productName);
        event.put("af_content_id", productId);
        event.put("af_currency", currency);
        AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", event);
        logD("上报支付收入：" + payment + currency);
    }

    /**
     * Reports at most once for each launch-day number. For day 3, the key is
     * appsflyer_3_day_start_key and the event is day_3_start. Once the key is stored as true,
     * later calls for that day only log.
     */
    public static void onEventNextDayStartByAppsflyer(Context ctx) {
        if (!instance().isDelayDone) {
            instance().log("AF延迟没有结束onEventNextDayStartByAppsflyer直接return");
            return;
        }
        int startDay = BaseActivityHelper.getLauncherDays(ctx);
        String appsflyer_day_start_key = String.format("appsflyer_%d_day_start_key", startDay);
        boolean isReport = TypeUtil.ObjectToBoolean(UserApp.getSharePrefParamValue(ctx, appsflyer_day_start_key, String.valueOf(false)));
        if (!isReport) {
            Map<String, Object> event = new HashMap<String, Object>();
            event.put("up", 1);
            String label = String.format("day_%d_start", startDay);
            AppsFlyerLib.getInstance().trackEvent(ctx, label, event);
            // The flag is written after trackEvent and is kept per day number, so each new day
            // reports once.
            UserApp.setSharePrefParamValue(ctx, appsflyer_day_start_key, String.valueOf(true));
            logD(String.format("Appsflyer上报%d日留存", startDay));
        } else {
            UserApp.LogD(TAG, String.format("%d日留存已经上报", startDay));
        }
    }


    //启动定时器，开始精确记录时长数据用于上报
    private void startTimer(final Context context) {
        // Null when the asset cannot be opened or read; the event list then stays empty and the
        // task only accumulates time.
        AppsFlyerStatis statisBean = getAppsFlyerStatis();
        ArrayList<AppsFlyerStatis.EventItem> needUpEventList = new ArrayList<>();
        if (statisBean != null) {
            // The pad list is used only when it is non-empty and the screen is large; otherwise
            // the phone list is used.
            if (statisBean.getPad() != null && !statisBean.getPad().isEmpty() && isTabletDevice(UserApp.curApp())) {
                log("判断类型是平板，启用平板的配置数据");
                needUpEventList = statisBean.getPad();//启用平板的数据
            } else {
                log("判断类型是手机，启用手机的配置数据");
                needUpEventList = statisBean.getPhone();//启用手机的数据
            }
        }
        log("配置的的数据条数：" + needUpEventList.size());
        // Count of milestone items already reported, persisted across launches. Reported items are
        // not skipped by position; they never match again because liveTime only grows past their
        // window.
        String upCount = UserApp.curApp().getSharePrefParamValue("liveTimeUpedCount", "0");
        log("已上传的数据条数：" + upCount);
        int upCountInt = Integer.valueOf(upCount);
        String liveTime = UserApp.curApp().getSharePrefParamValue("liveTime", "0");//单位:秒

        // A new single-thread scheduler; it is not kept in a field and nothing here cancels it.
        ScheduledExecutorService timer = Executors.newScheduledThreadPool(1);
        SyncTask task = new SyncTask(liveTime, needUpEventList, upCountInt);
        // The first run has no delay, then runs repeat every 20 000 ms.
        timer.scheduleAtFixedRate(task, 0, POLL_INTERVAL_SECONDS * 1000, TimeUnit.MILLISECONDS);   // 每隔POLL_INTERVAL_SECONDS秒轮询一次
    }


    /**
     * 基于AppsFlyer的统计等级时长的事件
     *
     * @param pLevel 表示关卡值
     */
    public void onEventTimeStaticByAppsflyer(Context context, int pLevel) {
        // Sends two events per level: af_level_achieved with af_level, and time_level_<n> with up
        // = 1; level 7, for example, gives time_level_7.
        if (!instance().isDelayDone) {
            instance().log("AF延迟没有结束onEventTimeStaticByAppsflyer直接return");
            return;
        }
        Map<String, Object> event = new HashMap<String, Object>();
        event.put("af_level", pLevel);
        AppsFlyerLib.getInstance().trackEvent(context, "af_level_achieved", event);

        Map<String, Object> event2 = new HashMap<String, Object>();
        event2.put("up", 1);
        AppsFlyerLib.getInstance().trackEvent(context, "time_level_" + pLevel, event2);
        logD("上报给AF服务器事件：" + pLevel);

    }

    /**
     * 基于DbtStatistc的统计等级时长的事件
     *
     * @param pLevel 表示关卡值
     */
    public void onEventTimeStaticByDBT(Context context, int pLevel) {
        // Not gated by isDelayDone, so the DBT counts are sent even while AF is delayed.
        logD("上报给DBT服务器事件：" + pLevel);
        DBTStatisticsAgent.onEvent("af_level_achieved", "time_level_" + pLevel);

    }

    private void log(String msg) {
        Log.i(TAG, msg);
    }

    private static void logD(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Holds the running total in memory in liveTimeS and writes it to preferences on each counted
     * tick. It is run by a ScheduledExecutorService as a plain Runnable.
     */
    private class SyncTask extends TimerTask {
        private String liveTime;
        private ArrayList<AppsFlyerStatis.EventItem> needUpEventList;
        private int upedCount;//已经上传的数量
        private Long liveTimeS;
        private boolean isFirstOnce = true;

        /**
         * The liveTime string is parsed only on the first foreground tick.
         */
        private SyncTask(String liveTime, ArrayList<AppsFlyerStatis.EventItem> needUpEventList, int upedCount) {
            this.liveTime = liveTime;
            this.upedCount = upedCount;
            this.needUpEventList = needUpEventList;
            isFirstOnce = true;
        }


        @Override
        public void run() {
            try {

                logD("定时器轮询开始，当前系统时间:" + System.currentTimeMillis());
                // Checked before the first-tick load, so loading waits until the app is first seen
                // in the foreground.
                if (UserApp.isBackground()) {
                    log("应用在后台结束此次轮询");
                    return;
                }
                // The first tick only loads the stored total and adds no time; each later tick
                // adds POLL_INTERVAL_SECONDS. A tick skipped in the background adds nothing, so
                // only foreground time is counted.
                if (isFirstOnce) {
                    isFirstOnce = false;
                    liveTimeS = Long.valueOf(liveTime);//上次存入的liveTime时间
                    log("第一次运行，获取上次在线时长（秒）：" + liveTimeS);
                } else {
                    liveTimeS = liveTimeS + POLL_INTERVAL_SECONDS;
                    //定时器轮询，写入在线时长数据
                    UserApp.curApp().setSharePrefParamValue("liveTime", "" + liveTimeS);
                    log("将当前在线时长写入手机保存：" + liveTimeS);
                    // Rechecked on every counted tick while the delay is pending, so AF starts
                    // within one tick of crossing the threshold.
                    if (!isDelayDone && isCanInitAF()) {
                        delayDone(UserApp.curApp());//上报数据自动开启AF
                    }
                    // Every tick after all items are reported returns here. With an empty list
                    // (size 0, count 0) that happens from the first tick on.
                    if (needUpEventList.size() == upedCount) {
                        log("数据已上报完成");
                        return;
                    }
                    Iterator<AppsFlyerStatis.EventItem> it = needUpEventList.iterator();
                    while (it.hasNext()) {
                        AppsFlyerStatis.EventItem eventItem = it.next();
                        double minTimeS = eventItem.getMinTime() * 60;//单位秒
                        // Window of (liveTimeS - 10, liveTimeS + 10] seconds, as wide as one tick,
                        // so an item matches on at most one tick. For example, minTime 5 gives 300
                        // s, which matches only while liveTimeS is 290 to 309.
                        if (minTimeS > (liveTimeS - (POLL_INTERVAL_SECONDS / 2)) && minTimeS <= (liveTimeS + (POLL_INTERVAL_SECONDS / 2))) {//如果上次上报时间落在配置的时间内;注意轮询时间误差补偿
                            log("捕获配置数据与当前在线时长一致开始统计");
                            // Each event string is parsed as an int level and reported to AF,
                            // which is gated, and to DBT, which is not.
                            for (String pLevel : eventItem.getEvents()) {
                                onEventTimeStaticByAppsflyer(UserApp.curApp(), Integer.valueOf(pLevel));//上报AF数据
                                onEventTimeStaticByDBT(UserApp.curApp(), Integer.valueOf(pLevel));//上报DBT数据
                            }
                            // The return that follows limits reporting to one item per tick.
                            upedCount++;//上传的数量累加1
                            UserApp.curApp().setSharePrefParamValue("liveTimeUpedCount", "" + upedCount);//记录上传的数量
                            log("总上报的数量：" + upedCount);
                            log("剩余报的数量：" + (needUpEventList.size() - upedCount));
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions are caught, so the scheduled task keeps running on later ticks.
                log("定时器出现异常" + e.getMessage());
            }
        }
    }

    /**
     * Both the LARGE and XLARGE screen-layout sizes count as a tablet.
     */
    private boolean isTabletDevice(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE; //根据布局来计算屏幕大小
    }

    //读取assets中的时长统计配置
    private AppsFlyerStatis getAppsFlyerStatis() {
        AppsFlyerStatis statisBean = null;
        // The stream is closed by try-with-resources. Lines are joined without separators before
        // Gson parses them.
        try (InputStream is = UserApp.curApp().getAssets().open("AppUserTimeConfig.json")) {
            InputStreamReader inputStreamReader = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            String result = "";
            while ((line = reader.readLine()) != null)
                result += line;
            log("解析配置数据成功：" + result);
            Gson gson = new Gson();

            statisBean = gson.fromJson(result, AppsFlyerStatis.class);
        } catch (IOException e) {

            e.printStackTrace();
        }

        return statisBean;
    }

    /**
     * Only the delay gate is applied; nothing else is done after it.
     */
    public void onPause(Context context) {
        if (!instance().isDelayDone) {
            instance().log("AF迟没有结束onPause直接return");
            return;
        }
    }


    public void onResume(Context context) {
        if (!instance().isDelayDone) {
            instance().log("AF延迟没有结束onResume直接return");
            return;
        }

    }
}
