package com.dalnolia;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * loopj 1.4.4 hands an answer to the main thread through a handler that holds the app's callback only weakly: a
 * garbage collection between the answer and its delivery drops the callback. Here the handler holds it strongly.
 */
@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler$ResponderHandler", isInAndroidSdk = false)
public class ShadowResponderHandler {
	@RealObject
	private Object real;
	private AsyncHttpResponseHandler responder;

	@Implementation
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void __constructor__(AsyncHttpResponseHandler service) {
		responder = service;
		Shadow.invokeConstructor((Class) real.getClass(), real,
				ClassParameter.from(AsyncHttpResponseHandler.class, service));
	}
}
