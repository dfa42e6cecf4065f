/*
 * Fills one post row with its title, date, reply count and solved state. The title is greyed when
 * the post's id appears in a locally stored history. Each holder builds its own BBSLocalHistory
 * and passes it to LocalObjectFactory.getInstance(...).instantiateHistoryObject(). Because the
 * adapter creates a holder per row, this happens for every row.
 */
package com.dalnolia.commontools;

import android.app.Activity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnolia.R;

import java.util.ArrayList;

public class BBSForumListHolder extends AppendableListHolder {

	BBSLocalHistory mHistory = null;
	private TextView content = null;
	private TextView replyNum = null;
	private TextView zixunTime = null;
	private TextView isSolve = null;
	Activity mactivity;
	private ImageView isSolveHead;

	public BBSForumListHolder(Activity owner, IListableObject object) {
		super(owner, object);
		mactivity = owner;
		content = (TextView) mView.findViewById(R.id.zixun_content);
		replyNum = (TextView) mView.findViewById(R.id.replyNum);
		zixunTime = (TextView) mView.findViewById(R.id.zixunTime);
		isSolve = (TextView) mView.findViewById(R.id.isSolve);
		isSolveHead = (ImageView) mView.findViewById(R.id.isSolve_head);
		mHistory = new BBSLocalHistory();
		LocalObjectFactory.getInstance(owner, mHistory).instantiateHistoryObject();
	}

	@Override
	protected int initLayout() {
		return R.layout.zixun_list_item;
	}

	@Override
	protected void fillItem(int index) {
		// The listable object must hold PostItemDetail items, or the cast throws
		// ClassCastException.
		PostItemDetail pid = (PostItemDetail) mObject.getObject(index);
		if (mHistory != null) {
			ArrayList<PostItemDetail> list = mHistory.getItems();
			int length = list.size();
			int i = 0;
			// Linear scan by post id; if i reaches length, no match was found. Example: three
			// entries with a match at index 1 stops at i = 1, which is less than 3, so the title
			// is greyed.
			while (i < length) {
				if (list.get(i).getPostID() == pid.getPostID()) {
					break;
				}
				i++;
			}
			// A post found in the history is shown as read.
			if (i < length) {
				content.setTextColor(mactivity.getResources().getColor(R.color.text_gray));
			}
		}
		content.setText(pid.getTitle());
		zixunTime.setText(pid.getPublishDate());
		// Concatenating with "" turns the numeric count into text.
		replyNum.setText(pid.getPostCount() + "");
		try {
			Log.i("url", pid.getIsSolve() + "");
			// Only an isSolve of 0 changes the label, icon and colour; other values keep what the
			// layout sets.
			if (pid.getIsSolve() == 0) {
				isSolve.setText("未解决");
				isSolveHead.setImageDrawable(mactivity.getResources()
						.getDrawable(R.drawable.uc_unsolved));
				isSolve.setTextColor(mactivity.getResources().getColor(
						R.color.uc_uc_unsolved));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
