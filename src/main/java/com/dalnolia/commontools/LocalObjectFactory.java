/*
 * Persists an ILocalObject as text lines in app-private storage, plus optional image files under a
 * shared save path. getInstance keeps one instance and repoints it at the latest owner and object.
 * instantiateHistoryObject and instantiateInner feed each non-empty stored line to the object's
 * stringToItem. instantiateInner and storeObject then walk indexes 0 to getCount()-1 and load or
 * save an image for each index that names one.
 */
package com.dalnolia.commontools;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * 读写本地对象：条目存在应用私有目录的getFileName()文件里，每行一个条目；
 * 有图片的对象，图片存在FileManager.getSaveFilePath()下
 */
public class LocalObjectFactory {
	private static final String TAG = "LocalObjectFactory";
	/**
	 * Single shared instance; every getInstance call overwrites its owner and object fields.
	 */
	private static LocalObjectFactory mInstance = null;
	private Activity mOwner = null;
	private ILocalObject mObject = null;

	private LocalObjectFactory(Activity owner, ILocalObject object) {
		mOwner = owner;
		mObject = object;
	}

	public static LocalObjectFactory getInstance(Activity owner,
			ILocalObject object) {
		// Later calls reuse the instance but replace owner and object, so a reference kept from an
		// earlier call now works on the newest object.
		if (mInstance == null) {
			mInstance = new LocalObjectFactory(owner, object);
		} else {
			mInstance.mOwner = owner;
			mInstance.mObject = object;
		}
		return mInstance;
	}

	/**
	 * 读入浏览历史（只有文字）
	 */
	public void instantiateHistoryObject() {
		readItems();
	}

	/**
	 * 读入对象的条目及图片
	 */
	public void instantiateInner() {
		readItems();
		if (mObject.hasImage()) {
			// Read after readItems, so the count includes items just loaded from the file.
			int count = mObject.getCount();
			for (int i = 0; i < count; i++) {
				String name = mObject.imgFileName(i);
				// Items without an image name, or whose file is absent, are skipped and get no
				// image.
				if (name == null) {
					continue;
				}
				File file = new File(FileManager.getSaveFilePath() + name);
				if (!file.exists()) {
					continue;
				}
				try {
					FileInputStream in = new FileInputStream(file);
					mObject.loadImg(in, i);
					in.close();
				} catch (IOException e) {
					// A failed image read is logged and the loop continues with the next index.
					Log.i(TAG, "读取图片失败:" + e.toString());
				}
			}
		}
	}

	/**
	 * 写出对象的全部条目（覆盖原文件）及图片
	 */
	public void storeObject() {
		try {
			// MODE_PRIVATE replaces any existing file, so after a successful write it holds
			// exactly the current items.
			OutputStreamWriter writer = new OutputStreamWriter(
					mOwner.openFileOutput(mObject.getFileName(),
							Context.MODE_PRIVATE), "utf-8");
			int count = mObject.getCount();
			for (int i = 0; i < count; i++) {
				writer.write(mObject.itemToString(i));
				// Newline separates items, so itemToString output must not contain one or the item
				// would be split on reading.
				writer.write("\n");
			}
			writer.close();
		} catch (IOException e) {
			// A text write failure is only logged; the images are still written after it.
			Log.i(TAG, "保存失败:" + e.toString());
		}
		if (mObject.hasImage()) {
			int count = mObject.getCount();
			for (int i = 0; i < count; i++) {
				String name = mObject.imgFileName(i);
				if (name == null) {
					continue;
				}
				File file = new File(FileManager.getSaveFilePath() + name);
				// Creates the save directories if needed before opening the file.
				file.getParentFile().mkdirs();
				try {
					FileOutputStream out = new FileOutputStream(file);
					mObject.saveImg(out, i);
					out.close();
				} catch (IOException e) {
					Log.i(TAG, "保存图片失败:" + e.toString());
				}
			}
		}
	}

	private void readItems() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					mOwner.openFileInput(mObject.getFileName()), "utf-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines are skipped rather than passed to stringToItem.
				if (line.length() > 0) {
					mObject.stringToItem(line);
				}
			}
			reader.close();
		} catch (FileNotFoundException e) {
			// 还没有保存过
		} catch (IOException e) {
			// Read errors other than a missing file are logged; items parsed before the error
			// remain in the object.
			Log.i(TAG, "读取失败:" + e.toString());
		}
	}
}
