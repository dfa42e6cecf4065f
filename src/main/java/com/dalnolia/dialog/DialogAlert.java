/*
 * Shows a message with a single OK button on the shared dialog_alert layout, with that layout's
 * cancel button hidden.
 */
package com.dalnolia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalnolia.R;

/**
 * A message with one OK button. OK cancels the dialog, so an OnCancelListener runs after it as
 * after Back.
 */
public class DialogAlert extends Dialog {

	public interface OnOKClickListener {
		void onOKClick();
	}

	private OnOKClickListener mOKClickListener;

	public DialogAlert(Context context, String title, String msg) {
		super(context, R.style.myDialogTheme);
		setContentView(R.layout.dialog_alert);
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		((TextView) findViewById(R.id.dialog_message)).setText(msg);
		// The layout has a cancel button, which this dialog hides.
		findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
		findViewById(R.id.dialog_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOKClickListener != null) {
							mOKClickListener.onOKClick();
						}
						// The OK listener runs before cancel(), while the dialog is still showing.
						cancel();
					}
				});
	}

	/**
	 * Passing null removes the listener; OK then only cancels.
	 */
	public void setOnClickListener(OnOKClickListener listener) {
		mOKClickListener = listener;
	}
}
