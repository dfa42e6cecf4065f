/*
 * Rewrites the city table on a background thread when started, then stops itself for that start
 * id. updateCity deletes every row and inserts one row per tab-separated line of the city asset
 * inside a single transaction. A failure on any line rolls the table back to its old contents.
 */
package com.dalnolia.commontools;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 更新城市表：用assets/city.txt重写fayi.db的city表
 */
public class UpdateCityService extends Service {
	private static final String TAG = "UpdateCityService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread() {
			@Override
			public void run() {
				updateCity();
				// Stops only for this start id, so a later start still pending keeps the service
				// alive.
				stopSelf(startId);
			}
		}.start();
		// The service is not restarted if it is killed during an update.
		return START_NOT_STICKY;
	}

	private void updateCity() {
		DataBaseHelper helper = new DataBaseHelper(this, "fayi.db", null,
				Constants.DataVersion);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getAssets().open("city.txt"), "UTF-8"));
			db.delete("city", null, null);
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines and lines starting with # are skipped; every other line needs area
				// id, name and province id separated by tabs. Example: "101\tName\t10" inserts
				// (101, Name, 10).
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] cols = line.split("\t");
				db.execSQL(
						"insert into city(AreaID, AreaName, ProvinceID) values(?, ?, ?)",
						new Object[] { Integer.valueOf(cols[0]), cols[1],
								Integer.valueOf(cols[2]) });
			}
			reader.close();
			// Reached only if every line was inserted; otherwise endTransaction rolls back, the
			// delete included.
			db.setTransactionSuccessful();
			Log.i(TAG, "=====城市表已更新=====");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
}
