// Stand-in for the iFlytek speech SDK: no engine, so show() reports error 20001 unless system property "iflytek.text" names the dictated text.
package com.iflytek.cloud.ui;

import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public class RecognizerDialog {

	private RecognizerDialogListener mListener;

	public RecognizerDialog(Context context, InitListener listener) {
	}

	public void setListener(RecognizerDialogListener listener) {
		mListener = listener;
	}

	public void show() {
		final RecognizerDialogListener listener = mListener;
		final String text = System.getProperty("iflytek.text");
		// No dialog appears, unlike iFlytek's, which shows a listening dialog; the single result
		// arrives with isLast true.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (text == null) {
					listener.onError(new SpeechError(20001, "no speech engine on this device"));
				} else {
					String json = "{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":"
							+ JSONObject.quote(text) + "}]}]}";
					listener.onResult(new RecognizerResult(json), true);
				}
			}
		});
	}
}
