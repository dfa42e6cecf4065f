/*
 * Shows a paged MessageList as rows of msg_list_item. setList replaces the whole list, appendList
 * adds another page's messages to the current one, and both then call notifyDataSetChanged.
 * getView shows either the user name (when mIsSys) or the other party's name, along with the date
 * reformatted to yyyy-MM-dd HH:mm and the HTML message body. It also shows a link to the related
 * thread when there is one, and an unread marker.
 */
package com.dalnolia.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.model.userEntity.Message;
import com.dalnolia.model.userEntity.MessageList;
import com.dalnolia.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 短信数据适配器
 */
public class MessageListAdapter extends BaseAdapter {
	/**
	 * Starts as an empty MessageList so the adapter can be bound before the first setList call.
	 */
	private MessageList dataList = new MessageList();
	LayoutInflater mInflater;
	Activity mActivity;
	XListView mListView;
	/**
	 * Chooses which name a row shows: getUserName when true, getOtherName when false.
	 */
	Boolean mIsSys = false;

	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	public MessageListAdapter(Activity activity, XListView listview,
			Boolean isSys) {
		this.mActivity = activity;
		mInflater = LayoutInflater.from(activity);
		mIsSys = isSys;
	}

	public void setList(MessageList mList) {
		this.dataList = mList;
		if (mList != null) {
			int pagein = mList.getPageIndex();
			int pagecount = mList.getPageCount();
		}
		notifyDataSetChanged();
	}

	/**
	 * Adds the new page's items onto the current list's own data list, so a list must already be
	 * set; a null or empty page only triggers a refresh.
	 */
	public void appendList(MessageList mList) {

		if (mList != null && mList.getDataList() != null
				&& mList.getDataList().size() > 0) {
			dataList.getDataList().addAll(mList.getDataList());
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

	static class ViewHolder {
		public TextView username;
		public TextView date;
		public TextView message_client;
		public LinearLayout gotoThread;
		public LinearLayout gotoSend;
		public ImageView mIsRead;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Message item = dataList.getDataList().get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.msg_list_item, null);
			holder.username = (TextView) convertView
					.findViewById(R.id.message_username);
			holder.date = (TextView) convertView.findViewById(R.id.message_date);
			holder.message_client = (TextView) convertView
					.findViewById(R.id.message_client);
			holder.gotoThread = (LinearLayout) convertView
					.findViewById(R.id.gotoThread);
			holder.gotoSend = (LinearLayout) convertView
					.findViewById(R.id.msg_content);
			holder.mIsRead = (ImageView) convertView
					.findViewById(R.id.message_read);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mIsSys) {
			holder.username.setText(item.getUserName());
		} else {
			holder.username.setText(item.getOtherName());
		}

		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Dashes become slashes so the Date(String) constructor can parse the value; for example,
		// yyyy-MM-dd HH:mm:ss is read as yyyy/MM/dd HH:mm:ss and then formatted back without
		// seconds.
		String date = sd.format(new Date(item.getDate().replace("-", "/")));
		holder.date.setText(date);

		// A ThreadID of 0 hides the thread link; the click listener is attached only for a
		// non-zero id, and that id is what it passes on.
		if (item.getThreadID() == 0) {
			holder.gotoThread.setVisibility(View.GONE);
		} else {
			holder.gotoThread.setVisibility(View.VISIBLE);

			holder.gotoThread.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivityJumpControl
							.getInstance(mActivity)
							.gotoThreadDetailActivity(item.getThreadID());
				}
			});
		}

		// The body is parsed as HTML, so tags in the message render as styled text instead of
		// showing literally.
		Spanned spd = Html.fromHtml(item.getMessge());
		holder.message_client.setText(spd);

		// The marker flags an unread message (isRead 0); a tap on the row hides it.
		if (item.getIsRead() == 0) {
			holder.mIsRead.setVisibility(View.VISIBLE);
		} else {
			holder.mIsRead.setVisibility(View.GONE);
		}

		return convertView;
	}
}
