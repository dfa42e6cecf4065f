/*
 * Lists viewing-history items of one category from HistoryService and lets the user reopen or
 * delete them. The "id" argument selects type 11, 12 or 13; any other value leaves the list empty.
 * Data loads once per onCreateView in an AsyncTask and reaches the adapter through the
 * mListContent field. Taps route by ws type and type in the same way as the collected list, and a
 * long press stores the item in contentDelete for the delete dialog to read.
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
import com.dalnolia.db.HistoryService;
import com.dalnolia.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.ui.ThreadContentActivity;
import com.dalnolia.ui.VideoDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ContenthistroyFragment extends BaseFragment {

	private Context mContext;
	private int categoryId;
	private ListView ptfListView;
	private CollectContentAdapter mListAdapter;
	private List<ThreadDetail_Base> mListContent;
	private HistoryService historyService;
	private RelativeLayout progress;
	ThreadDetail_Base contentDelete;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listview_layout, null);
		findview(view);
		loadData();
		initview();
		return view;
	}

	private void findview(View view) {
		Bundle data = getArguments();
		if (data != null) {
			// Without arguments categoryId stays 0, which matches no type.
			categoryId = data.getInt("id");
		}
		mContext = getActivity();
		// Starts as an empty list, so when no category matches, onPostExecute still hands the
		// adapter a non-null, empty list.
		mListContent = new ArrayList<ThreadDetail_Base>();
		historyService = new HistoryService(mContext);
		ptfListView = (ListView) view.findViewById(R.id.lv_base_listview);
		// The tip shows whenever the adapter holds no items.
		setEmptyView(ptfListView,"暂无历史记录 ");
		progress = (RelativeLayout) view.findViewById(R.id.loading_layout);
		// Built with the base context stored in onAttach, while the dialog below uses the activity
		// in mContext.
		mListAdapter = new CollectContentAdapter(context);
		ptfListView.setAdapter(mListAdapter);
	}

	// 加载类别下新闻
	private void loadData() {
		// Each call runs a new task: the query runs in the background and the adapter is filled on
		// the UI thread.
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
				if (categoryId == 11) {// 历史记录--视频
					mListContent = historyService
							.queryByListContentByType(11);
				} else if (categoryId == 12) {// 历史记录--话题
					mListContent = historyService
							.queryByListContentByType(12);
				} else if (categoryId == 13) {// 历史记录--段子
					mListContent = historyService
							.queryByListContentByType(13);
				}

			} catch (Exception e) {
			}
			// The result travels in mListContent, not the return value; a query error is swallowed
			// and the field keeps its previous list.
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// The loading overlay is hidden whether or not the query succeeded.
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

	class OnItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			ThreadDetail_Base content = (ThreadDetail_Base) parent
					.getItemAtPosition(position);
			// ws type "118" marks video entries. They reopen in VideoDetailActivity under the
			// "thread" extra it reads; topics (type 12) open by id below, the rest through ActivityJumpControl.
			if ("118".equals(content.getWsType())) {
				Intent intent = new Intent(ContenthistroyFragment.this
						.getActivity(), VideoDetailActivity.class);
				intent.putExtra("thread", content);
				ContenthistroyFragment.this.getActivity().startActivity(intent);
			} else if (content.getType() != 12) {
				ActivityJumpControl.getInstance(
						ContenthistroyFragment.this.getActivity())
						.gotoThreadDetailActivity(content);
			}
			// This is a separate check after the ws type branch; a type 12 item opens
			// ThreadContentActivity by ThreadID with "isid" set to true.
			if (content.getType() == 12) {
				Intent tcaintent = new Intent(ContenthistroyFragment.this
						.getActivity(), ThreadContentActivity.class);
				tcaintent.putExtra("isid", true);
				tcaintent.putExtra("threadid", Integer.valueOf(content
						.getThreadID()));
				tcaintent.putExtra("type", content.getWsType());
				tcaintent.putExtra("fromWhere", "SearchWSResultActivity");
				startActivity(tcaintent);
			}

		}
	}

	private void showDeleteDialog() {
		// Uses the activity in mContext, which a dialog needs for its window.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示:");
		builder.setItems(new String[] { "删除", "全部删除", "取消" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						// Deletes one history row by its id (HumorID for videos), then removes that item from the
						// adapter.
						case 0: // 单个删除
							try {
								if (contentDelete != null) {
									historyService
											.deleteByContentID("118".equals(contentDelete.getWsType()) ? Integer.valueOf(contentDelete.getHumorID()) : contentDelete
													.getThreadID());
									mListAdapter.removeById(contentDelete);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						// Deletes every history row of the pressed item's type and clears the
						// adapter; for example, choosing it on a type 11 item removes all type 11
						// history.
						case 1: // 分类删除
							try {
								if (contentDelete != null) {
									historyService
											.deleteByContentType(contentDelete
													.getType());
									mListAdapter.removeAllItem();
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
		builder.create().show();
	}

	class onLongitemListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Kept in a field because the dialog choice is handled after this returns.
			contentDelete = (ThreadDetail_Base) parent
					.getItemAtPosition(position);
			showDeleteDialog();
			// Returning true consumes the long press so no item click follows.
			return true;
		}

	}

	/**
	 * Returns true only for a non-null list with at least one element; null and empty lists give
	 * false.
	 */
	public boolean isNOListNull(List<ThreadDetail_Base> listContent2) {
		if (listContent2 == null || listContent2.size() <= 0) {
			return false;
		}
		return true;
	}

	@Override
	public String getFragmentTag() {
		return "ContenthistroyFragment";
	}

}
