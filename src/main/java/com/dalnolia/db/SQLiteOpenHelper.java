/*
 * Opens fazhi.db at version 1 and creates its three tables when the file is first made. Every
 * create uses "if not exists", so onUpgrade can simply rerun onCreate: missing tables are added,
 * and existing tables keep their columns and rows.
 */
package com.dalnolia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 收藏(fazhinews)、浏览历史(hisrecord)和保存的帖子(threadcollect)所在的数据库
 */
public class SQLiteOpenHelper extends android.database.sqlite.SQLiteOpenHelper {

	private static final String DB_NAME = "fazhi.db";
	private static final int DB_VERSION = 1;

	public SQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// newsid: 帖子id，视频为HumorID；type: 11视频 12话题 13段子；types: "118"为视频
		db.execSQL("create table if not exists fazhinews (_id integer primary key autoincrement, title text, type integer, types text, newsid integer, imageurl text)");
		// Same columns as fazhinews.
		db.execSQL("create table if not exists hisrecord (_id integer primary key autoincrement, title text, type integer, types text, newsid integer, imageurl text)");
		// threadid is the primary key, so each thread has at most one row; ThreadCollectDB.add
		// relies on this when it calls replace.
		db.execSQL("create table if not exists threadcollect (threadid integer primary key, content text, createtime integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
