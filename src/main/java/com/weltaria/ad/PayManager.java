/*
 * Turns a pay-item id into a local order and hands it to BillingService, through one lazily
 * created instance. buyProduct looks the id up in PayConstant's parallel arrays and stores the
 * order as PAYSTART. It then reports the start status and lets the billing listener move the order
 * on through the inherited platSucceed or payFailed. getProductName uses the same index lookup, so
 * both methods agree on which ids exist.
 */
package com.weltaria.ad;

import android.content.Context;

import com.weltaria.ad.PaySqliteHelper.PayStatus;
import com.weltaria.common.UserApp;

import java.util.Arrays;
import java.util.UUID;

/**
 * 本应用的支付渠道：每次购买按PayConstant的计费点生成一条订单，再交给计费服务支付
 */
public class PayManager extends PayManagerTemplate {
	private static PayManager instance;

	public static synchronized PayManager getInstance() {
		if (instance == null) {
			instance = new PayManager();
		}
		return instance;
	}

	private PayManager() {
	}

	@Override
	public void init(Context ctx) {
		super.init(ctx);
		UserApp.LogD(TAG, "PayManager init " + ctx.getClass().getSimpleName());
	}

	/**
	 * @return 新订单号，计费点不存在时为空串
	 */
	@Deprecated
	@Override
	public String buyProduct(String payitem) {
		// PayItemIds, PayItemTitles and PayItemPrices are indexed together, so this one index
		// picks the matching title and price.
		int index = Arrays.asList(PayConstant.PayItemIds).indexOf(payitem);
		if (index < 0) {
			setPayStatus(ADR_IAP_FAIL, "计费点不存在：" + payitem);
			return "";
		}
		PayData order = new PayData();
		// Removing the dashes from a random UUID leaves a 32-character hex order number.
		order.orderNum = UUID.randomUUID().toString().replace("-", "");
		order.productId = payitem;
		order.productDesc = PayConstant.PayItemTitles[index];
		order.productPrice = Float.valueOf(PayConstant.PayItemPrices[index]);
		order.status = PayStatus.PAYSTART.ordinal();
		// The row is written before BillingService.pay, so it already exists when either listener
		// method updates the order.
		PaySqliteHelper.getInstance(mContext).addOrder(order);
		setPayStatus(ADR_IAP_START);
		BillingService.pay(order.orderNum, order.productId, order.productPrice, new BillingService.Listener() {
			@Override
			public void onPaid(String orderNum, String pltOrderNum) {
				platSucceed(orderNum, pltOrderNum);
			}

			@Override
			public void onUnpaid(String orderNum, String message) {
				payFailed(orderNum, message, true);
			}
		});
		return order.orderNum;
	}

	@Override
	public void buyProduct(String payitem, String buyCode) {
		// buyCode is ignored; only the pay-item id picks the product.
		buyProduct(payitem);
	}

	@Override
	public String getProductName(String payCode) {
		int index = Arrays.asList(PayConstant.PayItemIds).indexOf(payCode);
		return index < 0 ? "" : PayConstant.PayItemTitles[index];
	}
}
