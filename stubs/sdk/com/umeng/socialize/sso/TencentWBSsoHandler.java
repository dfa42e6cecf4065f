// Stand-in for the Umeng social SDK: SSO handler for Tencent Weibo.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {

	public TencentWBSsoHandler() {
		super(5702);
	}
}
