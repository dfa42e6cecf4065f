/*
 * Activity base that keeps the BBSPostController given to initContreller and acts as its
 * CommandListener. The default execute only shows a result's "error" text as a toast, so a
 * subclass that overrides execute loses that toast unless it calls super.
 */
package com.dalnolia.commontools;

import android.os.Bundle;
import android.widget.Toast;

import com.dalnolia.ui.base.BaseActivity;

/**
 * 由BBSPostController驱动的页面：持有控制器，在execute中接收命令结果，出错时提示
 */
public class BaseStateActivity extends BaseActivity implements
		BBSPostController.CommandListener {

	private BBSPostController mController = null;

	protected void initContreller(BBSPostController controller) {
		mController = controller;
	}

	public BBSPostController getController() {
		return mController;
	}

	@Override
	public void execute(int id, Bundle bundle) {
		String error = bundle == null ? null : bundle.getString("error");
		if (error != null) {
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected String getPageTag() {
		return getClass().getSimpleName();
	}
}
