/*
 * Opens the thread reader by id and checks what it shows and what it writes back: title, body and
 * reply views, the server's view and like counts, the local history and collect tables, the image
 * pager, the back path after a start-up ad, and the reloaded replies after the reply screen
 * returns.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.db.ContentService;
import com.dalnolia.db.HistoryService;
import com.dalnolia.model.bbsEntity.ThreadDetail_Base;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class ThreadContentTest extends AppTest {

	/**
	 * Builds the reader from a thread id (isid true) and an optional origin, then waits until the
	 * body has a child view, because the body is filled after start-up and callers would otherwise
	 * see it empty.
	 */
	static ThreadContentActivity open(int id, String fromWhere) {
		Intent intent = new Intent().putExtra("isid", true).putExtra("threadid", id).putExtra("fromWhere", fromWhere);
		ThreadContentActivity a = Robolectric.buildActivity(ThreadContentActivity.class, intent).setup().get();
		waitFor(() -> ((LinearLayout) a.findViewById(R.id.threadcontent_body)).getChildCount() > 0);
		return a;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void readsThreadRecordsHistoryLikesAndCollects() throws Exception {
		ThreadContentActivity a = open(2, null);
		assertEquals("最高法发布民间借贷典型案例", text(a, R.id.threadcontent_title));
		assertEquals(5, ((LinearLayout) a.findViewById(R.id.threadcontent_body)).getChildCount());
		assertEquals(1, ((LinearLayout) a.findViewById(R.id.threadcontent_replies)).getChildCount());
		// After this visit, the server row for thread 2 must show a ViewCount of 216.
		assertEquals("216", row("threads", "ThreadID", "2").get("ViewCount"));
		HistoryService history = new HistoryService(a);
		// The first history entry of type 12 must be this thread.
		assertEquals(2, history.queryByListContentByType(12).get(0).getThreadID());

		a.findViewById(R.id.threadcontent_zan).performClick();
		// A like updates both the button label and the server's DigNum, each to 9.
		waitFor(() -> "赞(9)".equals(text(a, R.id.threadcontent_zan)));
		assertEquals("9", row("threads", "ThreadID", "2").get("DigNum"));

		a.findViewById(R.id.threadcontent_collect).performClick();
		assertEquals("收藏成功", latestToast());
		assertEquals(1, new ContentService(a).getCountByNewsId(2));
		// A second tap on collect toggles it off and removes the ContentService row.
		a.findViewById(R.id.threadcontent_collect).performClick();
		assertEquals("已取消收藏", latestToast());
		assertEquals(0, new ContentService(a).getCountByNewsId(2));
	}

	@Test
	public void imageOpensPagerAndBootAdBackGoesHome() {
		// Passing StartLogoActivity as the origin makes back open MainActivity and finish the
		// reader.
		ThreadContentActivity a = open(1, "StartLogoActivity");
		((LinearLayout) a.findViewById(R.id.threadcontent_body)).getChildAt(1).performClick();
		Intent pager = shadowOf(a).getNextStartedActivity();
		assertEquals(ImagePagerFlowActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals("http://ardapp.dalnolia.com.cn/img/news1.png", pager.getStringExtra("currentImageUrl"));
		a.findViewById(R.id.back).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void replyReloadsTheThread() {
		loginAs("1");
		ThreadContentActivity a = open(2, null);
		a.findViewById(R.id.threadcontent_reply).performClick();
		Intent reply = shadowOf(a).getNextStartedActivity();
		assertEquals(PostReplyActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals(2, ((ThreadDetail_Base) reply.getSerializableExtra("thread")).getThreadID());
		// A second reply is copied from reply 3 with a new PostID and floor, so after the reload
		// the thread shows two reply views.
		Map<String, String> r = new HashMap<String, String>(row("replies", "PostID", "3"));
		r.put("PostID", "4");
		r.put("Floor", "2");
		StubServer.start().data().insert("replies", "PostID", r);
		// Result code 2 for the reply request is what the reader gets back; the wait then expects
		// it to show two replies.
		shadowOf(a).receiveResult(reply, 2, null);
		waitFor(() -> ((LinearLayout) a.findViewById(R.id.threadcontent_replies)).getChildCount() == 2);
	}
}
