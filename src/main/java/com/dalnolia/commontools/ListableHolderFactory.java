/*
 * Picks the row holder by the object's runtime type: BBSLocalHistory gets a history holder,
 * anything else the forum list holder.
 */
package com.dalnolia.commontools;

import android.app.Activity;

/**
 * 按列表对象的种类给出行视图：浏览历史用BBSHistoryCollectHolder，帖子列表用BBSForumListHolder
 */
public class ListableHolderFactory {

	public static AppendableListHolder getHolder(Activity owner,
			IListableObject object) {
		if (object instanceof BBSLocalHistory) {
			return new BBSHistoryCollectHolder(owner, object);
		}
		return new BBSForumListHolder(owner, object);
	}
}
