/*
 * Drives the private-message screen end to end. As user 1 it opens the screen for the first friend
 * row and checks that sending with no text only brings up a prompt dialog. It then sends text and
 * waits for the success dialog. Finally it logs in as user 5 and expects that text at the top of
 * the message list.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnolia.AppTest;
import com.dalnolia.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SendMsgTest extends AppTest {

	@Test
	public void refusesEmptyTextAndDeliversTheMessageToTheFriend() {
		loginAs("1");
		// MyFriendTest.tapFriend(0) supplies the intent that the friend list starts, so the title
		// names the friend in row 0.
		SendMsgActivity a = Robolectric.buildActivity(SendMsgActivity.class, MyFriendTest.tapFriend(0)).setup().get();
		assertEquals("给静静写私信", ((TextView) a.findViewById(R.id.txTitleCaption)).getText().toString());
		a.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入发送内容！", latestDialogMessage());

		((EditText) a.findViewById(R.id.msg_neirong)).setText("周六的讲座别忘了");
		a.findViewById(R.id.btn_send).performClick();
		waitFor(() -> "发信成功！".equals(latestDialogMessage()));

		loginAs("5");
		MsgMyListActivity list = MsgMyListTest.open();
		View first = MsgRows.row(list, R.id.ListView_MyMsg_List, 0);
		assertEquals("小张同学", MsgRows.text(first, R.id.message_username));
		assertEquals("周六的讲座别忘了", MsgRows.text(first, R.id.message_client));
	}
}
