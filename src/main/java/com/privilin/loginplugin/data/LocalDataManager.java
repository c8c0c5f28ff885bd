/*
 * Stores per-user flags and counts as text columns in one SQLite row keyed by user id, through the
 * shared DbHelper. saveUserData replaces the whole row, saveString changes one column and inserts
 * a row when none exists, and getUserValue turns the stored text back into an int. Every database
 * method is synchronized on the one instance, so reads and writes from different threads do not
 * interleave.
 */
package com.privilin.loginplugin.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privilin.loginplugin.db.DbHelper;

/**
 * 每个用户的本地值（数据库表 user_data，见 DbHelper），键为列名：
 * "recharge_red"、"vip_red"（"1" 显示红点，"2" 已看过）、"voucher_num"、"prop_num"（上次看过的数量）。
 * 值存为文本，按整数读出；没有记录或不是数字时读作 0。
 */
public class LocalDataManager {
	/**
	 * Built by the first getInstance call; any context passed in later calls is ignored.
	 */
	private static LocalDataManager instance;
	private final DbHelper dbHelper;

	private LocalDataManager(Context context) {
		dbHelper = DbHelper.getInstance(context);
	}

	public static synchronized LocalDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new LocalDataManager(context);
		}
		return instance;
	}

	public static LocalDataManager from(Context context) {
		return getInstance(context);
	}

	/** 该用户是否已经有本地记录。 */
	public synchronized boolean hasUserData(String userId) {
		Cursor cursor = dbHelper.open().query(DbHelper.TABLE_USER_DATA, new String[] { DbHelper.COLUMN_USER_ID },
				DbHelper.COLUMN_USER_ID + "=?", new String[] { String.valueOf(userId) }, null, null, null);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/** 写入（或覆盖）该用户的四个值。 */
	public synchronized void saveUserData(String userId, String rechargeRed, String vipRed, String voucherNum, String propNum) {
		ContentValues values = new ContentValues();
		values.put(DbHelper.COLUMN_USER_ID, String.valueOf(userId));
		values.put("recharge_red", rechargeRed);
		values.put("vip_red", vipRed);
		values.put("voucher_num", voucherNum);
		values.put("prop_num", propNum);
		// CONFLICT_REPLACE drops any existing row for this user_id and inserts the new one in its
		// place.
		dbHelper.open().insertWithOnConflict(DbHelper.TABLE_USER_DATA, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 把该用户的一个值（key 为上面四个列名之一）改为 value；没有记录时先建一条。 */
	public synchronized void saveString(String userId, String value, String key) {
		SQLiteDatabase db = dbHelper.open();
		ContentValues values = new ContentValues();
		values.put(key, value);
		int rows = db.update(DbHelper.TABLE_USER_DATA, values, DbHelper.COLUMN_USER_ID + "=?", new String[] { String.valueOf(userId) });
		// No row was updated, so the user has none yet; the new row holds only this column and the
		// id, and its other columns read as 0.
		if (rows == 0) {
			values.put(DbHelper.COLUMN_USER_ID, String.valueOf(userId));
			db.insert(DbHelper.TABLE_USER_DATA, null, values);
		}
	}

	/** 该用户的一个值（key 为上面四个列名之一），读作整数。 */
	public synchronized int getUserValue(String userId, String key) {
		Cursor cursor = dbHelper.open().query(DbHelper.TABLE_USER_DATA, new String[] { key },
				DbHelper.COLUMN_USER_ID + "=?", new String[] { String.valueOf(userId) }, null, null, null);
		try {
			if (!cursor.moveToFirst() || cursor.isNull(0)) {
				return 0;
			}
			// For example "3" reads as 3, while "abc" throws and the catch below returns 0.
			return Integer.parseInt(cursor.getString(0));
		} catch (NumberFormatException e) {
			return 0;
		} finally {
			cursor.close();
		}
	}

	public int getIntValue(String userId, String key) {
		return getUserValue(userId, key);
	}

	public int getInt(String userId, String key) {
		return getUserValue(userId, key);
	}
}
