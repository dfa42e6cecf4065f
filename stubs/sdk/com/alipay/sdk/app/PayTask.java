// Stand-in for the Alipay payment SDK: there is no payment service here, so every order comes back unpaid (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Runs off the main thread in the app; answers that the order was not paid. */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={支付未完成};result={}";
	}
}
