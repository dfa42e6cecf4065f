/*
 * Keeps a reading history in the "hisrecord" table, with the same row layout as the fazhinews
 * table. insert stores a video under its humor id and picture url, and an article under its thread
 * id and image url. The reads restore either kind by testing whether types equals "118". Each call
 * opens the database through the helper, and most calls close it before returning.
 */
package com.dalnolia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalnolia.model.bbsEntity.ThreadDetail_Base;

import java.util.ArrayList;
import java.util.List;

public class HistoryService 
{
	/**
	 * Resolves to com.dalnolia.db.SQLiteOpenHelper, since the Android class is not imported.
	 */
	private SQLiteOpenHelper dbHelper; 
	/**
	 * Every service instance builds its own helper, which each method below uses to open the
	 * database.
	 */
	public HistoryService(Context context) 
	{ 
		dbHelper = new SQLiteOpenHelper(context); 
	} 
	
	/**
	 * 添加文章
	 * @param content
	 * @param isVideo
	 * @throws Exception
	 */
	public void insert(ThreadDetail_Base content,boolean isVideo)throws Exception{
		Log.d("HistoryService", "数据库插入操作");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("title", content.getTitle());
		values.put("type", content.getType());
		// Only this types value, "118", decides at read time whether the row is a video,
		// regardless of the isVideo flag passed here.
		values.put("types", content.getWsType());
		if(isVideo == true) //视频
		{
			// The humor id is later read back with getInt, so a non-numeric or zero-padded id does
			// not come back as written.
			values.put("newsid",content.getHumorID());
			values.put("imageurl", content.getPicUrl());
		}
		else  //普通文章
		{
			values.put("newsid",content.getThreadID());
			values.put("imageurl", content.getImgURL());
		}
		db.insert("hisrecord", null, values);
		Log.d("HistoryService", "插入完毕了");
		db.close();
	}
	
	/**
	 * 根据news id 删除
	 * @param newsId
	 * @throws Exception
	 */
	public void deleteByContentID(Integer newsId) throws Exception{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql="delete from hisrecord where newsid = ?";
		// Every history row with this newsid is removed, including repeats from viewing an item
		// more than once.
		Object[] obj={newsId};
		db.execSQL(sql, obj);
	}
	
	/**
	 * 根据news type 删除
	 * @param typeId
	 * @throws Exception
	 */
	public void deleteByContentType(Integer typeId) throws Exception{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Clears all history of one type, whatever the newsid.
		String sql="delete from hisrecord where type = ?";
		Object[] obj={typeId};
		db.execSQL(sql, obj);
	}
	
	/**
	 * 删除所有历史记录
	 * @throws Exception
	 */
	public void deleteAll() throws Exception{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The statement has no WHERE clause, so it empties the entire history table.
		String sql="delete from hisrecord";
		db.execSQL(sql);
		db.close();
	}
	
	/**
	 * 根据ID，查询文章
	 * 
	 * @param newsId
	 * @return
	 * @throws Exception
	 */
	public ThreadDetail_Base queryByContentID(Integer newsId) throws Exception{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "select * from hisrecord where newsid = ?";
		// The id is converted with toString because rawQuery binds strings; a null argument throws
		// here.
		String[] strArr = { newsId.toString() };
		Cursor cursor=db.rawQuery(sql, strArr);
		// When several rows share the newsid, the first one the cursor yields is returned.
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			ThreadDetail_Base content=new ThreadDetail_Base();
			// "118" in types marks a video, stored under its humor id by insert.
			if("118".equals(cursor.getString(cursor.getColumnIndex("types"))))//判断视频
			{
				content.setHumorID(String.valueOf(cursor.getInt(cursor.getColumnIndex("newsid"))));
			}
			else
			{
				content.setThreadID(cursor.getInt(cursor.getColumnIndex("newsid")));
			}
			content.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			content.setType(cursor.getInt(cursor.getColumnIndex("type")));
			// Video rows stored PicUrl in imageurl, but the value is restored into ImgURL for both
			// kinds.
			content.setImgURL(cursor.getString(cursor.getColumnIndex("imageurl")));
			content.setWsType(cursor.getString(cursor.getColumnIndex("types")));
			cursor.close();
			db.close();
			return content;
		}
		else
		{
			cursor.close();
			db.close();
			// No match gives null, so callers must check before use.
			return null;
		}
		
	}
	
	/**
	 * 查询最新的20篇文章
	 * @return
	 */
	public List<ThreadDetail_Base> queryAll()
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// At most 20 rows, largest _id first: a table with _id 1 to 30 returns 30 down to 11.
		String sql = "select * from hisrecord order by _id desc limit 20";
		Cursor cursor = db.rawQuery(sql,null);
		List<ThreadDetail_Base> contentList = new ArrayList<ThreadDetail_Base>();
		ThreadDetail_Base result = null;
		while(cursor.moveToNext())
		{
			result = new ThreadDetail_Base();
			// "118" in types marks a video, stored under its humor id by insert.
			if("118".equals(cursor.getString(cursor.getColumnIndex("types"))))//判断视频
			{
				result.setHumorID(String.valueOf(cursor.getInt(cursor.getColumnIndex("newsid"))));
			}
			else
			{
				result.setThreadID(cursor.getInt(cursor.getColumnIndex("newsid")));
			}
			result.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			result.setType(cursor.getInt(cursor.getColumnIndex("type")));
			result.setImgURL(cursor.getString(cursor.getColumnIndex("imageurl")));
			result.setWsType(cursor.getString(cursor.getColumnIndex("types")));
			contentList.add(result);
		}
		cursor.close();
		db.close();
		return contentList;
	}
	
	/**
	 * 根据文章ID判断该文章是否存在 0不存在 其他值存在
	 * @param contentId
	 * @return
	 */
	public long getCountByNewsId(Integer contentId) {
        String sql = "select count(*) from hisrecord where newsid=?";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[] { contentId.toString() });
        // A count(*) query always returns one row, so moveToNext does not fail. A value of 0 means
        // the item has no history entry.
        cursor.moveToNext();
        long result = cursor.getLong(0);
        cursor.close();
        db.close();
        return result;
    }
	
	/**
	 * 根据分类，查询文章
	 * 
	 * @param typeId
	 * @return
	 * @throws Exception
	 */
	public List<ThreadDetail_Base> queryByListContentByType(Integer typeId) throws Exception{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "select * from hisrecord where type = ?";
		String[] strArr = { typeId.toString() };
		Cursor cursor=db.rawQuery(sql, strArr);
		List<ThreadDetail_Base> mLits = new ArrayList<ThreadDetail_Base>();
		if(cursor != null){		
			ThreadDetail_Base content = null;
			// Each matching row becomes one object; an empty match set returns an empty list.
			while(cursor.moveToNext()){
				content = new ThreadDetail_Base();
				String wstype = cursor.getString(cursor.getColumnIndex("types"));
				if("118".equals(wstype))//判断视频
				{
					content.setHumorID(String.valueOf(cursor.getInt(cursor.getColumnIndex("newsid"))));
				}
				else
				{
					content.setThreadID(cursor.getInt(cursor.getColumnIndex("newsid")));
				}
				content.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				content.setType(cursor.getInt(cursor.getColumnIndex("type")));
				content.setImgURL(cursor.getString(cursor.getColumnIndex("imageurl")));
				content.setWsType(cursor.getString(cursor.getColumnIndex("types")));
				mLits.add(content);
			}
		}
		cursor.close();
		db.close();
		return mLits;
	}
	
	/**
     * 查询数据表中的数据总量
     * @return
     */
	public long getCount() {
        String sql = "select count(*) from hisrecord";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        // The single count row gives the total number of history entries.
        cursor.moveToNext();
        long result = cursor.getLong(0);
        cursor.close();
        db.close();
        return result;
    }
}
