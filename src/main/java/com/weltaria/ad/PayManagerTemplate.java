/*
 * Pay flow base class with a default that needs no store. Each static entry point calls
 * getInstance, which loads a subclass by name through reflection and falls back to this class.
 * Order state lives in the local pay database: success, failure and restore paths first rewrite a
 * row's status there, then read the row back to report it and to fire revenue analytics.
 * mPayStatus is a separate in-memory flow state that game code polls. The default buy path sets it
 * to success at once. Analytics SDKs are also reached by reflection, and when their classes are
 * absent the report is skipped.
 */
package com.weltaria.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

import com.weltaria.ad.PaySqliteHelper.PayStatus;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.login.LoginDelegate;
import com.weltaria.common.managers.CertificationManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.utils.TypeUtil;
import com.weltaria.game.R;
import com.weltaria.game.UserGameHelper;

import java.lang.reflect.Method;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Kept out of code shrinking, because this class is found and called through reflection and static
 * calls.
 */
@Keep
public class PayManagerTemplate {
	protected static final String TAG = "DBT-PayManagerTemplate";
	
	/**
	 * Values for mPayStatus, from BOTTOM (no purchase started) to FAIL.
	 */
	public static final int ADR_IAP_BOTTOM = 0;
	public static final int ADR_IAP_START = 1;
	public static final int ADR_IAP_PROCESS = 2;
	public static final int ADR_IAP_SUCCESS = 3;
	public static final int ADR_IAP_FAIL = 4;

	/**
	 * Holds one ADR_IAP_* value. It starts at 0 (ADR_IAP_BOTTOM) and changes only through
	 * setPayStatus.
	 */
	protected int mPayStatus = 0;	//支付流程状态
	/**
	 * Used for database access, toasts and UI-thread posting. It must be set through init or
	 * setContext before any order method runs.
	 */
	protected Context mContext = null;

	/**
	 * 获得本地支付方案,通过反射获取com.weltaria.ad.PayManager的实例，不存在时使用默认实现
	 */
	public static PayManagerTemplate getInstance() {
		PayManagerTemplate payManager = null;
		try {
			// The lookup runs on every call, and nothing caches the result. Any reflection failure
			// is caught by the broad catch, including a missing class, a missing static
			// getInstance or a thrown invoke.
			Class<?> cls = Class.forName("com.weltaria.ad.PayManager");
			Method m = cls.getMethod("getInstance");
			payManager = (PayManagerTemplate) m.invoke(null);
		} catch (Exception e) {
			// The fallback makes a new object on every call. Fields set through one returned
			// instance are therefore not visible through the next call's instance.
			payManager = new PayManagerTemplate();
		}
		return payManager;
	}

	/**
	 * 支付初始化
	 * 
	 * @param ctx
	 */
	public void init(Context ctx) {
		mContext = ctx;
	}

	public void init(Context ctx, boolean isExit) {
		
		mContext = ctx;
	}

	public void initInApplication(Application application){
		
	}
	/**
	 * 支付生命周期-启动
	 */
	public void initInStartAct(Context context){
		
	}


	/**
	 * 支付生命周期-恢复
	 */
	public void resume() {

	}

	/**
	 * 支付生命周期-暂停
	 */
	public void pause() {

	}

	/**
	 * 支付生命周期-停止
	 * 
	 */
	public void stop() {
	}

	/**
	 * 支付生命周期-退出游戏
	 */
	public void exit() {
		// Passes on the stored context, so subclasses only need to override exit(Context).
		exit(mContext);
	}

	public void exit(Context context) {

	}

	public void thirdUserLogin(LoginDelegate loginDelegate){

	}

	/**
	 * 购买商品，默认直接置为支付成功
	 * 
	 * @param payitem
	 * @return String
	 */
	@Deprecated
	public String buyProduct(String payitem) {
		// The default flow marks success immediately, without any payment step, and returns an
		// empty string.
		setPayStatus(ADR_IAP_SUCCESS);
		return "";
	}
	
	public void buyProduct(String payitem,String buyCode) {
		setPayStatus(ADR_IAP_SUCCESS);
	}

	/**
	 * 查询订单以及支付成功后对本地sqlite数据库的处理后，需要发送转化支付成功率的统计
	 */
	protected void trackPayResultToServer(String orderID) {
		//转化支付成功率统计
		List<PayData> payDataList = PaySqliteHelper.getInstance(mContext).queryAll(orderID);
		// Only the first matching row is reported. The numeric local status is sent as a string,
		// with an empty message.
		if(payDataList.size() > 0){
			PayData payData = payDataList.get(0);
			String orderStatus = String.valueOf(payData.status);
			UserGameHelper.trackPayResultToServer(orderID,orderStatus,"",System.currentTimeMillis());
		}
	}
	
	
	/**
	 * 查询订单以及支付成功后对本地sqlite数据库的处理后，需要发送转化支付成功率的统计
	 * 服务器的订单
	 */
	protected void trackPlatPayResultToServer(String orderID) {
		//转化支付成功率统计
		List<PayData> payDataList = PaySqliteHelper.getInstance(mContext).queryAll(orderID);
		if(payDataList.size() > 0){
			PayData payData = payDataList.get(0);
			String orderStatus = String.valueOf(payData.serverStatus);
			// Reports the server-side status rather than the local one. A null statusMsg is sent
			// as "".
			UserGameHelper.trackPlatPayResultToServer(orderID,orderStatus,payData.statusMsg==null?"":payData.statusMsg,payData.pltOrderNum,System.currentTimeMillis(),"");
		}
	}
	
	/**
	 * 用于支付时收据异步处理回调的统计联用
	 * @param orderID
	 */
	public void buySuccessCallBackFormUser(String orderID){
		// The status is written before tracking, because trackPayResultToServer reads the row
		// back. Reversing the order would report the old status.
		PaySqliteHelper.getInstance(mContext).modifyPayStatus(orderID, PayStatus.PAYOVER, "交易完成");
		// Dereferences mContext, so it throws if no context has been set.
		UserApp.showToastInThread(mContext, mContext.getResources().getString(R.string.buy_scuess), false);	
		
		trackPayResultToServer(orderID);
	}
	
	public String getOrderName(String orderID){
		List<PayData> payDataList = PaySqliteHelper.getInstance(mContext).queryAll(orderID);
		if(payDataList.size() > 0){
			PayData payData = payDataList.get(0);
			// Returns the product description of the first matching row, or "" when the order is
			// unknown.
			return payData.productDesc;
		}
		return "";
	}
	
	/**
	 * 默认支付成功
	 * 货币相关的统计处理需要在游戏处理后
	 * @param orderID
	 * @param platformStatusMsg
	 */
	public void platSucceed(final String orderID, final String platformStatusMsg) {
		// mContext must be an Activity, because the cast fails for an application context.
		UserApp.LogD("payManager doSendSucceed....");
		((Activity)mContext).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				setPayStatus(ADR_IAP_SUCCESS);
				// The success status and message are saved first, so the tracking and the re-query
				// below see the updated row.
				PaySqliteHelper.getInstance(mContext).modifyPayStatus(orderID, PayStatus.PAYSUCCESS, "服务器支付回调成功", platformStatusMsg);
				
				trackPlatPayResultToServer(orderID);
				List<PayData> payDataList = PaySqliteHelper.getInstance(mContext).queryAll(orderID);
				
				if(payDataList.size() > 0)
				{
					UserApp.LogD("DBT-AppsFlyer", "支付成功重新订单信息：" + payDataList.toString());
					PayData payData = payDataList.get(0);
					UserApp.LogD("DBT-AppsFlyer", "支付成功重新订单信息：" + payData.toString());
					// Revenue uses the stored price and description of the first row, plus this
					// instance's currency.
					onEventRevenue(payData.productPrice, payData.productDesc, payData.productId, getCurrency());
				}
			}
		});
	}
	
	/**
	 * 广告统计——支付成功事件触发
	 * @param payment
     * @param productName
     * @param productId
     * @param currency
	 */
	public static void onEventRevenue(Float payment, String productName, String productId, String currency){
		UserApp.LogD("DBT-AppsFlyer","支付成功触发事件统计amount/contentType/contentId/currency："
				+ payment + "," + productName + "," + productId + "," + currency);

		// The two analytics calls are independent. A missing class for one is logged and does not
		// stop the other.
		setToutiaoPurchase(payment, productName, productId, currency);
		try {
			Class<?> cls = Class.forName("com.weltaria.third.manager.AppsFlyerManager");
			Method m = cls.getMethod("onEventRevenue", Context.class, Float.class, String.class, String.class, String.class);
			m.invoke(null, UserApp.curApp(), payment, productName, productId, currency);
			UserApp.LogD("DBT-AppsFlyer", "支付成功事件触发完成");
		} catch (Exception e) {
			UserApp.LogD("AppsFlyer统计SDK不存在，不需要给AppsFlyer上报统计数据");
		}
	}

	public static void setToutiaoPurchase(Float payment, String productName, String productId, String currency){
		// 金额取整：小数部分不小于0.5或金额不大于1时向上取整
		int paymentInt;
		// Worked cases: 6.0 gives 6, 6.5 gives 7, 12.4 gives 12, 0.3 gives 1, and 1.0 gives 2,
		// because any amount at or below 1.0 takes the +1 branch.
		if(payment - payment.intValue() >= 0.5 || payment <=1.0f)
		{
			paymentInt = payment.intValue() + 1;
		}else{
			paymentInt = payment.intValue();
		}
		try {
			Class<?> cls = Class.forName("com.weltaria.third.manager.ToutiaoAnalyticsManager");
			Method m = cls.getMethod("setPurchase", String.class, String.class,
					String.class, Integer.class, String.class, String.class, Boolean.class, Integer.class);
			// Sends the name twice, a quantity of 1, an empty string, the currency, true, and the
			// rounded integer amount.
			m.invoke(null, productName, productName, productId, 1, "", currency, true, paymentInt);
		} catch (Exception e1) {
			UserApp.LogD("头条统计SDK不存在");
		}
	}

	
	/**
	 * 默认支付失败
	 * @param orderID 订单号
	 * @param payResultMsg 自定义错误日志
	 * @param isOrderSupport
	 */
	public void payFailed(final String orderID, final String payResultMsg,boolean isOrderSupport) {
		//修改状态为支付失败
		UserApp.LogD("payManager doSendFile....");
		((Activity)mContext).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Shows payResultMsg as a toast when it is non-empty, then records the failure in
				// the database and reports the server status.
				setPayStatus(ADR_IAP_FAIL,payResultMsg);
				PaySqliteHelper.getInstance(mContext).modifyPayStatus(orderID, PayStatus.PAYFAIL, payResultMsg);	
				trackPlatPayResultToServer(orderID);
			}
		});
	}

	/**
	 * 用于用户未完成的订单的支付回调，查询后将订单进行回调处理
	 * 
	 * @param orderID
	 * @return String
	 */
	public String restoreProduct(String orderID) {
		// Returns the order number of the first failed row found for this order, or "" when there
		// is none.
		List<PayData> data = PaySqliteHelper.getInstance(mContext).queryFailureOrder(orderID);
		if (data.size() > 0) {
			// 找到它的订单
			return data.get(0).orderNum;
		} else {
			return "";
		}
	}
	
	/**
	 * 根据服务器返回的结果修改订单状态：1为支付成功，2为支付失败
	 * 
	 * @param orderID
	 */
	public void queryOrderfromServer(String orderID,int isPaySuccess) {
		// 0 leaves the order untouched. Values other than 0, 1 and 2 are ignored in the same way.
		if (isPaySuccess == 0) {
			
		} else if (isPaySuccess == 1) {
			// 支付成功
			PaySqliteHelper.getInstance(mContext).modifyPayStatus(orderID, PayStatus.PAYSUCCESS, "服务器回调支付成功");
			trackPayResultToServer(orderID);
		} else if (isPaySuccess == 2) {
			// 支付失败
			PaySqliteHelper.getInstance(mContext).modifyPayStatus(orderID, PayStatus.PAYFAIL, "服务器回调支付失败");
			trackPayResultToServer(orderID);
		}
	}
	
	public String getAllUnFinishOrderID(){
		List<PayData> data = PaySqliteHelper.getInstance(mContext).queryFailureAllOrder();
		if (data.size() > 0) {
			// 找到它的订单
			StringBuffer orderIDStrBuffer = new StringBuffer();
			for(int i=0;i<data.size();i++){
				PayData payData = data.get(i);
				// Builds a comma-joined list of "orderNum:productId" pairs, for example
				// "A1:junqi_6,B2:junqi_12". The index check keeps a trailing comma off the end.
				orderIDStrBuffer.append(payData.orderNum + ":" + payData.productId);
				if(i<data.size()-1){
					orderIDStrBuffer.append(",");
				}
			}
			return orderIDStrBuffer.toString();
		} else {
			return "";
		}
	}

	
	/**
	 * 获取所有未完成的订单-（用于调用服务器接口记录）
	 */
	public String getAllFailedOrderID(){
		// Uses a separate query from getAllUnFinishOrderID, and the list holds order numbers only,
		// with no product ids.
		List<PayData> data = PaySqliteHelper.getInstance(mContext).queryFailureAllOrderUseToRestoreServer();
		if (data.size() > 0) {
			// 找到它的订单
			StringBuffer orderIDStrBuffer = new StringBuffer();
			for(int i=0;i<data.size();i++){
				PayData payData = data.get(i);
				orderIDStrBuffer.append(payData.orderNum);
				if(i<data.size()-1){
					orderIDStrBuffer.append(",");
				}
			}
			return orderIDStrBuffer.toString();
		} else {
			return "";
		}
	}
	
	/**
	 * 当前订单是否有支付失败的订单等待重新回调
	 * 
	 * @param orderID
	 */
	public boolean hasUnFinishOrder(String orderID) {
		// True as soon as one failed row matches the order.
		List<PayData> data = PaySqliteHelper.getInstance(mContext).queryFailureOrder(orderID);
		if (data.size() > 0) {
			// 找到它的订单
			return true;
		} else {
			return false;
		}
	}


	/**
	 * 当前支付状态。 0：没有开始支付；1：开始支付；2：支付处理中；3：支付成功；4：支付失败。
	 * @return int
	 */
	public int getPayStatus() {
		return mPayStatus;
	}

	/**
	 * 通用支付状态更改
	 * @param payStatus
	 */
	public void setPayStatus(int payStatus) {
		setPayStatus(payStatus,"");
	}
	public void setPayStatus(int payStatus,String message) {
		// A toast appears only for FAIL with a non-empty message. The status itself is stored in
		// every case.
		if(payStatus==ADR_IAP_FAIL){
			if((message!=null)&&(message.length() > 0)){
				UserApp.showToastInThread(mContext, message, true);
			}
		}
		mPayStatus = payStatus;
	}
	
	/**
	 * 根据计费点获取商品名称
	 */
	public String getProductName(String payCode){
		return "";
	}

	/**
	 * 恢复未完成的订单
	 */
	public void startRestore() {
	}

	public boolean isNeedResotre(){
		return true;
	}
	
	/**
	 * 获取支付类型标识
	 */
	public String getPlatKey(){
		return "";
	}

	/**
	 * 返回货币种类
	 */
	public String getCurrency(){
		return "CNY";
	}
	
	public Context getContext() {
		return mContext;
	}

	public void setContext(Context ctx) {
		mContext = ctx;
	}

	/*
	 * 是否支持支付
	 */
	public static boolean isSupportPayStatic() {
		// Reads the SupportPay flag, which is false when it is absent.
		return AdsContantReader.getAdsContantValueBool("SupportPay",
				false);
	}

	public static String buyProductStatic(String payCode) {
		return getInstance().buyProduct(payCode);
	}
	
	public static void buyProductStatic(String payCode,String amount) {
		// Binds the Cocos activity as context before buying. That context is the Activity that
		// platSucceed and payFailed cast to.
		getInstance().setContext(Cocos2dxActivity.getContext());
		getInstance().buyProduct(payCode,amount);
	}
	
	public static void buySuccessCallBackFormUserStatic(String orderID){
		getInstance().setContext(Cocos2dxActivity.getContext());
		getInstance().buySuccessCallBackFormUser(orderID);
	}
	
	public static int getPayStatusStatic() {
		return getInstance().getPayStatus();
	}
	
	public static void startRestoreStatic() {
		getInstance().startRestore();
	}
	
	public static boolean isNeedResotreStatic() {
		return getInstance().isNeedResotre();
	}

	public static String restoreProductStatic( String orderID) {
		return getInstance().restoreProduct(orderID);
	}
	
	public static void setPayStatusStatic(int payStatus,String message) {
		getInstance().setPayStatus(payStatus,message);
	}
	
	public static void queryOrderfromServerStatic(final String orderID,final int isPaySuccess) {
		getInstance().queryOrderfromServer(orderID,isPaySuccess);
	}
	
	public static String getAllFailedOrderIDStatic() {
		return getInstance().getAllFailedOrderID();
	}

	public static String getAllUnFinishOrderIDStatic() {
		return getInstance().getAllUnFinishOrderID();
	}
	
	public static boolean hasUnFinishOrderStatic( String orderID) {
		return getInstance().hasUnFinishOrder(orderID);
	}
	
	public static String getProductNameStatic(String payCode){
		return getInstance().getProductName(payCode);
	}
	
	public static String getPlatKeyStatic(){
		return getInstance().getPlatKey();
	}
	
	public static boolean isShowBuyPriceMoreThen30Static(){
		return AdsContantReader.getAdsContantValueBool("isShowBuyPriceMoreThen30", true);
	}
	
	public static boolean supportMsgPayStatic(){
		return AdsContantReader.getAdsContantValueBool("supportMsgPay", false);
	}
	
	public static void gameCenterStatic(){
		getInstance().gameCenter();
	}

    public static void getSubscriptionResultStatic(String payCode, String orderID){
        getInstance().getSubscriptionResult(payCode,orderID);
    }

	/*
	 * 是否从服务器查询未完成订单
	 */
	public static boolean quaryUnFinishOrderFromServerStatic(){
		// Only logs. The supportMsgPay flag does not change the value returned.
		if (supportMsgPayStatic()) {
			UserApp.LogD(TAG, "当前App不支持购买.");
		}
		boolean isUseServerCheckOrder = getInstance().quaryUnFinishOrderFromServer();
		UserApp.LogD(TAG, "游戏调用-是否从服务器，获取获取失败订单:" + isUseServerCheckOrder);
		return isUseServerCheckOrder;
	}
	
	public void gameCenter(){
		UserApp.LogE("PaySqlite", "进入SDK游戏中心");
	}

    public void getSubscriptionResult(String payCode, String orderID){
        // The default reports 0 for every subscription, whatever its code or order.
        UserGameHelper.getSubscriptionResultCallBack(payCode,0);
    }

	public boolean needCertification(boolean isSupport) {
		if(!isSupport){
			// When the caller does not support certification, a GameCert online value of 3 still
			// forces it on. A missing value falls back to 0.
			if(TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("GameCert"),0)==3){
				return true;
			}
		}
		return isSupport;
	}

	public void startCertification(CertificationDelegate delegate,int gameMoney){
		if(delegate!=null){
			// With no certification step, the delegate is always told to skip, with 0.
			delegate.onSkip(0);
		}
	}
	@Deprecated	
	public void startCertification(CertificationDelegate delegate) {
		if(delegate!=null){
			delegate.onSkip(0);
		}
	}

	public boolean isLimitPay(){
		// Certification info of 1 shows the limit dialog and blocks. A value of -1 or 0 starts a
		// check, shows a toast and blocks. Any other value allows payment.
		if(BaseActivityHelper.getCertificationInfo()==1){
			DBTClient.getManager(CertificationManager.class).showLimitPayDialog(mContext);
			return true;
		}
		if((BaseActivityHelper.getCertificationInfo()==-1)||(BaseActivityHelper.getCertificationInfo()==0)){
			DBTClient.getManager(CertificationManager.class).startCheck(mContext);
			UserApp.showToastInThread(UserApp.curApp(),
					"未进行实名认证，不支持购买", false);
			return true;
		}
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
	}

	public void jumpLeisureSubject(){
		
	}

	public void jumpGameRecommend(){
		
	}

	public static void jumpGameRecommendStatic(){
		getInstance().jumpGameRecommend();
	}

	/**
	 * Defaults to asking the server for unfinished orders.
	 */
	public boolean quaryUnFinishOrderFromServer(){
		return true;
	}
}
