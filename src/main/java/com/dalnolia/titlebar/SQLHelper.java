/*
 * SQLiteOpenHelper for a database with a single channel table. It creates the table on first open
 * and drops and recreates it when the version changes.
 */
package com.dalnolia.titlebar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 栏目数据库
 */
public class SQLHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "database.db";// 数据库名称
	/**
	 * Raising this number makes onUpgrade run on existing installs, which wipes the channel table.
	 */
	public static final int VERSION = 1;

	public static final String TABLE_CHANNEL = "channel";// 栏目表

	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String ORDERID = "orderId";
	public static final String SELECTED = "selected";

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// "_id" is the autoincrement key; the channel's own "id" column is an ordinary integer
		// with no uniqueness constraint.
		String sql = "create table if not exists " + TABLE_CHANNEL
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + ID
				+ " INTEGER , " + NAME + " TEXT , " + ORDERID + " INTEGER , "
				+ SELECTED + " INTEGER)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The upgrade keeps no data: all channels are dropped and the table is built empty.
		db.execSQL("drop table if exists " + TABLE_CHANNEL);
		onCreate(db);
	}
}
