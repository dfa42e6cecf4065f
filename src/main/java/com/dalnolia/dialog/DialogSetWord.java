/*
 * Picks a font size in a dialog. The stored size is read from UserManager to preselect a radio
 * button, and it is written back only when OK is pressed.
 */
package com.dalnolia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.assistant.UserManager;

/**
 * 选择字体大小（小、中、大），确定时保存到UserManager：3小，2中，1大
 */
public class DialogSetWord extends Dialog {

	public interface SetClickHandler {
		void onOkClick();

		void onCancelClick();
	}

	private SetClickHandler mHandler;
	private RadioGroup mWordSizeGroup;

	public DialogSetWord(final Context context, String title) {
		super(context, R.style.myDialogTheme);
		setContentView(R.layout.dialog_setword);
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		mWordSizeGroup = (RadioGroup) findViewById(R.id.rg_wordsize);
		int wordsize = UserManager.getUserManager(context)
				.getUserSettingWordSize();
		// Any stored value other than 3 or 1 preselects middle.
		if (wordsize == 3) {
			mWordSizeGroup.check(R.id.rb_wordsize_small);
		} else if (wordsize == 1) {
			mWordSizeGroup.check(R.id.rb_wordsize_big);
		} else {
			mWordSizeGroup.check(R.id.rb_wordsize_middle);
		}
		findViewById(R.id.dialog_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Starts at 2, so if no button is checked, middle is saved.
						int size = 2;
						int checked = mWordSizeGroup.getCheckedRadioButtonId();
						if (checked == R.id.rb_wordsize_small) {
							size = 3;
						} else if (checked == R.id.rb_wordsize_big) {
							size = 1;
						}
						// Saved before dismiss and before the handler runs, so onOkClick already
						// sees the new size.
						UserManager.getUserManager(context)
								.setUserSettingWordSize(size);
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
						// Cancel saves nothing, so radio changes made in the dialog are discarded.
						dismiss();
						if (mHandler != null) {
							mHandler.onCancelClick();
						}
					}
				});
	}

	public void setClickListener(SetClickHandler handler) {
		mHandler = handler;
	}
}
