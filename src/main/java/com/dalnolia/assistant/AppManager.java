package com.dalnolia.assistant;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * The stack of open screens, so that the app can close them all on exit.
 */
public class AppManager {
	/**
	 * Static, so every AppManager sees the same stack.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * Synchronized so two threads cannot create two instances.
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 结束最后压入的Activity */
	public void finishActivity() {
		if (!activityStack.isEmpty()) {
			finishActivity(activityStack.lastElement());
		}
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			// An activity that is already finishing is only dropped from the stack.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public void finishAllActivity() {
		// Each pass removes the top activity, so the loop ends once the stack is empty.
		while (!activityStack.isEmpty()) {
			finishActivity(activityStack.lastElement());
		}
	}

	/** 退出应用 */
	public void AppExit(Context context) {
		finishAllActivity();
	}
}
