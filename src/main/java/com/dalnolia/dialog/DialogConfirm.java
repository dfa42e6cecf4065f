/*
 * Asks a question on the same dialog_alert layout that DialogAlert uses, with both buttons
 * visible. The handler is optional; each button checks it for null.
 */
package com.dalnolia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalnolia.R;

/**
 * A question with OK and Cancel; each button closes the dialog and then tells the handler.
 */
public class DialogConfirm extends Dialog {

	public interface ClickHandler {
		void onOkClick();

		void onCancelClick();
	}

	private ClickHandler mHandler;

	public DialogConfirm(Context context, String title, String msg) {
		super(context, R.style.myDialogTheme);
		setContentView(R.layout.dialog_alert);
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		((TextView) findViewById(R.id.dialog_message)).setText(msg);
		findViewById(R.id.dialog_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// dismiss(), unlike DialogAlert's cancel(), does not trigger an
						// OnCancelListener, so only the handler learns which button was pressed.
						dismiss();
						if (mHandler != null) {
							mHandler.onOkClick();
						}
					}
				});
		findViewById(R.id.dialog_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel also dismisses rather than cancels; only Back or a touch outside
						// reaches an OnCancelListener.
						dismiss();
						if (mHandler != null) {
							mHandler.onCancelClick();
						}
					}
				});
	}

	public void setClickListener(ClickHandler handler) {
		mHandler = handler;
	}
}
