// Stand-in for the Umeng social SDK: handler for sharing by email.
package com.umeng.socialize.sso;

public class EmailHandler extends UMSsoHandler {

	public EmailHandler() {
		super(5705);
	}
}
