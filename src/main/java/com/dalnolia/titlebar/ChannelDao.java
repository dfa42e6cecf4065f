/*
 * Reads and writes rows of the channel table through the shared SQLHelper. Queries turn each row
 * into a map from column name to string, with null values stored as empty strings. Lists come back
 * with selected channels first, each group sorted by its order position.
 */
package com.dalnolia.titlebar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 栏目表的数据库操作
 */
public class ChannelDao {
	private SQLHelper helper = null;

	/**
	 * The context's application object must be an AppApplication, or the cast throws
	 * ClassCastException.
	 */
	public ChannelDao(Context context) {
		helper = ((AppApplication) context.getApplicationContext())
				.getSQLHelper();
	}

	public ChannelDao(SQLHelper helper) {
		this.helper = helper;
	}

	/** 添加一个栏目 */
	public boolean addCache(ChannelItem item) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The item's id goes into the "id" column, which is separate from the autoincrement "_id"
		// key, so inserting the same item twice stores two rows.
		values.put(SQLHelper.ID, item.getId());
		values.put(SQLHelper.NAME, item.getName());
		values.put(SQLHelper.ORDERID, item.getOrderId());
		values.put(SQLHelper.SELECTED, item.getSelected());
		long id = db.insert(SQLHelper.TABLE_CHANNEL, null, values);
		// SQLiteDatabase.insert returns -1 on failure, so false means the row was not stored.
		return id != -1;
	}

	/** 删除栏目 */
	public boolean deleteCache(String whereClause, String[] whereArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// A null whereClause deletes every row; the result is true only if at least one row was
		// removed.
		int count = db.delete(SQLHelper.TABLE_CHANNEL, whereClause, whereArgs);
		return count > 0;
	}

	/** 查询一个栏目，返回列名和值，没有时返回空的map */
	public Map<String, String> viewCache(String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Map<String, String> map = new HashMap<String, String>();
		// Distinct is on and the limit is "1", so at most the first matching row is read; with no
		// match the map stays empty.
		Cursor cursor = db.query(true, SQLHelper.TABLE_CHANNEL, null,
				selection, selectionArgs, null, null, null, "1");
		try {
			// A null projection selects all columns, so the map also holds "_id".
			int cols_len = cursor.getColumnCount();
			if (cursor.moveToNext()) {
				for (int i = 0; i < cols_len; i++) {
					String cols_value = cursor.getString(i);
					// Null columns become empty strings, so callers never see null values.
					map.put(cursor.getColumnName(i), cols_value == null ? ""
							: cols_value);
				}
			}
		} finally {
			// Closing in finally releases the cursor even if reading a column throws.
			cursor.close();
		}
		return map;
	}

	/** 查询栏目列表，按是否选中、排序位置排列 */
	public List<Map<String, String>> listCache(String selection,
			String[] selectionArgs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Sorting by selected descending then orderId ascending puts selected rows first; for
		// example rows (selected 0, order 0), (1, 2), (1, 1) come back as (1, 1), (1, 2), (0, 0).
		Cursor cursor = db.query(false, SQLHelper.TABLE_CHANNEL, null,
				selection, selectionArgs, null, null, SQLHelper.SELECTED
						+ " desc, " + SQLHelper.ORDERID + " asc", null);
		try {
			int cols_len = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < cols_len; i++) {
					String cols_value = cursor.getString(i);
					map.put(cursor.getColumnName(i), cols_value == null ? ""
							: cols_value);
				}
				list.add(map);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** 清空栏目表 */
	public void clearFeedTable() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Null where arguments remove all rows in the table.
		db.delete(SQLHelper.TABLE_CHANNEL, null, null);
	}
}
