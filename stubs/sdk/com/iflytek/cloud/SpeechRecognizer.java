// Stand-in for the iFlytek speech SDK: a recognizer without an engine; parameters are accepted and ignored.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		return new SpeechRecognizer();
	}

	public void setParameter(String key, String value) {
	}

	public void cancel() {
	}

	public void destroy() {
	}
}
