/*
 * Creates the news cache tables on a given database: the fixed news_list table first, then one
 * table for each entry in COLUMNS.
 */
package com.dalnolia.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 新闻缓存数据库的建表
 */
public class NewsDBUtil {
	/** 新闻列表缓存表 */
	public static final String TABLE_NEWS_LIST = "news_list";

	/**
	 * Each entry adds one create statement; adding a DatabaseColumn subclass here adds its table
	 * to createTable.
	 */
	private static final DatabaseColumn[] COLUMNS = new DatabaseColumn[] {
			new DBColumnCommentVote(), new DBColumnThreadVote(),
			new DiscuzCacheColumn() };

	public static void createTable(SQLiteDatabase db) {
		// "if not exists" lets createTable run again on a database that already has these tables
		// without failing.
		db.execSQL("create table if not exists " + TABLE_NEWS_LIST
				+ "(_id integer primary key autoincrement, url text, content text, timestamp integer)");
		for (DatabaseColumn column : COLUMNS) {
			db.execSQL(column.getCreateSql());
		}
	}
}
