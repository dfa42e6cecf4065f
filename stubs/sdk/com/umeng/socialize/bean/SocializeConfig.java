// Stand-in for the Umeng social SDK: the app-wide set of SSO handlers, looked up by request code.
package com.umeng.socialize.bean;

import java.util.HashMap;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	private static SocializeConfig sConfig = new SocializeConfig();

	private HashMap<Integer, UMSsoHandler> mHandlers = new HashMap<Integer, UMSsoHandler>();

	public static SocializeConfig getSocializeConfig() {
		return sConfig;
	}

	public synchronized void setSsoHandler(UMSsoHandler handler) {
		mHandlers.put(handler.getRequestCode(), handler);
	}

	public synchronized UMSsoHandler getSsoHandler(int requestCode) {
		return mHandlers.get(requestCode);
	}
}
