/*
 * Records a thread or video in the browsing history once. It reads the history count for the
 * item's id and inserts only when the count is zero.
 */
package com.dalnolia.utils;

import android.content.Context;

import com.dalnolia.db.HistoryService;
import com.dalnolia.model.bbsEntity.ThreadDetail_Base;

/**
 * 记下看过的帖子或视频（浏览历史）
 */
public class IsLookedUtil {

	/**
	 * 没有记录过时写入历史记录；视频以HumorID为标识，其余以帖子id为标识
	 */
	public static void isLookedStatus(ThreadDetail_Base thread, Context context,
			boolean isVideo) {
		HistoryService historyService = new HistoryService(context);
		try {
			// A HumorID that is not a number throws inside the try, so nothing is written for that
			// video.
			int newsId = isVideo ? Integer.valueOf(thread.getHumorID()) : thread
					.getThreadID();
			if (historyService.getCountByNewsId(newsId) == 0) {
				historyService.insert(thread, isVideo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
