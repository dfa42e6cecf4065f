// Stand-in for the iFlytek speech SDK: one dictation result as JSON text.
package com.iflytek.cloud;

public class RecognizerResult {

	private String mResult;

	public RecognizerResult(String result) {
		mResult = result;
	}

	public String getResultString() {
		return mResult;
	}
}
