/*
 * Holds one forum section: its id, its name and the boards under it.
 */
package com.dalnolia.model.bbsEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 论坛的一个分区，含若干板块
 */
public class BaseBlockDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private int blockID;
	private String blockName;
	/**
	 * Created empty and never replaced. There is no setter, so callers add boards by changing the
	 * list returned from getForumList, as DiscuzBlockList.parse does.
	 */
	private List<BaseForumDetail> forumList = new ArrayList<BaseForumDetail>();

	public int getBlockID() {
		return blockID;
	}

	public void setBlockID(int blockID) {
		this.blockID = blockID;
	}

	public String getBlockName() {
		return blockName;
	}

	public void setBlockName(String blockName) {
		this.blockName = blockName;
	}

	public List<BaseForumDetail> getForumList() {
		return forumList;
	}
}
