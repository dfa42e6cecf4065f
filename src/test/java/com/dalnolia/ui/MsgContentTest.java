/*
 * Tests the conversation screen. It opens a conversation from the user's message list, marks it
 * read and lowers the unread count, and sends a reply that then shows in the other user's list. It
 * also refuses empty text, and a send made without a logged-in user. openRow goes through
 * MsgMyListTest.open and a row tap, passes the started intent to a new activity, and waits for its
 * first message view.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.model.userEntity.Message;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MsgContentTest extends AppTest {

	/** Opens the conversation of row index of the user's message list, as a tap does. */
	static MsgContentActivity openRow(int index) {
		MsgMyListActivity list = MsgMyListTest.open();
		MsgRows.tap(list, R.id.ListView_MyMsg_List, index);
		Intent next = shadowOf(list).getNextStartedActivity();
		MsgContentActivity a = Robolectric.buildActivity(MsgContentActivity.class, next).setup().get();
		// mCantainer holds one child view per message in the conversation.
		waitFor(() -> a.mCantainer.getChildCount() > 0);
		return a;
	}

	/**
	 * Reads the date line of the i-th message view, which also carries the sender's name.
	 */
	static String date(LinearLayout items, int i) {
		return ((TextView) items.getChildAt(i).findViewById(R.id.message_date)).getText().toString();
	}

	@Test
	public void showsConversationAndSendsReplyToTheOtherUser() {
		loginAs("1");
		// The unread count starts at 2 so that opening an unread conversation can be seen to lower
		// it by one.
		TieXueAndroidApplication.mMsgMyCount = 2;
		MsgContentActivity a = openRow(2);
		assertEquals("与静静通讯中", ((TextView) a.findViewById(R.id.txTitleCaption)).getText().toString());
		assertEquals(3, a.mCantainer.getChildCount());
		assertTrue(date(a.mCantainer, 0).endsWith("来自 静静"));
		assertTrue(date(a.mCantainer, 1).contains("发自 本人"));
		// Opening row 2 marks its message 3 read on the stub server.
		assertEquals("1", row("messages", "MessageID", "3").get("IsRead"));
		assertEquals(1, TieXueAndroidApplication.mMsgMyCount);

		((EditText) a.findViewById(R.id.msg_neirong)).setText("好的，谢谢");
		a.findViewById(R.id.btn_send).performClick();
		waitFor(() -> "发信成功！".equals(latestDialogMessage()));
		// The reply is stored in conversation 1 of the stub data.
		assertEquals("1", row("messages", "Content", "好的，谢谢").get("ConvID"));

		// After switching to user 5, the reply is the newest row, with its read marker showing.
		loginAs("5");
		MsgMyListActivity other = MsgMyListTest.open();
		View first = MsgRows.row(other, R.id.ListView_MyMsg_List, 0);
		assertEquals("好的，谢谢", MsgRows.text(first, R.id.message_client));
		assertEquals(View.VISIBLE, first.findViewById(R.id.message_read).getVisibility());
	}

	@Test
	public void readConversationKeepsTheCount() {
		loginAs("1");
		TieXueAndroidApplication.mMsgMyCount = 2;
		openRow(0);
		// Opening row 0 leaves the count at 2, unlike row 2 in the test above.
		assertEquals(2, TieXueAndroidApplication.mMsgMyCount);
	}

	@Test
	public void withoutUserNothingCrashesAndEmptyTextIsRefused() throws Exception {
		// The message is built straight from JSON and passed as the msg extra, with no user logged
		// in.
		Message msg = Message.parse(new JSONObject("{authorid:5, otherid:5, othername:'静静', messageid:3,"
				+ " message:'有进展记得告诉我。', date:'2024-03-02 08:30:00', isread:0}"));
		MsgContentActivity a = Robolectric.buildActivity(MsgContentActivity.class,
				new Intent().putExtra("msg", msg)).setup().get();
		waitFor(() -> "请先登录".equals(latestDialogMessage()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_load_fail).getVisibility());

		// An empty text is refused with a dialog; once text is entered, the send leads to the
		// login screen and stores no message.
		a.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入发送内容！", latestDialogMessage());
		((EditText) a.findViewById(R.id.msg_neirong)).setText("在吗");
		a.findViewById(R.id.btn_send).performClick();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, row("messages", "Content", "在吗"));
	}
}
