/*
 * Shows at most one cancelable progress dialog for an activity. If the user cancels it, the dialog
 * is dismissed and every thread in ActivityJumpControl is cancelled. Both the cancel path and
 * dismissProgress clear mDialog, so the next showProgress call builds a new dialog.
 */
package com.dalnolia.commontools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.dalnolia.assistant.ActivityJumpControl;

public class AlertProgressDialog {
	protected Activity mOwner = null;
	protected ProgressDialog mDialog = null;
	protected DialogInterface.OnCancelListener mOnCancel;

	public AlertProgressDialog(Activity owner){
		mOwner = owner;
		// Clearing mDialog here lets a later showProgress open a fresh dialog after a user cancel.
		mOnCancel = new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				ActivityJumpControl.getInstance(mOwner).cancelAllThread();
				mDialog = null;
			}
		};
	}

	public void showProgress(){
		// While a dialog is already showing this does nothing, so the shown message is not
		// changed.
		if(mDialog == null){
			mDialog = new ProgressDialog(mOwner);
			mDialog.setMessage("加载中...");
			mDialog.setCancelable(true);
			mDialog.setOnCancelListener(mOnCancel);
			mDialog.show();
		}
	}
	
	public void showProgress(String content){
		if(mDialog == null){
			mDialog = new ProgressDialog(mOwner);
			mDialog.setMessage(content);
			mDialog.setCancelable(true);
			mDialog.setOnCancelListener(mOnCancel);
			mDialog.show();
		}
	}

	/**
	 * Reapplies cancelable and the cancel listener to the current dialog; it has no effect when
	 * none is showing.
	 */
	public void setCancel(){
		if(mDialog != null){
			mDialog.setCancelable(true);
			mDialog.setOnCancelListener(mOnCancel);
		}
	}

	public void dismissProgress(){
		if(mDialog != null){
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
