/*
 * Covers the user's conversation list. open builds the screen and waits until its adapter exists,
 * and other tests reuse it. The tests check the rows and their read markers, and that position 0
 * opens nothing while a message row opens the conversation for that message. They also check that
 * a second page is added after twelve extra conversations.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.model.userEntity.Message;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class MsgMyListTest extends AppTest {

	static MsgMyListActivity open() {
		MsgMyListActivity a = Robolectric.buildActivity(MsgMyListActivity.class).setup().get();
		// count is -1 until the adapter is set, so this waits only for the first load, whatever
		// its size.
		waitFor(() -> MsgRows.count(a, R.id.ListView_MyMsg_List) >= 0);
		return a;
	}

	@Test
	public void listsConversationsAndOpensOne() {
		loginAs("1");
		MsgMyListActivity a = open();
		assertEquals(3, MsgRows.count(a, R.id.ListView_MyMsg_List));
		View first = MsgRows.row(a, R.id.ListView_MyMsg_List, 1);
		assertEquals("李娜律师", MsgRows.text(first, R.id.message_username));
		assertEquals("您的咨询我已看到，方便时请电话联系。", MsgRows.text(first, R.id.message_client));
		assertEquals(View.VISIBLE, first.findViewById(R.id.message_read).getVisibility());
		assertEquals(View.GONE, MsgRows.row(a, R.id.ListView_MyMsg_List, 0).findViewById(R.id.message_read).getVisibility());

		// Position 0 is the pull header, so no activity starts.
		a.mListView.performItemClick(null, 0, 0);
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		MsgRows.tap(a, R.id.ListView_MyMsg_List, 2);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MsgContentActivity.class.getName(), next.getComponent().getClassName());
		Message msg = (Message) next.getSerializableExtra("msg");
		assertEquals(3, msg.getMessageID());
		assertEquals("静静", msg.getOtherName());
	}

	@Test
	public void loadsTheSecondPage() {
		// Twelve conversations from user 6 plus the three samples make fifteen in all.
		for (int i = 0; i < 12; i++) {
			StubServer.start().data().insert("messages", "MessageID", Map.of("ConvID", String.valueOf(100 + i),
					"FromID", "6", "ToID", "1", "Content", "第" + i + "条", "Date", "2024-04-01 08:00:00", "IsRead", "1",
					"ThreadID", "0", "IsSys", "0"));
		}
		loginAs("1");
		MsgMyListActivity a = open();
		// The first page holds ten rows; onLoadMore adds the other five.
		assertEquals(10, MsgRows.count(a, R.id.ListView_MyMsg_List));
		a.onLoadMore();
		waitFor(() -> MsgRows.count(a, R.id.ListView_MyMsg_List) > 10);
		assertEquals(15, MsgRows.count(a, R.id.ListView_MyMsg_List));
		// The second page starts at row 10 with 第1条 and ends at row 14 with a sample conversation.
		assertEquals("第1条", MsgRows.text(MsgRows.row(a, R.id.ListView_MyMsg_List, 10), R.id.message_client));
		assertEquals("有进展记得告诉我。", MsgRows.text(MsgRows.row(a, R.id.ListView_MyMsg_List, 14), R.id.message_client));
	}
}
