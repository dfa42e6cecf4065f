/*
 * Base for table definitions: each subclass supplies a table name, a content Uri and a
 * column-name-to-SQL-type map. getCreateSql builds a "create table if not exists" statement from
 * the name and the map.
 */
package com.dalnolia.db;

import android.net.Uri;

import java.util.Map;

/**
 * 表定义的基类：表名、内容地址和列定义（列名到SQL类型）
 */
public abstract class DatabaseColumn {

	public abstract String getTableName();

	public abstract Uri getTableContent();

	protected abstract Map<String, String> getTableMap();

	/** 建表语句 */
	public String getCreateSql() {
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists ").append(getTableName())
				.append("(");
		boolean first = true;
		// Columns appear in the map's iteration order: for table "t" with {_id: "integer primary
		// key", url: "text"} the result is "create table if not exists t(_id integer primary
		// key,url text)".
		for (Map.Entry<String, String> column : getTableMap().entrySet()) {
			if (!first) {
				sb.append(",");
			}
			sb.append(column.getKey()).append(" ").append(column.getValue());
			first = false;
		}
		sb.append(")");
		return sb.toString();
	}
}
