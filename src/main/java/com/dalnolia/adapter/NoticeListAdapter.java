/*
 * Feeds notice rows to a list. setList replaces the whole NoticeList and appendList adds further
 * entries to it, and each one refreshes the view. getCount and getItem ask the NoticeList, while
 * getView indexes its data list directly, so the two must agree on size. Each row shows the
 * content, with a formatted date above it when one is present. It also shows a thread link only
 * when the thread ID is positive, and a marker only while the notice is unread.
 */
package com.dalnolia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.model.userEntity.MyNotice;
import com.dalnolia.model.userEntity.NoticeList;
import com.dalnolia.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NoticeListAdapter extends BaseAdapter {
	Activity mActivity;
	LayoutInflater mInflater;
	XListView mListView;
	/**
	 * Starts as an empty NoticeList rather than null, and setList(null) empties it the same way.
	 */
	private NoticeList dataList = new NoticeList();

	public NoticeListAdapter(Activity activity, XListView mListView) {
		super();
		this.mActivity = activity;
		this.mInflater = LayoutInflater.from(mActivity);

	}

	public void setList(NoticeList listData) {
		this.dataList = listData != null ? listData : new NoticeList();
		if (listData != null) {
			listData.getPageIndex();
			listData.getPageCount();
		}
		notifyDataSetChanged();
	}

	/**
	 * Only a non-null, non-empty incoming list is copied in, onto the end of the current data
	 * list. Null or empty input leaves the data as it was but still notifies.
	 */
	public void appendList(NoticeList listData) {
		if (listData != null
				&& listData.getDataList() != null
				&& listData.getDataList().size() > 0) {
			dataList.getDataList().addAll(listData.getDataList());
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.getCount();
	}

	@Override
	public Object getItem(int position) {
		return dataList.getObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The position must lie within the data list, because it is read before any view work.
		MyNotice notice = dataList.getDataList().get(position);

		// A new row finds its views once and keeps them in a ViewHolder tag, so a recycled row
		// skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.notice_list_item, null);
			holder.notice_client = (TextView) convertView
					.findViewById(R.id.notice_client);
			holder.gotoThread = (LinearLayout) convertView
					.findViewById(R.id.gotoThread);
			holder.mRead = (ImageView) convertView
					.findViewById(R.id.message_read);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A thread ID of zero or below hides the link.
		if (notice.getThreadID() <= 0) {
			holder.gotoThread.setVisibility(View.GONE);
		} else {
			holder.gotoThread.setVisibility(View.VISIBLE);
		}
		// The stored date has its dashes swapped for slashes before it goes to the Date(String)
		// constructor. It is then reformatted as "yyyy-MM-dd HH:mm". An empty date string skips
		// the date line entirely.
		if (notice.getDate().length() > 0) {
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String date = sd.format(new Date(notice.getDate()
					.replace("-", "/")));
			holder.notice_client.setText(date + "\n"
					+ notice.getNoticeContent());
		} else {
			holder.notice_client.setText(notice.getNoticeContent());
		}

		// Only an unread notice (isRead 0) shows the marker; a read one (1) hides it.
		if (notice.getIsRead() == 0) {
			// 未阅读
			holder.mRead.setVisibility(View.VISIBLE);
		} else {
			// 已阅读
			holder.mRead.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds the row views found once at inflation and reused through the row's tag.
	 */
	static class ViewHolder {
		public TextView notice_client;
		public TextView username;
		public LinearLayout gotoThread;
		public ImageView mRead;
	}
}
