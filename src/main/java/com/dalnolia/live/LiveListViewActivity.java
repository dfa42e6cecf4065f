/*
 * Reuses ForumListActivity for a topic's posts. getUrl requests the channel news list for the
 * given ContentTypeID, and openThread opens each post by id and title. The title is changed and
 * the posting button hidden after the superclass has set up its views.
 */
package com.dalnolia.live;

import android.os.Bundle;
import android.view.View;

import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.ui.ForumListActivity;

/**
 * 专题：同一内容类型（ContentTypeID）下的帖子列表
 */
public class LiveListViewActivity extends ForumListActivity {

	private static final String TAG = "LiveListViewActivity";
	String contentTypeID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so it is already set for anything the superclass does in its
		// onCreate.
		contentTypeID = getIntent().getStringExtra("ContentTypeID");
		super.onCreate(savedInstanceState);
		// title and post are superclass views, available only after super.onCreate.
		title.setText("专题");
		post.setVisibility(View.GONE);
	}

	/**
	 * 专题按频道列表的接口取，内容类型即频道id
	 */
	@Override
	protected String getUrl(int pageindex) {
		// With ContentTypeID "5" and page 2, this gives URL_GETNEWSLIST followed by
		// "5&PageIndex=2". A missing extra puts "null" in the URL.
		return ApiConfig.URL_GETNEWSLIST + contentTypeID + "&PageIndex="
				+ pageindex;
	}

	/**
	 * 按id打开正文，专题里的帖子不再进专题
	 */
	@Override
	protected void openThread(ThreadDetail_Base thread) {
		// Only the thread's id and title are passed on, not the whole object.
		ActivityJumpControl.getInstance(this).gotoThreadDetailActivity(
				thread.getThreadID(), thread.getTitle());
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
