/*
 * Shows the user's replied threads one page at a time. onCreate reads the token and title, wires
 * the back button and row clicks, then asks a BBSPostController for page 1. The controller reports
 * back through execute, which builds the adapter on the first result, replaces its list when page
 * 1 arrives again, and otherwise appends the new page to the posts already shown. loadPage and
 * execute bracket each request: loadPage shows the progress dialog and the loading row, and
 * execute hides both before it looks at the result. mAdapter stays null until the first result, so
 * the handlers that can run before then check it.
 */
package com.dalnolia.commontools;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.assistant.ActivityJumpControl;

/**
 * 个人中心“我的回复”：按页追加显示回复过的帖子，点击打开帖子。
 * extras：userToken，bookName（标题，为空时显示“我的回复”）
 */
public class UserCenterMyReplyThreadList extends BaseStateActivity {

	private ListView mListView;
	private TextView mTitleView;
	private TextView mEmptyView;
	/**
	 * Null until the first page result reaches execute; after that the same adapter is kept and
	 * its list is replaced or extended.
	 */
	private AppendableListViewAdapter mAdapter = null;
	private BBSPostController mController;
	private AlertProgressDialog mProgress;
	private String mUserToken;
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_myreply_list);
		// May be null when the extra is absent; it is passed unchanged into every
		// UserMyReplyThreadList request, both for the first page and for reloads.
		mUserToken = getIntent().getStringExtra("userToken");
		mTitle = getIntent().getStringExtra("bookName");
		if (mTitle == null || "".equals(mTitle)) {
			mTitle = "我的回复";
		}
		mTitleView = (TextView) findViewById(R.id.title);
		mTitleView.setText(mTitle);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mEmptyView = (TextView) findViewById(R.id.myreply_empty);
		mListView = (ListView) findViewById(R.id.myreply_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 最后一行是翻页栏
				if (mAdapter != null && position < mAdapter.getCount()) {
					PostItemDetail item = (PostItemDetail) mAdapter
							.getItem(position);
					// The screen title is handed on with the clicked post, so a custom bookName
					// also reaches the post screen.
					ActivityJumpControl.getInstance(
							UserCenterMyReplyThreadList.this)
							.gotoBBSPostContent(mTitle, item);
				}
			}
		});

		mController = new BBSPostController();
		// The listener is set before the first request below is sent, so the reply for page 1 is
		// delivered to execute.
		initContreller(mController);
		getController().setCommandListener(this);
		mProgress = new AlertProgressDialog(this);

		// The first load always asks for page 1; later pages come from the "more" row.
		loadPage(new UserMyReplyThreadList(mUserToken, 1));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从帖子返回后刷新行的已读标记
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sends the request object, which carries the token and page number, as the "list" extra of
	 * CMD_MY_THREAD_LIST. The cast means only UserMyReplyThreadList objects can be passed; any
	 * other IListableObject throws ClassCastException.
	 */
	private void loadPage(IListableObject list) {
		Bundle controlParam = new Bundle();
		controlParam.putSerializable("list", (UserMyReplyThreadList) list);
		mController.sendRequest(BBSPostController.CMD_MY_THREAD_LIST,
				controlParam, null);
		mProgress.showProgress();
		if (mAdapter != null) {
			// The loading row exists only once the adapter exists, so the very first request shows
			// just the progress dialog.
			mAdapter.mMoreLoad.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void execute(int id, Bundle bundle) {
		// Runs for every command the controller reports. The dialog and loading row are hidden
		// before the id check, so they close even when the reply is for another command.
		super.execute(id, bundle);
		mProgress.dismissProgress();
		if (mAdapter != null) {
			mAdapter.mMoreLoad.setVisibility(View.GONE);
		}
		if (id != BBSPostController.CMD_MY_THREAD_LIST_RESULT) {
			return;
		}
		UserMyReplyThreadList list = (UserMyReplyThreadList) bundle
				.getSerializable("list");
		// With no list in the reply, the rows already shown stay as they are.
		if (list == null) {
			return;
		}
		if (mAdapter == null) {
			mAdapter = new AppendableListViewAdapter(this, list);
			mAdapter.setListView(mListView);
			mAdapter.mMoreView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					IListableObject shown = mAdapter.getListable();
					// Asks for the next page only while the shown list's current page is below its
					// page count: on page 2 of 3 it requests page 3, and on page 3 of 3 it does
					// nothing. appendNextPage supplies the request object passed to loadPage.
					if (shown.getCurrentPage() < shown.getPageCount()) {
						loadPage(mAdapter.appendNextPage());
					}
				}
			});
			mAdapter.mPreView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Reloads from page 1. execute treats a page 1 reply as a replacement, not an
					// append.
					loadPage(new UserMyReplyThreadList(mUserToken, 1));
				}
			});
		} else if (list.getCurrentPage() == 1) {
			// A page 1 reply after the first one replaces everything shown.
			mAdapter.setListable(list);
		} else {
			// 下一页追加在已显示的帖子后面
			UserMyReplyThreadList shown = (UserMyReplyThreadList) mAdapter
					.getListable();
			// For example, if page 1 showed 20 posts and page 2 brings 15, the shown list holds 35
			// posts with current page 2. The page count is taken from the newest reply.
			shown.getPostItemDetialList().addAll(list.getPostItemDetialList());
			shown.getBasePostListDetail().setPageCount(list.getPageCount());
			shown.setCurrPage(list.getCurrentPage());
		}
		IListableObject shown = mAdapter.getListable();
		// Page index and count always come from the combined list, not from the reply alone.
		mAdapter.setPageIndex(shown.getCurrentPage());
		mAdapter.setPageNum(shown.getPageCount());
		// The "more" row and its text depend only on whether pages remain after the current one.
		if (shown.getCurrentPage() < shown.getPageCount()) {
			mAdapter.mMoreView.setVisibility(View.VISIBLE);
			mAdapter.setMoreText("点击“更多”加载下一页");
		} else {
			mAdapter.mMoreView.setVisibility(View.GONE);
			mAdapter.setMoreText("已经是最后一页");
		}
		// The empty view shows only when the combined list has no rows.
		mEmptyView.setVisibility(shown.getCount() == 0 ? View.VISIBLE
				: View.GONE);
	}
}
