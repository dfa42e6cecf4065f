/*
 * Application subclass that records its instance in a static field and lazily creates one shared
 * channel database helper, closing it on terminate.
 */
package com.dalnolia.titlebar;

import android.app.Application;

/**
 * 应用基类：保存应用实例和栏目数据库
 */
public class AppApplication extends Application {
	/**
	 * Set in onCreate, so getApp returns null before the application has been created.
	 */
	private static AppApplication mAppApplication;
	private SQLHelper sqlHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		mAppApplication = this;
	}

	/** 获取Application */
	public static AppApplication getApp() {
		return mAppApplication;
	}

	/** 获取栏目数据库 */
	public SQLHelper getSQLHelper() {
		// Created on first use and then reused, so every caller shares one helper.
		if (sqlHelper == null) {
			sqlHelper = new SQLHelper(mAppApplication);
		}
		return sqlHelper;
	}

	@Override
	public void onTerminate() {
		// The helper is closed only if it was ever created.
		if (sqlHelper != null) {
			sqlHelper.close();
		}
		super.onTerminate();
	}
}
