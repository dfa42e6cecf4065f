/*
 * A paged list of reply items tied to a user token and a current page number, readable through
 * IListableObject. Its members match the post-thread list: items and counts come from the
 * inherited PostList data, and the page count comes from the inherited list detail. getNewObject
 * gives a fresh list at page 1 for the same token.
 */
package com.dalnolia.commontools;

import com.dalnolia.model.bbsEntity.BaseBlockDetail;
import com.dalnolia.model.bbsEntity.BaseForumDetail;

import java.io.Serializable;

public class UserMyReplyThreadList extends PostList implements IListableObject,
		Serializable {
	private String mUserToken = null;

	private int mCurrentPage = 0;

	private BaseBlockDetail mToBlock = null;

	private BaseForumDetail mToForum = null;

	public UserMyReplyThreadList(String theUserToken, int thePage) {
		// Both details are built up front, so the two belong getters return a non-null object as
		// soon as the list exists.
		this.mToBlock = new BaseBlockDetail();
		this.mToForum = new BaseForumDetail();
		this.mUserToken = theUserToken;
		this.mCurrentPage = thePage;
	}

	public BaseBlockDetail getBelongBlock() {
		return this.mToBlock;
	}

	public BaseForumDetail getBelongForum() {
		return this.mToForum;
	}

	public void setUserToken(String userToken) {
		this.mUserToken = userToken;
	}

	public String getUserToken() {
		return this.mUserToken;
	}

	@Override
	public Object getObject(int index) {
		return getPostItemDetialList().get(index);
	}

	@Override
	public int getCount() {
		return getPostItemDetialList().size();
	}

	@Override
	public int getCurrentPage() {
		return this.mCurrentPage;
	}

	@Override
	public int getPageCount() {
		return getBasePostListDetail().getPageCount();
	}

	@Override
	public void setCurrPage(int currentPage) {
		this.mCurrentPage = currentPage;
	}

	@Override
	public IListableObject getNewObject() {
		// The new list keeps the token but starts again at page 1 and carries none of this list's
		// loaded items.
		return new UserMyReplyThreadList(this.mUserToken, 1);
	}
}
