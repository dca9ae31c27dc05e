/*
 * A mutable holder for one order row. PayManager builds one for each purchase, and PaySqliteHelper
 * fills one from each row it reads back.
 */
package com.weltaria.ad;

/**
 * 一条订单记录，status为PaySqliteHelper.PayStatus的序号；serverStatus即本地记录的status
 */
public class PayData {
	public String orderNum;
	public String productId;
	public String productDesc;
	/**
	 * A boxed Float; addOrder stores it in the REAL productPrice column, and query reads it back
	 * through getFloat.
	 */
	public Float productPrice;
	public int status;
	public int serverStatus;
	public String statusMsg;
	public String pltOrderNum;

	@Override
	public String toString() {
		return "PayData{orderNum=" + orderNum + ", productId=" + productId + ", productDesc=" + productDesc
				+ ", productPrice=" + productPrice + ", status=" + status + ", serverStatus=" + serverStatus
				+ ", statusMsg=" + statusMsg + ", pltOrderNum=" + pltOrderNum + "}";
	}
}
