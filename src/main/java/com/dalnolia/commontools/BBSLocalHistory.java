/*
 * Keeps visited posts in a list that is saved and reloaded through ILocalObject and shown through
 * IListableObject. addItem ignores posts already present by id and stores a copy stamped with
 * today's date. itemToString and stringToItem turn a record into a tagged line and back. List
 * access through getObject, getRealItem and deleteItem is reversed so position 0 is the newest
 * item, and getCount never reports more than 100.
 */
package com.dalnolia.commontools;

import android.app.Activity;

import com.dalnolia.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BBSLocalHistory implements ILocalObject, IListableObject {

	private ArrayList<PostItemDetail> mLocalItems = null;

	public BBSLocalHistory() {
		mLocalItems = new ArrayList<PostItemDetail>();
	}

	public ArrayList<PostItemDetail> getItems() {
		return mLocalItems;
	}

	/**
	 * Duplicates are found by post id; in that case false is returned and the list is unchanged.
	 */
	public boolean addItem(PostItemDetail item) {
		boolean ret = true;
		int len = mLocalItems.size();
		for (int i = 0; i < len; i++) {
			if (mLocalItems.get(i).getPostID() == item.getPostID()) {
				ret = false;
				break;
			}
		}

		if (ret) {
			PostItemDetail savedItem = new PostItemDetail();

			// The stored date is the day of the visit, formatted as year, month and day with
			// Chinese unit characters, not the post's publish date.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy年MM月dd日");
			long mil = System.currentTimeMillis();
			Date curDate = new Date(mil);
			String str = formatter.format(curDate);

			savedItem.setTitle(item.getTitle());
			savedItem.setAuthorName(item.getAuthorName());
			savedItem.setPublishDate(str);
			savedItem.setPostID(item.getPostID());
			savedItem.setViewCount(item.getViewCount());

			mLocalItems.add(savedItem);
		}

		return ret;

	}

	public String getFileName() {
		return "chinafazhibbsHistory.tx2";
	}

	// Only the newest 100 items are written; each becomes a tagged record line.
	public String itemToString(int index) {
		int realCount = mLocalItems.size();
		// Shifts the index past entries older than the newest 100. Example: with 150 items, index
		// 0 reads element 50 and index 99 reads element 149; with 80 items, the index is
		// unchanged.
		index = index + (realCount < 100 ? 0 : (realCount - 100));
		PostItemDetail item = mLocalItems.get(index);
		return "<T[[" + item.getTitle() + "]]T><A[["
				+ item.getAuthorName() + "]]A><D[[" + item.getPublishDate()
				+ "]]D><I[[" + item.getPostID() + "]]I><C[["
				+ item.getViewCount() + "]]C>";
	}

	public int getCount() {
		int realCount = mLocalItems.size();
		// Example: 150 stored items report 100.
		realCount = (realCount > 100) ? 100 : realCount;
		return realCount;
	}

	public void stringToItem(String str) {
		PostItemDetail item = new PostItemDetail();
		// Each group captures one field between its tags. The id and view count must be decimal
		// integers, or Integer.valueOf throws NumberFormatException. A string that does not match
		// adds nothing.
		Pattern pattern = Pattern
				.compile("<T\\[\\[(.*)\\]\\]T><A\\[\\[(.*)\\]\\]A><D\\[\\[(.*)\\]\\]D><I\\[\\[(.*)\\]\\]I><C\\[\\[(.*)\\]\\]C>");
		Matcher matcher = pattern.matcher(str);
		while (matcher.find()) {
			MatchResult mr = matcher.toMatchResult();
			item.setTitle(mr.group(1));
			item.setAuthorName(mr.group(2));
			item.setPublishDate(mr.group(3));
			item.setPostID(Integer.valueOf(mr.group(4)));
			item.setViewCount(Integer.valueOf(mr.group(5)));
			mLocalItems.add(item);
		}

	}

	/**
	 * History has no pages: the current page is always 0 and setCurrPage ignores its value.
	 */
	public int getCurrentPage() {
		return 0;
	}

	public void setCurrPage(int value) {

	}

	public String getTip(Activity owner) {
		return owner.getResources().getString(R.string.historylocalTip);
	}

	public PostItemDetail getRealItem(int index) {
		int realCount = mLocalItems.size();
		// Reversed index: with 5 items, index 0 maps to element 4, the newest.
		index = realCount - 1 - index;
		return mLocalItems.get(index);
	}

	public void deleteItem(int index) {
		// Uses the same reversed mapping as getObject, so a list position deletes the item that
		// row shows.
		int ownIndex = mLocalItems.size() - 1 - index;
		mLocalItems.remove(ownIndex);
	}

	public Object getObject(int index) {
		// Combined with getCount's cap, positions 0 to 99 reach the newest 100 items.
		int ownIndex = mLocalItems.size() - 1 - index;
		return mLocalItems.get(ownIndex);
	}

	public int getPageCount() {
		return getCount();
	}

	public IListableObject getNewObject() {
		return null;
	}

	@Override
	public boolean hasImage() {
		return false;
	}

	@Override
	public String imgFileName(int position) {
		return null;
	}

	@Override
	public void saveImg(OutputStream out, int position) {

	}

	@Override
	public void loadImg(InputStream in, int position) {

	}

}
