/*
 * Lists collected items of one category and lets the user open or delete them. The "id" argument
 * chooses the category: 11, 12 or 13 selects ContentService rows of that type, and any other value
 * loads nothing. onCreateView builds the list and starts a background load, and onResume starts
 * another, so the list refreshes after returning from a detail screen. A long press stores the
 * item in contentDelete and opens a dialog whose choices act on it.
 */
package com.dalnolia.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalnolia.R;
import com.dalnolia.adapter.CollectContentAdapter;
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.db.ContentService;
import com.dalnolia.model.bbsEntity.ThreadDetail;
import com.dalnolia.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.ui.ThreadContentActivity;
import com.dalnolia.ui.VideoDetailActivity;

import java.util.List;

/**
 * 收藏列表
 */
public class ContentCollectFragment extends BaseFragment {

	private Context mContext;
	private int categoryId;
	private ListView ptfListView;
	private CollectContentAdapter mListAdapter;
	private List<ThreadDetail_Base> mListContent;
	/**
	 * The last long-pressed item; set before the dialog opens and read later in its callback.
	 */
	ThreadDetail_Base contentDelete;
	private ContentService contentService;
	private RelativeLayout progress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.listview_layout, null);
		findview(view);
		loadData();
		initview();
		return view;
	}

	private void findview(View view) {
		// Without arguments categoryId stays 0, which matches no type, so mListContent stays null
		// and the adapter gets no data.
		Bundle data = getArguments();
		if (data != null) {
			categoryId = data.getInt("id");
		}
		mContext = getActivity();
		contentDelete = new ThreadDetail_Base();
		contentService = new ContentService(mContext);
		ptfListView = (ListView) view.findViewById(R.id.lv_base_listview);
		// The tip appears whenever the adapter holds no items, including before the first load
		// finishes.
		setEmptyView(ptfListView,"暂无收藏列表");
		progress = (RelativeLayout) view.findViewById(R.id.loading_layout);
		mListAdapter = new CollectContentAdapter(mContext);
		ptfListView.setAdapter(mListAdapter);
	}

	// 加载类别下新闻
	private void loadData() {
		// Each call runs a new task: the query runs off the UI thread and the adapter is filled on
		// the UI thread in onPostExecute.
		new GetContentListTask().execute();
	}

	private void initview() {
		ptfListView.setOnItemClickListener(new OnItemListener());
		ptfListView.setOnItemLongClickListener(new onLongitemListener());
	}

	class GetContentListTask extends AsyncTask<Object, Void, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			try {
				if (categoryId == 11) {// 收藏-视频
					mListContent = contentService.queryByListContentByType(11);
				} else if (categoryId == 12) {// 收藏-话题
					mListContent = contentService.queryByListContentByType(12);
				} else if (categoryId == 13) {// 收藏-段子
					mListContent = contentService.queryByListContentByType(13);
				}

			} catch (Exception e) {
			}
			// The data travels in the mListContent field rather than the return value; a query
			// error is swallowed and leaves the field unchanged.
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// The loading overlay is hidden even when nothing was loaded.
			progress.setVisibility(View.GONE);
			try {
				if (mListContent != null) {
					mListAdapter.setNewsList(mListContent);
					mListAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Returns true only for a non-null list with at least one element; null and empty lists both
	 * give false.
	 */
	public boolean isNOListNull(List<ThreadDetail> listContent2) {
		if (listContent2 == null || listContent2.size() <= 0) {
			return false;
		}
		return true;
	}

	class OnItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			ThreadDetail_Base content = (ThreadDetail_Base) parent
					.getItemAtPosition(position);
			// ws type "118" marks video entries. They reopen in VideoDetailActivity under the same
			// "thread" extra it reads; topics (type 12) open by id below, the rest through ActivityJumpControl.
			if ("118".equals(content.getWsType())) {
				Intent intent = new Intent(ContentCollectFragment.this
						.getActivity(), VideoDetailActivity.class);
				intent.putExtra("thread", content);
				ContentCollectFragment.this.getActivity().startActivity(intent);
			} else if (content.getType() != 12) {
				ActivityJumpControl.getInstance(
						ContentCollectFragment.this.getActivity())
						.gotoThreadDetailActivity(content);
			}
			// This is a separate check that runs after the ws type branch; a type 12 item opens
			// ThreadContentActivity by ThreadID with "isid" set to true.
			if (content.getType() == 12) {
				Intent tcaintent = new Intent(
						ContentCollectFragment.this.getActivity(),
						ThreadContentActivity.class);
				tcaintent.putExtra("isid", true);
				tcaintent.putExtra("threadid", Integer.valueOf(content
						.getThreadID()));
				tcaintent.putExtra("type", content.getWsType());
				tcaintent.putExtra("fromWhere", "SearchWSResultActivity");
				startActivity(tcaintent);
			}

		}
	}

	class onLongitemListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Kept in a field because the dialog callback runs after this method returns.
			contentDelete = (ThreadDetail_Base) parent
					.getItemAtPosition(position);
			showDeleteDialog();
			// Returning true consumes the long press, so no item click follows it.
			return true;
		}

	}

	private void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示:");
		builder.setItems(new String[] { "删除", "全部删除", "取消" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						// Option 0 deletes one item by its id (HumorID for videos) from the database and the
						// adapter. Option 1 deletes every row sharing the pressed item's type and
						// empties the adapter. Option 2 ("取消") falls to default.
						case 0: // 单个删除
							try {
								if (contentDelete != null) {
									contentService
											.deleteByContentID("118".equals(contentDelete.getWsType()) ? Integer.valueOf(contentDelete.getHumorID()) : contentDelete
													.getThreadID());
									mListAdapter.removeById(contentDelete);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 1: // 分类删除
							try {
								if (contentDelete != null) {
									contentService
											.deleteByContentType(contentDelete
													.getType());
									mListAdapter.removeAllItem();
									mListAdapter.notifyDataSetChanged();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
						}
					}
				});
		// The dialog is built on the activity held in mContext.
		builder.create().show();
	}

	@Override
	public void onResume() {
		// The reload starts before super.onResume; together with the load in onCreateView, the
		// first display queries twice.
		loadData();
		super.onResume();
	}

	@Override
	public String getFragmentTag() {
		return "ContentCollectFragment";
	}

}
