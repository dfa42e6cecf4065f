/*
 * Drives a first, previous, next and last paging bar for a listable object. setListable records
 * the shown object and enables buttons from its current page and page count. onClick works out the
 * target page and toasts when it falls past either end. Otherwise it asks the controller to view a
 * fresh copy of the object set to that page and shows the progress dialog. Clicks do nothing until
 * setListable has been called.
 */
package com.dalnolia.commontools;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dalnolia.R;

import java.io.Serializable;

/**
 * 页面底部的翻页栏（首页、上一页、下一页、尾页），通过控制器请求帖子的其他页
 */
public class NavigateEndTool implements View.OnClickListener {

	private Activity mOwner;
	private BBSPostController mController;
	private AlertProgressDialog mProgress;
	private IListableObject mListable = null;

	private Button mFirstButton;
	private Button mPreButton;
	private Button mNextButton;
	private Button mEndButton;

	public NavigateEndTool(Activity owner, int barViewId,
			BBSPostController controller, AlertProgressDialog progress) {
		mOwner = owner;
		mController = controller;
		mProgress = progress;
		// The four buttons are found inside the bar view, so its layout must contain all four ids.
		View bar = owner.findViewById(barViewId);
		mFirstButton = (Button) bar.findViewById(R.id.firstEndButton);
		mPreButton = (Button) bar.findViewById(R.id.preEndButton);
		mNextButton = (Button) bar.findViewById(R.id.nextEndButton);
		mEndButton = (Button) bar.findViewById(R.id.endButton);
		mFirstButton.setOnClickListener(this);
		mPreButton.setOnClickListener(this);
		mNextButton.setOnClickListener(this);
		mEndButton.setOnClickListener(this);
	}

	/**
	 * 当前显示的对象，按它的页码决定哪些按钮可用
	 */
	public void setListable(IListableObject listable) {
		mListable = listable;
		int page = listable.getCurrentPage();
		int count = listable.getPageCount();
		// Example: page 1 of 3 disables first and previous and enables next and end; with one
		// page, all four are disabled.
		mFirstButton.setEnabled(page > 1);
		mPreButton.setEnabled(page > 1);
		mNextButton.setEnabled(page < count);
		mEndButton.setEnabled(page < count);
	}

	@Override
	public void onClick(View v) {
		// Clicks before setListable are ignored.
		if (mListable == null) {
			return;
		}
		int page = mListable.getCurrentPage();
		int target = page;
		if (v == mFirstButton) {
			target = 1;
		} else if (v == mPreButton) {
			target = page - 1;
		} else if (v == mNextButton) {
			target = page + 1;
		} else if (v == mEndButton) {
			target = mListable.getPageCount();
		}
		// From page 1, previous gives 0 and the first-page toast; from the last page, next exceeds
		// the count and the last-page toast.
		if (target < 1) {
			Toast.makeText(mOwner, "已经是第一页", Toast.LENGTH_SHORT).show();
		} else if (target > mListable.getPageCount()) {
			Toast.makeText(mOwner, "已经是最后一页", Toast.LENGTH_SHORT).show();
		} else if (target != page) {
			// A new object from getNewObject is sent rather than the shown one, with only its page
			// changed.
			IListableObject obj = mListable.getNewObject();
			obj.setCurrPage(target);
			Bundle controlParam = new Bundle();
			// The cast requires the object to be Serializable, as PostWebContent is.
			controlParam.putSerializable("post", (Serializable) obj);
			mController.sendRequest(BBSPostController.CMD_VIEW_POST,
					controlParam, null);
			mProgress.showProgress();
		}
	}
}
