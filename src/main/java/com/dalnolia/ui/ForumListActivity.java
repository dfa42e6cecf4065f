/*
 * Shows a forum board's threads in a paged list and opens the post screen for that board. A
 * ThreadListLoader owns the list and asks this activity for each page's URL through UrlSource.
 * Tapping a row opens the thread through openThread. Subclasses can change where lists come from
 * and how threads open by overriding getUrl and openThread.
 */
package com.dalnolia.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.adapter.ThreadListLoader;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.widget.XListView;

/**
 * 板块的帖子列表，可在此板块发帖
 */
public class ForumListActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "ForumListActivity";
	protected TextView back, title, post;
	ThreadListLoader mLoader;
	/**
	 * Without the "forumid" extra the board id is 0.
	 */
	int forumID = 0;
	String forumName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forumlist);
		forumID = getIntent().getIntExtra("forumid", 0);
		forumName = getIntent().getStringExtra("forumname");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText(forumName);
		post = (TextView) findViewById(R.id.forumlist_post);
		post.setOnClickListener(this);
		XListView listView = (XListView) findViewById(R.id.forumlist_listview);
		// The loader receives the loading and failure views and asks for each page's address
		// through the callback, so getUrl is the only place URLs are built.
		mLoader = new ThreadListLoader(this, listView,
				findViewById(R.id.view_loading),
				findViewById(R.id.view_load_fail),
				new ThreadListLoader.UrlSource() {
					@Override
					public String getUrl(int pageIndex) {
						// Calls the overridable method, so a subclass's getUrl takes effect.
						return ForumListActivity.this.getUrl(pageIndex);
					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The loader can return null for a position with no thread, and such taps are
				// ignored.
				ThreadDetail_Base thread = mLoader.getThread(position);
				if (thread != null) {
					openThread(thread);
				}
			}
		});
		// The first page is requested as soon as the screen is built.
		mLoader.reload();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 发帖回来后刷新，新帖在第一页
		mLoader.onRefresh();
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == post) {
			ActivityJumpControl.getInstance(this).gotoThreadPostActivity(forumID,
					forumName);
		}
	}

	/**
	 * 列表地址
	 */
	protected String getUrl(int pageindex) {
		// For example board 5, page 2 gives "?forumid=5&pageindex=2" after the list URL.
		return ApiConfig.URL_BBS_DISCUZ_LIST_REQUEST + "?forumid=" + forumID
				+ "&pageindex=" + pageindex;
	}

	protected void openThread(ThreadDetail_Base thread) {
		ActivityJumpControl.getInstance(this).gotoThreadDetailActivity(thread);
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
