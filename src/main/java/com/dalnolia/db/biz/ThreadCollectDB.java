/*
 * Keeps saved threads as JSON text in the threadcollect table, keyed by thread id. Each method
 * opens the database from the helper, runs one statement and closes it again. getCollectList turns
 * the stored JSON back into ThreadDetail_Base objects, newest first.
 */
package com.dalnolia.db.biz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnolia.db.SQLiteOpenHelper;
import com.dalnolia.model.bbsEntity.ThreadDetail_Base;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享框里“保存”的帖子，按帖子id保存其JSON
 */
public class ThreadCollectDB {

	private SQLiteOpenHelper dbHelper;

	public ThreadCollectDB(Context context) {
		dbHelper = new SQLiteOpenHelper(context);
	}

	public boolean isThreadCollected(int threadID) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from threadcollect where threadid = ?",
				new String[] { String.valueOf(threadID) });
		// count(*) always yields exactly one row, so a single moveToNext positions the cursor on
		// it.
		cursor.moveToNext();
		boolean collected = cursor.getLong(0) > 0;
		cursor.close();
		db.close();
		return collected;
	}

	public void add(int threadID, String content) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("threadid", threadID);
		values.put("content", content);
		values.put("createtime", System.currentTimeMillis());
		// replace overwrites a thread that is already saved, updating its content and createtime
		// so it moves to the top of getCollectList.
		db.replace("threadcollect", null, values);
		db.close();
	}

	public void deleteThread(int threadID) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("threadcollect", "threadid = ?", new String[] { String.valueOf(threadID) });
		db.close();
	}

	/**
	 * 保存的帖子，最近保存的在前
	 */
	public List<ThreadDetail_Base> getCollectList() {
		List<ThreadDetail_Base> list = new ArrayList<ThreadDetail_Base>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select content from threadcollect order by createtime desc", null);
		while (cursor.moveToNext()) {
			try {
				// A row whose JSON fails to parse is logged and skipped, so the returned list can
				// be shorter than the table.
				list.add(ThreadDetail_Base.parse(new JSONObject(cursor.getString(0))));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		db.close();
		return list;
	}
}
