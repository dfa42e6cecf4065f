// Stand-in for the Umeng social SDK: one social service per descriptor.
package com.umeng.socialize.controller;

import java.util.HashMap;

import com.umeng.socialize.bean.RequestType;

public class UMServiceFactory {

	private static HashMap<String, UMSocialService> sServices = new HashMap<String, UMSocialService>();

	public static UMSocialService getUMSocialService(String descriptor) {
		return getUMSocialService(descriptor, RequestType.SOCIAL);
	}

	public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
		UMSocialService service = sServices.get(descriptor);
		if (service == null) {
			service = new UMSocialService();
			sServices.put(descriptor, service);
		}
		return service;
	}
}
