/*
 * Holds one forum board as an id and a name. DiscuzBlockList.parse fills both, with the id
 * defaulting to 0 and the name to an empty string.
 */
package com.dalnolia.model.bbsEntity;

import java.io.Serializable;

/**
 * 论坛的一个板块
 */
public class BaseForumDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private int forumID;
	private String forumName;

	public int getForumID() {
		return forumID;
	}

	public void setForumID(int forumID) {
		this.forumID = forumID;
	}

	public String getForumName() {
		return forumName;
	}

	public void setForumName(String forumName) {
		this.forumName = forumName;
	}
}
