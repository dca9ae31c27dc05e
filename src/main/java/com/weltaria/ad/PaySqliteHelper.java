/*
 * Keeps orders in one SQLite table keyed by orderNum, through a single helper built on the
 * application context. The status column holds PayStatus ordinals, so each query turns the wanted
 * statuses into ordinal strings for its selection arguments. addOrder writes rows, modifyPayStatus
 * moves them between states, and the shared query method reads them back as PayData in insertion
 * order.
 */
package com.weltaria.ad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地订单表。订单创建时为PAYSTART，支付平台回调后为PAYSUCCESS或PAYFAIL，游戏确认发货后为PAYOVER。
 */
public class PaySqliteHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "dbt_pay.db";
	private static final String TABLE = "pay_order";
	private static PaySqliteHelper instance;

	/** 按序号存入数据库，顺序不可改变 */
	public enum PayStatus {
		/**
		 * Stored as ordinals: PAYSTART is 0, PAYSUCCESS 1, PAYFAIL 2 and PAYOVER 3.
		 */
		PAYSTART, PAYSUCCESS, PAYFAIL, PAYOVER
	}

	public static synchronized PaySqliteHelper getInstance(Context ctx) {
		if (instance == null) {
			// The application context is used, so the long-lived singleton never holds on to an
			// Activity.
			instance = new PaySqliteHelper(ctx.getApplicationContext());
		}
		return instance;
	}

	private PaySqliteHelper(Context ctx) {
		// Schema version 1; onCreate builds the table the first time the database is opened.
		super(ctx, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// orderNum is the primary key, so inserting an order number a second time fails and the
		// first row stays.
		db.execSQL("CREATE TABLE " + TABLE + " (orderNum TEXT PRIMARY KEY, productId TEXT, productDesc TEXT,"
				+ " productPrice REAL, status INTEGER, statusMsg TEXT, pltOrderNum TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Writes only the fields known at purchase time; statusMsg and pltOrderNum stay null until
	 * modifyPayStatus sets them.
	 */
	public void addOrder(PayData data) {
		ContentValues values = new ContentValues();
		values.put("orderNum", data.orderNum);
		values.put("productId", data.productId);
		values.put("productDesc", data.productDesc);
		values.put("productPrice", data.productPrice);
		values.put("status", data.status);
		getWritableDatabase().insert(TABLE, null, values);
	}

	public void modifyPayStatus(String orderNum, PayStatus status, String statusMsg) {
		modifyPayStatus(orderNum, status, statusMsg, null);
	}

	/**
	 * @param pltOrderNum 支付平台返回的订单信息，为null时不修改
	 */
	public void modifyPayStatus(String orderNum, PayStatus status, String statusMsg, String pltOrderNum) {
		ContentValues values = new ContentValues();
		values.put("status", status.ordinal());
		values.put("statusMsg", statusMsg);
		// Leaving the column out keeps any platform order number stored earlier when a later
		// update has none.
		if (pltOrderNum != null) {
			values.put("pltOrderNum", pltOrderNum);
		}
		// An unknown orderNum updates no rows and raises nothing.
		getWritableDatabase().update(TABLE, values, "orderNum = ?", new String[]{orderNum});
	}

	/**
	 * Returns at most one row, since orderNum is the primary key, and an empty list when the order
	 * is absent.
	 */
	public List<PayData> queryAll(String orderNum) {
		return query("orderNum = ?", orderNum);
	}

	/** 已支付但游戏尚未确认的订单 */
	public List<PayData> queryFailureOrder(String orderNum) {
		// The list is empty unless this order is currently PAYSUCCESS.
		return query("orderNum = ? AND status = ?", orderNum, status(PayStatus.PAYSUCCESS));
	}

	public List<PayData> queryFailureAllOrder() {
		return query("status = ?", status(PayStatus.PAYSUCCESS));
	}

	/** 尚未确认支付成功的订单，用于向服务器查询 */
	public List<PayData> queryFailureAllOrderUseToRestoreServer() {
		// Matches both PAYSTART and PAYFAIL, with "0" and "2" as the selection arguments.
		return query("status IN (?, ?)", status(PayStatus.PAYSTART), status(PayStatus.PAYFAIL));
	}

	private static String status(PayStatus status) {
		return String.valueOf(status.ordinal());
	}

	/**
	 * The ? placeholders in selection are filled in order from args. Ordering by rowid returns
	 * orders oldest first.
	 */
	private List<PayData> query(String selection, String... args) {
		List<PayData> list = new ArrayList<>();
		Cursor c = getReadableDatabase().query(TABLE, null, selection, args, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				PayData data = new PayData();
				data.orderNum = c.getString(c.getColumnIndexOrThrow("orderNum"));
				data.productId = c.getString(c.getColumnIndexOrThrow("productId"));
				data.productDesc = c.getString(c.getColumnIndexOrThrow("productDesc"));
				data.productPrice = c.getFloat(c.getColumnIndexOrThrow("productPrice"));
				data.status = c.getInt(c.getColumnIndexOrThrow("status"));
				// No separate server column exists, so serverStatus always mirrors the stored
				// status.
				data.serverStatus = data.status;
				data.statusMsg = c.getString(c.getColumnIndexOrThrow("statusMsg"));
				data.pltOrderNum = c.getString(c.getColumnIndexOrThrow("pltOrderNum"));
				list.add(data);
			}
		} finally {
			// The finally block closes the cursor even when a column lookup throws.
			c.close();
		}
		return list;
	}
}
