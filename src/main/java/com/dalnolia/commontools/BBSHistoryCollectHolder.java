/*
 * Fills a history or collection row with a PostItemDetail's title, author and date.
 */
package com.dalnolia.commontools;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalnolia.R;

public class BBSHistoryCollectHolder extends AppendableListHolder {

	private TextView vt = null;
	private TextView va = null;
	private TextView vv = null;

	public BBSHistoryCollectHolder(Activity owner, IListableObject object) {
		super(owner, object);
		vt = (TextView) mView.findViewById(R.id.bbsTextItemTitle);
		va = (TextView) mView.findViewById(R.id.bbsTextItemAuthor);
		vv = (TextView) mView.findViewById(R.id.bbsTextItemView);
	}

	@Override
	protected int initLayout() {
		return R.layout.bbs_home_text_listitem;
	}

	@Override
	protected void fillItem(int index) {
		PostItemDetail pid = (PostItemDetail) mObject.getObject(index);
		vt.setText(pid.getTitle());
		va.setText(pid.getAuthorName());
		// An author value containing ".html" is cleared and its view hidden.
		if (pid.getAuthorName().contains(".html")) {
			va.setText("");
			va.setVisibility(View.GONE);
		}
		// The date is shown after a fixed label prefix.
		vv.setText("日期:" + pid.getPublishDate());
	}
}
