/*
 * thread returns the row as insert gives it back, so callers read the new ThreadID from it. reply
 * numbers each reply's floor from the replies already stored for that thread.
 */
package com.dalnolia.ui;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer;

/** Threads and replies put straight into the stand-in server's tables. */
public class ForumData {

	public static Map<String, String> thread(String title, String authorId) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		// Every thread goes to forum 3 with a fixed publish date and zero view and dig counts; the
		// body is the title plus "的正文".
		row.put("ForumID", "3");
		row.put("Title", title);
		row.put("Content", title + "的正文");
		row.put("AuthorID", authorId);
		row.put("AuthorName", "用户" + authorId);
		row.put("PublishDate", "2025-03-01 10:00:00");
		row.put("ViewCount", "0");
		row.put("DigNum", "0");
		return StubServer.start().data().insert("threads", "ThreadID", row);
	}

	public static void reply(String threadId, String authorId) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("ThreadID", threadId);
		// The floor is counted before the insert: no earlier replies give floor 1, and twelve give
		// floor 13.
		row.put("Floor", String.valueOf(StubServer.start().data().where("replies", "ThreadID", threadId).size() + 1));
		row.put("AuthorID", authorId);
		row.put("Body", "回复");
		// PostID is the key column the insert fills.
		StubServer.start().data().insert("replies", "PostID", row);
	}
}
