/*
 * Turns the forum directory JSON into a list of sections, each with its boards. It walks the
 * blocks array and, inside each block, that block's forums array.
 */
package com.dalnolia.model.bbsEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛的分区和板块。parts: blocks[{BlockID, BlockName, forums[{ForumID, ForumName}]}]
 */
public class DiscuzBlockList {

	private List<BaseBlockDetail> blockList = new ArrayList<BaseBlockDetail>();

	public static DiscuzBlockList parse(JSONObject json) {
		DiscuzBlockList list = new DiscuzBlockList();
		// A missing blocks array yields an empty list rather than null.
		JSONArray blocks = json.optJSONArray("blocks");
		if (blocks != null) {
			for (int i = 0; i < blocks.length(); i++) {
				JSONObject b = blocks.optJSONObject(i);
				// Entries that are not JSON objects are skipped silently, so the list can be
				// shorter than the array.
				if (b == null) {
					continue;
				}
				BaseBlockDetail block = new BaseBlockDetail();
				block.setBlockID(b.optInt("BlockID"));
				block.setBlockName(b.optString("BlockName", ""));
				// A block with no forums array is still added, with an empty board list.
				JSONArray forums = b.optJSONArray("forums");
				if (forums != null) {
					for (int j = 0; j < forums.length(); j++) {
						JSONObject f = forums.optJSONObject(j);
						if (f != null) {
							BaseForumDetail forum = new BaseForumDetail();
							forum.setForumID(f.optInt("ForumID"));
							forum.setForumName(f.optString("ForumName", ""));
							block.getForumList().add(forum);
						}
					}
				}
				list.blockList.add(block);
			}
		}
		return list;
	}

	public List<BaseBlockDetail> getBlockList() {
		return blockList;
	}
}
