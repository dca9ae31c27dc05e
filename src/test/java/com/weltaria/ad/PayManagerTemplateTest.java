/*
 * Robolectric tests of PayManagerTemplate's static calls as they reach PayManager, PaySqliteHelper
 * and BillingService. Each test launches GameAct, which sets up the pay manager, then restarts
 * AppsFlyerManager. BillingService answers unpaid unless a test switches it, and the After step
 * switches it back. Orders are read straight from the database to check status ordinals, and
 * toasts posted to the main looper appear only after idle().
 */
package com.weltaria.ad;

import static com.weltaria.AppTestSupport.logged;
import static com.weltaria.AppTestSupport.restartAppsFlyer;
import static com.weltaria.AppTestSupport.setOnline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weltaria.ad.PaySqliteHelper.PayStatus;
import com.weltaria.common.UserApp;
import com.weltaria.junqi.GameAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTemplateTest {
    @Before
    public void startGame() throws Exception {
        Robolectric.buildActivity(GameAct.class).setup();
        // Each test restarts AppsFlyerManager with 240 seconds of play, so tracking checks see it
        // freshly started.
        restartAppsFlyer(240);
    }

    @After
    public void unpaidAgain() {
        // Resetting here keeps a paying test from making later tests pay.
        BillingService.setPaysForTest(false);
    }

    private static void idle() {
        // Runs work posted to the main thread, such as the toasts from showToastInThread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PayData order(String orderNum) {
        // queryAll gives at most one row per order number; get(0) throws if the order was never
        // stored.
        return PaySqliteHelper.getInstance(UserApp.curApp()).queryAll(orderNum).get(0);
    }

    private static List<String> ids(String joined) {
        // An empty joined string yields a list with one empty element, not an empty list.
        return Arrays.asList(joined.split(","));
    }

    /** The newest order still waiting to be known paid. */
    private static String lastFailedOrder() {
        List<String> failed = ids(PayManagerTemplate.getAllFailedOrderIDStatic());
        return failed.get(failed.size() - 1);
    }

    @Test
    public void unpaidPurchaseIsRecordedAsFailedAndShown() {
        // BillingService is unpaid here, so the purchase goes down the listener's onUnpaid path.
        PayManagerTemplate.buyProductStatic("junqi_6", "6");
        // Idling shows the failure toast posted to the main thread.
        idle();
        assertEquals(PayManagerTemplate.ADR_IAP_FAIL, PayManagerTemplate.getPayStatusStatic());
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        PayData data = order(lastFailedOrder());
        assertEquals("junqi_6", data.productId);
        assertEquals("60钻石", data.productDesc);
        assertEquals(6f, data.productPrice, 0f);
        // The PAYFAIL ordinal is 2, matching status:2 in the tracked log line below.
        assertEquals(PayStatus.PAYFAIL.ordinal(), data.status);
        assertTrue(logged("UserGameHelper", "trackPlatPayResultToServer " + data.orderNum + " status:2"));

        // Titles come from PayConstant by the same index lookup that buyProduct uses.
        assertEquals("300钻石", PayManagerTemplate.getProductNameStatic("junqi_30"));
        assertEquals("", PayManagerTemplate.getPlatKeyStatic());
    }

    @Test
    public void paidOrderIsUnfinishedUntilTheGameConfirmsIt() {
        // With a paying BillingService the order goes through onPaid and platSucceed.
        BillingService.setPaysForTest(true);
        String id = PayManagerTemplate.buyProductStatic("junqi_12");
        // No idle is needed: the success status is expected to be set as soon as buyProductStatic
        // returns.
        assertEquals(PayManagerTemplate.ADR_IAP_SUCCESS, PayManagerTemplate.getPayStatusStatic());
        assertEquals(PayStatus.PAYSUCCESS.ordinal(), order(id).status);
        assertTrue(logged("AppsFlyerLib", "trackEvent af_purchase"));
        // The revenue logged is 12.0, the junqi_12 price turned into a Float.
        assertTrue(logged("AppsFlyerLib", "af_revenue=12.0"));
        assertTrue(logged("DBT-UserApp", "头条统计SDK不存在"));

        // A paid order the game has not confirmed can be restored, so restoreProductStatic echoes
        // its id.
        assertEquals(id, PayManagerTemplate.restoreProductStatic(id));
        assertTrue(PayManagerTemplate.hasUnFinishOrderStatic(id));
        // Unfinished entries are joined as id:productId pairs.
        assertTrue(ids(PayManagerTemplate.getAllUnFinishOrderIDStatic()).contains(id + ":junqi_12"));
        // Paid orders are never listed among the failed ones.
        assertFalse(ids(PayManagerTemplate.getAllFailedOrderIDStatic()).contains(id));
        assertEquals("120钻石", PayManagerTemplate.getInstance().getOrderName(id));

        // Game confirmation is expected to move the order to PAYOVER, ordinal 3, and show the
        // success toast.
        PayManagerTemplate.buySuccessCallBackFormUserStatic(id);
        idle();
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertEquals(PayStatus.PAYOVER.ordinal(), order(id).status);
        assertTrue(logged("UserGameHelper", "trackPayResultToServer " + id + " status:3"));
        // Once confirmed, the order can no longer be restored or listed as unfinished.
        assertEquals("", PayManagerTemplate.restoreProductStatic(id));
        assertFalse(PayManagerTemplate.hasUnFinishOrderStatic(id));
        assertFalse(PayManagerTemplate.getAllUnFinishOrderIDStatic().contains(id));
    }

    @Test
    public void serverAnswerMarksOrderPaidOrFailedAndTellsTheGame() {
        String id = PayManagerTemplate.buyProductStatic("junqi_68");
        // A server answer of 0 marks the order PAYFAIL; 1 then makes it paid but unfinished, and 2
        // makes it failed again.
        PayManagerTemplate.queryOrderfromServerStatic(id, 0);
        assertEquals(PayStatus.PAYFAIL.ordinal(), order(id).status);

        PayManagerTemplate.queryOrderfromServerStatic(id, 1);
        assertTrue(logged("UserGameHelper", "trackPayResultToServer " + id + " status:1"));
        assertTrue(PayManagerTemplate.hasUnFinishOrderStatic(id));

        PayManagerTemplate.queryOrderfromServerStatic(id, 2);
        assertTrue(logged("UserGameHelper", "trackPayResultToServer " + id + " status:2"));
        assertFalse(PayManagerTemplate.hasUnFinishOrderStatic(id));
        assertTrue(ids(PayManagerTemplate.getAllFailedOrderIDStatic()).contains(id));
    }

    @Test
    public void unknownPayCodeRecordsNoOrder() {
        // Comparing the whole failed list before and after proves that no row was added.
        String before = PayManagerTemplate.getAllFailedOrderIDStatic();
        assertEquals("", PayManagerTemplate.buyProductStatic("junqi_1000"));
        assertEquals(PayManagerTemplate.ADR_IAP_FAIL, PayManagerTemplate.getPayStatusStatic());
        assertEquals(before, PayManagerTemplate.getAllFailedOrderIDStatic());
    }

    @Test
    public void failureStatusShowsOnlyAGivenMessage() {
        // An empty message sets the fail status without any toast.
        PayManagerTemplate.setPayStatusStatic(PayManagerTemplate.ADR_IAP_FAIL, "");
        idle();
        assertNull(ShadowToast.getLatestToast());
        PayManagerTemplate.setPayStatusStatic(PayManagerTemplate.ADR_IAP_FAIL, "网络异常");
        idle();
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertEquals(PayManagerTemplate.ADR_IAP_FAIL, PayManagerTemplate.getPayStatusStatic());
    }

    @Test
    public void paySwitchesFollowTheManifest() {
        // The expected switch values come from the manifest meta-data used in these tests.
        assertTrue(PayManagerTemplate.isSupportPayStatic());
        assertTrue(PayManagerTemplate.isShowBuyPriceMoreThen30Static());
        assertFalse(PayManagerTemplate.supportMsgPayStatic());
        assertTrue(PayManagerTemplate.quaryUnFinishOrderFromServerStatic());
    }

    @Test
    public void realNameGateLimitsPayUntilCertified() {
        PayManagerTemplate pay = PayManagerTemplate.getInstance();
        // With nothing saved (-1), isLimitPay starts certification and shows the no-purchase toast
        // once idled.
        assertTrue(pay.isLimitPay());
        assertTrue(logged("DBT-UserApp", "CertificationManagerTest startCheck"));
        idle();
        assertEquals("未进行实名认证，不支持购买", ShadowToast.getTextOfLatestToast());

        // Stored state 1 still limits paying, now through showLimitPayDialog.
        UserApp.curApp().setSharePrefParamIntValue("dbt_certification_info", 1);
        assertTrue(pay.isLimitPay());
        assertTrue(logged("DBT-UserApp", "CertificationManagerTest showLimitPayDialog"));

        // Stored state 2 lifts the limit.
        UserApp.curApp().setSharePrefParamIntValue("dbt_certification_info", 2);
        assertFalse(pay.isLimitPay());

        assertFalse(pay.needCertification(false));
        // Setting the online parameter GameCert to 3 turns certification on.
        setOnline("GameCert", "3");
        assertTrue(pay.needCertification(false));

        // A one-element array lets the lambda record the code it receives; -1 shows that no call
        // was made.
        int[] skipped = {-1};
        pay.startCertification(code -> skipped[0] = code, 6);
        assertEquals(0, skipped[0]);
    }

    @Test
    public void templateDefaults() {
        // Covers the template defaults: the subscription result answers 0, the game center only
        // logs, and restore is reported as needed.
        PayManagerTemplate.getSubscriptionResultStatic("junqi_removeAds_10", "1");
        assertTrue(logged("UserGameHelper", "getSubscriptionResultCallBack junqi_removeAds_10 result:0"));
        PayManagerTemplate.gameCenterStatic();
        assertTrue(logged("PaySqlite", "进入SDK游戏中心"));
        PayManagerTemplate.jumpGameRecommendStatic();
        PayManagerTemplate.startRestoreStatic();
        assertTrue(PayManagerTemplate.isNeedResotreStatic());
    }
}
