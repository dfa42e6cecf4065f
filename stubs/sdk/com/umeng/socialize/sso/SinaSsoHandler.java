// Stand-in for the Umeng social SDK: SSO handler for Sina Weibo.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

	public SinaSsoHandler() {
		super(5701);
	}
}
