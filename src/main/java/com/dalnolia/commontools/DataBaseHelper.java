/*
 * SQLite helper for a city table keyed by AreaID, holding the area name and province id. The table
 * is created on first open. Any version upgrade drops and recreates it empty, so its earlier rows
 * are lost.
 */
package com.dalnolia.commontools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 城市数据库：city表由UpdateCityService从assets/city.txt填入
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	public DataBaseHelper(Context context, String name, CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists city(AreaID integer primary key, AreaName text, ProvinceID integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists city");
		onCreate(db);
	}
}
