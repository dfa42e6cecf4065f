/*
 * Adapts an IListableObject to a ListView and owns a footer bar with more and previous links, page
 * index and count labels, a loading spinner and an index strip. setListView attaches the footer
 * and this adapter only once. getView asks ListableHolderFactory for a holder for each row.
 * appendNextPage builds the next page's object for the caller to load. Counts and items come
 * straight from the listable object, so setListable changes what the list shows on its next
 * refresh.
 */
package com.dalnolia.commontools;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnolia.R;

public class AppendableListViewAdapter extends BaseAdapter {

	private Activity mOwner = null;
	private IListableObject mObject = null;
	private int mSelectIndex = 0;
	private ListView mListView = null;
	public View mMoreBar = null;
	public LinearLayout mSuoYin = null;
	public TextView mMoreView = null;
	public TextView mPreView = null;
	public TextView mPageIndex = null;
	public TextView mPageNum = null;
	public ProgressBar mMoreLoad = null;
	BBSLocalHistory mHistory = null;
	public TextView load_more;

	public AppendableListViewAdapter(Activity owner, IListableObject object) {
		super();
		mOwner = owner;
		mObject = object;
		LayoutInflater inf = (LayoutInflater) mOwner
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer is inflated once here and reused each time it is attached or removed.
		mMoreBar = inf.inflate(R.layout.listview_footer_more, null);
		mMoreView = (TextView) mMoreBar.findViewById(R.id.listviewFooterMore);
		mPreView = (TextView) mMoreBar.findViewById(R.id.listviewPreMore);
		mSuoYin = (LinearLayout) mMoreBar.findViewById(R.id.linear51);
		mPageIndex = (TextView) mMoreBar.findViewById(R.id.bottom_index);
		mPageNum = (TextView) mMoreBar.findViewById(R.id.bottom_pageNum);
		load_more = (TextView) mMoreBar.findViewById(R.id.load_more);
		mMoreLoad = (ProgressBar) mMoreBar
				.findViewById(R.id.ListviewFooterMoreLoading);
	}

	public void removeFooter() {
		if (mListView == null) {
			return;
		}
		// Any footer counts here, not only mMoreBar; setting the adapter again makes the list pick
		// up its current footers.
		boolean existFooter = mListView.getFooterViewsCount() > 0;
		if (existFooter == true) {
			mListView.removeFooterView(mMoreBar);
			mListView.setAdapter(this);
		}
	}

	public void setSuoYinVisible() {
		mSuoYin.setVisibility(View.VISIBLE);
	}

	public void setSuoYinGone() {
		mSuoYin.setVisibility(View.GONE);
	}

	public void setMoreText(String str) {
		load_more.setText(str);
		load_more.invalidate();
		this.notifyDataSetChanged();
	}

	/**
	 * Both page methods show the value in the footer and refresh the list.
	 */
	public void setPageIndex(int index) {
		Log.i("AppendableListViewAdapter", "index:" + index);
		mPageIndex.setText(String.valueOf(index));
		this.notifyDataSetChanged();
		this.notifyDataSetInvalidated();
	}

	public void setPageNum(int index) {
		Log.i("AppendableListViewAdapter", "index:" + index);
		mPageNum.setText(String.valueOf(index));
		this.notifyDataSetChanged();
		this.notifyDataSetInvalidated();

	}

	public void setListView(ListView list) {
		boolean existFooter;
		// The link and spinner states are reset on every call, even when the footer is already
		// attached.
		mMoreView.setVisibility(View.VISIBLE);
		mPreView.setVisibility(View.VISIBLE);
		mMoreLoad.setVisibility(View.GONE);
		mListView = list;
		existFooter = mListView.getFooterViewsCount() > 0;
		// Adding the footer only when none exists keeps repeated calls from stacking footers.
		if (!existFooter) {
			mListView.addFooterView(mMoreBar);
			mListView.setAdapter(this);
		}
	}

	public void setListable(IListableObject object) {
		mObject = object;
	}

	public IListableObject getListable() {
		return mObject;
	}

	/**
	 * Passed to each holder's doWhenSelect when its row is built.
	 */
	public void setSelectIndex(int value) {
		mSelectIndex = value;
	}

	@Override
	public int getCount() {
		// Delegates to the listable object; for BBSLocalHistory this is capped at 100.
		return mObject.getCount();
	}

	@Override
	public Object getItem(int pos) {
		return mObject.getObject(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The row id is simply its position.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View ret = null;
		AppendableListHolder holder = null;

		// Both branches create a new holder, so a recycled convertView is ignored and each call
		// inflates a fresh row.
		if (convertView == null) {
			holder = ListableHolderFactory.getHolder(mOwner, mObject);
			ret = holder.getView(pos);
		} else {
			holder = ListableHolderFactory.getHolder(mOwner, mObject);
			ret = holder.getView(pos);
		}

		// Selection handling runs before the row is filled, and the holder is stored as the view's
		// tag.
		holder.doWhenSelect(mSelectIndex, pos);
		holder.fillItem(pos);
		ret.setTag(holder);
		return ret;
	}

	public IListableObject appendNextPage() {
		// Returns the object from getNewObject set to the next page, for the caller to load.
		// mObject itself is not replaced.
		IListableObject obj = mObject.getNewObject();
		// Example: if the current page is 3, the returned object is set to page 4.
		int newPage = mObject.getCurrentPage() + 1;
		obj.setCurrPage(newPage);
		return obj;
	}

	public void refreshFirstPage() {
	}

}
