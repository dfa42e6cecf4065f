/*
 * A paged list of post items tied to a user token and a current page number, readable through
 * IListableObject. Item lookups and counts go to the post list inherited from PostList, and the
 * total page count comes from the inherited list detail. Callers move through pages with
 * setCurrPage, and getNewObject starts over at page 1 for the same token.
 */
package com.dalnolia.commontools;

import com.dalnolia.model.bbsEntity.BaseBlockDetail;
import com.dalnolia.model.bbsEntity.BaseForumDetail;

import java.io.Serializable;

public class UserMyPostThreadList extends PostList implements IListableObject, Serializable {

	private String mUserToken = null;                          
	private int mCurrentPage = 0;          
	private BaseBlockDetail mToBlock = null;  
	private BaseForumDetail mToForum = null;

	public UserMyPostThreadList(String theUserToken, int thePage) {
		// Block and forum details are created empty here, so getBelongBlock and getBelongForum
		// return an object from the start and never null.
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

	public Object getObject(int index) {
		return getPostItemDetialList().get(index);
	}

	public int getCount() {
		return getPostItemDetialList().size();
	}

	public int getCurrentPage() {
		return this.mCurrentPage;
	}

	public int getPageCount() {
		return getBasePostListDetail().getPageCount();
	}

	public void setCurrPage(int currentPage) {
		this.mCurrentPage = currentPage;
	}

	public IListableObject getNewObject() {
		// Only the token carries over. The page resets to 1 and the fresh list starts with none of
		// this one's loaded items.
		return new UserMyPostThreadList(this.mUserToken, 1);
	}

}
