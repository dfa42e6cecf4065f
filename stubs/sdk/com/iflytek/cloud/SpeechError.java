// Stand-in for the iFlytek speech SDK: a recognition error with its code.
package com.iflytek.cloud;

public class SpeechError {

	private int mCode;
	private String mDescription;

	public SpeechError(int code, String description) {
		mCode = code;
		mDescription = description;
	}

	public String getPlainDescription(boolean withCode) {
		if (withCode) {
			return mDescription + " (" + mCode + ")";
		}
		return mDescription;
	}
}
