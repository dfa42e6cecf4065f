// Stand-in for the Umeng social SDK: handler for WeChat chats, or Moments after setToCircle(true).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	private boolean mToCircle;

	public UMWXHandler(Context context, String appId) {
		super(5706);
	}

	public void setToCircle(boolean toCircle) {
		mToCircle = toCircle;
	}
}
