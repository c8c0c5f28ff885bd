/*
 * Gives the whole process one SQLite helper, created lazily on the application context. The first
 * call to open creates the file and the single user_data table through onCreate, and
 * LocalDataManager does all its reads and writes through open.
 */
package com.privilin.loginplugin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SDK 的本地数据库 privilin_sdk.db。表 user_data 按用户 id 存四个本地值（见 LocalDataManager）：
 * recharge_red、vip_red（"1" 显示红点，"2" 已看过）、voucher_num、prop_num（上次看过的张数/个数）。
 */
public class DbHelper extends SQLiteOpenHelper {
	public static final String TABLE_USER_DATA = "user_data";
	public static final String COLUMN_USER_ID = "user_id";

	private static final String DB_NAME = "privilin_sdk.db";
	private static final int DB_VERSION = 1;
	private static DbHelper instance;

	private DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DbHelper getInstance(Context context) {
		if (instance == null) {
			// Falls back to the given context only when it reports no application context.
			instance = new DbHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	/** 打开（第一次时创建）数据库。 */
	public SQLiteDatabase open() {
		return getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// user_id is the primary key, so each user has at most one row; every value column is
		// TEXT.
		db.execSQL("CREATE TABLE " + TABLE_USER_DATA + " (" + COLUMN_USER_ID + " TEXT PRIMARY KEY, "
				+ "recharge_red TEXT, vip_red TEXT, voucher_num TEXT, prop_num TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
