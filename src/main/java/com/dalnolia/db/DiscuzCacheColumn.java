/*
 * Describes the discuz_user_cache table, which caches a forum's name, id, thread count and storage
 * time. Code that handles DatabaseColumn types reaches the name, content URI and column
 * definitions through the overrides.
 */
package com.dalnolia.db;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 缓存discuz所有列表数据
 */
public class DiscuzCacheColumn extends DatabaseColumn {
	/**
	 * 表名
	 */
	public final static String TABLE_NAME = "discuz_user_cache";

	/**
	 * 表内容地址
	 */
	public final static Uri CONTENT_URI = Uri.parse("content://com.dalnolia.provider/discuz_user_cache");

	/**
	 * 值：板块名称
	 */
	public final static String Discuz_Forum_Name = "forum_name";

	/**
	 * 值：板块id
	 */
	public final static String Discuz_Forum_ID = "forum_id";

	/**
	 * 值：该板块下面帖子的数量
	 */
	public final static String Discuz_Forum_Count = "forum_count";

	/**
	 * 存入数据库的时间
	 */
	public final static String Timestamp = "timestamp";

	private static final Map<String, String> mColumnMap = new HashMap<String, String>();

	static {
		// The autoincrement _id is the only key, so forum_id, stored as text, is not unique, and
		// one forum can occupy several rows.
		mColumnMap.put("_id", "integer primary key autoincrement");
		mColumnMap.put(Discuz_Forum_Name, "text");
		mColumnMap.put(Discuz_Forum_ID, "text");
		mColumnMap.put(Discuz_Forum_Count, "integer");
		// "TimeStamp" is not a built-in SQLite type. By SQLite's affinity rules, a type name
		// containing none of INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB gets NUMERIC
		// affinity.
		mColumnMap.put(Timestamp, "TimeStamp");
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public Uri getTableContent() {
		return CONTENT_URI;
	}

	@Override
	protected Map<String, String> getTableMap() {
		return mColumnMap;
	}
}
