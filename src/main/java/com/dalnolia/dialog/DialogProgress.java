package com.dalnolia.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinning "请稍候" dialog shown while a request runs.
 */
public class DialogProgress extends ProgressDialog {

	public DialogProgress(Context context) {
		super(context);
	}

	public static DialogProgress show(Context context, String msg) {
		DialogProgress dialog = new DialogProgress(context);
		dialog.setMessage(msg);
		dialog.show();
		return dialog;
	}
}
