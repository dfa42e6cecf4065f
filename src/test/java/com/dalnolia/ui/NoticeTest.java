package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NoticeTest extends AppTest {

	static Activity open(Class<? extends Activity> screen) {
		Activity a = Robolectric.buildActivity(screen).setup().get();
		waitFor(() -> MsgRows.count(a, R.id.ListView_MyNotice_List) >= 0);
		return a;
	}

	@Test
	public void replyNoticesOpenTheirThreadAndBecomeRead() {
		loginAs("1");
		TieXueAndroidApplication.mNoticeReplyCount = 1;
		Activity a = open(NoticeReplyActivity.class);
		assertEquals(0, TieXueAndroidApplication.mNoticeReplyCount);
		assertEquals("回帖通知", ((TextView) a.findViewById(R.id.txTitleCaption)).getText().toString());
		assertEquals(2, MsgRows.count(a, R.id.ListView_MyNotice_List));
		View first = MsgRows.row(a, R.id.ListView_MyNotice_List, 0);
		assertEquals("2024-03-02 12:00\n静静 回复了您的帖子", MsgRows.text(first, R.id.notice_client));
		assertEquals(View.VISIBLE, first.findViewById(R.id.message_read).getVisibility());
		assertEquals(View.GONE, MsgRows.row(a, R.id.ListView_MyNotice_List, 1).findViewById(R.id.message_read).getVisibility());
		assertEquals("1", row("notices", "NoticeID", "2").get("IsRead"));

		((android.widget.ListView) a.findViewById(R.id.ListView_MyNotice_List)).performItemClick(null, 0, 0);
		MsgRows.tap(a, R.id.ListView_MyNotice_List, 0);
		Intent thread = shadowOf(a).getNextStartedActivity();
		assertEquals(ThreadContentActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals(1, thread.getIntExtra("threadid", 0));
	}

	@Test
	public void allNoticesOpenTheirThread() {
		loginAs("1");
		row("notices", "NoticeID", "4").put("ThreadID", "3");
		Activity a = open(MyNoticeActivity.class);
		MsgRows.tap(a, R.id.ListView_MyNotice_List, 0);
		Intent thread = shadowOf(a).getNextStartedActivity();
		assertEquals(ThreadContentActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals(3, thread.getIntExtra("threadid", 0));
	}

	@Test
	public void eachNoticeScreenListsItsTypeAndClearsItsCount() {
		loginAs("1");
		TieXueAndroidApplication.mNoticeAboutMeCount = 1;
		TieXueAndroidApplication.mNoticeNewTHreadCount = 1;
		TieXueAndroidApplication.mMsgMyCount = 2;
		assertEquals(1, MsgRows.count(open(NoticeAboutMeActivity.class), R.id.ListView_MyNotice_List));
		assertEquals(0, TieXueAndroidApplication.mNoticeAboutMeCount);
		assertEquals(1, MsgRows.count(open(NoticeNewThreadActivity.class), R.id.ListView_MyNotice_List));
		assertEquals(0, TieXueAndroidApplication.mNoticeNewTHreadCount);
		assertEquals(4, MsgRows.count(open(MyNoticeActivity.class), R.id.ListView_MyNotice_List));
		assertEquals(2, TieXueAndroidApplication.mMsgMyCount);
	}
}
