// Stand-in for the Umeng feedback SDK: there is no feedback service, so opening it only logs.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

	private static final String TAG = "FeedbackAgent";

	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
		Log.i(TAG, "no feedback service on this device");
	}

	public void sync() {
	}
}
