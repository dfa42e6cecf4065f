/*
 * Lists the threads saved through ThreadCollectDB and opens one when it is tapped. The list is
 * read from the table again in every onResume, including the first one after onCreate, so saves
 * and removals made elsewhere show up on return. Only the back button uses this activity's click
 * listener.
 */
package com.dalnolia.dbi;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.adapter.CollectContentAdapter;
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.db.biz.ThreadCollectDB;
import com.dalnolia.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.ui.base.BaseActivity;

/**
 * 分享框里“保存”的帖子
 */
public class CollectActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "CollectActivity";
	private TextView back, title;
	private ListView mListView;
	private CollectContentAdapter mAdapter;
	private ThreadCollectDB db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("我的保存");
		db = new ThreadCollectDB(this);
		mListView = (ListView) findViewById(R.id.collect_listview);
		// The empty view is shown by the ListView whenever the adapter has no rows.
		mListView.setEmptyView(findViewById(R.id.collect_empty));
		mAdapter = new CollectContentAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked row's ThreadDetail_Base is read through the parent, which asks the
				// adapter for that position.
				ActivityJumpControl.getInstance(CollectActivity.this)
						.gotoThreadDetailActivity(
								(ThreadDetail_Base) parent.getItemAtPosition(position));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在帖子里取消保存后回来，列表随之变化
		mAdapter.setNewsList(db.getCollectList());
		// Needed after setNewsList so the ListView redraws with the freshly read rows.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Only back is registered with this listener.
		if (v == back) {
			finish();
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
