/*
 * Checks the system message list. Opening it clears only the system unread count and shows three
 * notices with their read markers. It marks notices 7 and 8 read on the stub server while notice 9
 * stays unread, and a notice's thread link opens the thread screen.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MsgSysListTest extends AppTest {

	@Test
	public void marksUnreadSystemMessagesReadAndClearsOnlyTheirCount() {
		loginAs("1");
		TieXueAndroidApplication.mMsgSysCount = 2;
		// A second count is set only to show that opening the list leaves it alone.
		TieXueAndroidApplication.mNoticeAboutMeCount = 1;
		MsgSysListActivity a = Robolectric.buildActivity(MsgSysListActivity.class).setup().get();
		waitFor(() -> MsgRows.count(a, R.id.ListView_SystemMsg_List) >= 0);
		assertEquals(0, TieXueAndroidApplication.mMsgSysCount);
		assertEquals(1, TieXueAndroidApplication.mNoticeAboutMeCount);
		assertEquals(3, MsgRows.count(a, R.id.ListView_SystemMsg_List));
		View newest = MsgRows.row(a, R.id.ListView_SystemMsg_List, 0);
		assertEquals("系统消息", MsgRows.text(newest, R.id.message_username));
		assertEquals(View.VISIBLE, newest.findViewById(R.id.message_read).getVisibility());
		assertEquals(View.GONE, MsgRows.row(a, R.id.ListView_SystemMsg_List, 2).findViewById(R.id.message_read).getVisibility());

		waitFor(() -> "1".equals(row("messages", "MessageID", "7").get("IsRead"))
				&& "1".equals(row("messages", "MessageID", "8").get("IsRead")));
		assertEquals("0", row("messages", "MessageID", "9").get("IsRead"));

		// Neither click may start an activity, since the next started one must be the thread
		// screen.
		a.mListView.performItemClick(null, 0, 0);
		MsgRows.tap(a, R.id.ListView_SystemMsg_List, 1);
		MsgRows.row(a, R.id.ListView_SystemMsg_List, 1).findViewById(R.id.gotoThread).performClick();
		Intent thread = shadowOf(a).getNextStartedActivity();
		assertEquals(ThreadContentActivity.class.getName(), thread.getComponent().getClassName());
		// Notice row 1 links to thread 1.
		assertEquals(1, thread.getIntExtra("threadid", 0));
	}
}
