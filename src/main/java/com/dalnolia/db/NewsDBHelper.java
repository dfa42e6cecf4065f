/*
 * Opens the "news.db" database at schema version 1, lets NewsDBUtil create its tables, and keeps
 * one writable handle that getDatabase returns. On a version upgrade, it drops news_list and runs
 * onCreate again.
 */
package com.dalnolia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 功能: 新闻数据库操作管理类
 */
public class NewsDBHelper extends android.database.sqlite.SQLiteOpenHelper {
	private SQLiteDatabase db = null;
	private final static String DATABASE_NAME = "news.db";

	public NewsDBHelper(Context context) {
		super(context, DATABASE_NAME, null, 1);
		try {
			// If opening fails here, the exception is printed and getDatabase returns null.
			db = getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public SQLiteDatabase getDatabase() {
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		NewsDBUtil.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists news_list");
		onCreate(db);
	}
}
