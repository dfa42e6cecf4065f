package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;

import com.dalnolia.AppTest;
import com.dalnolia.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MsgListTest extends AppTest {

	@Test
	public void listsItsSampleMessages() {
		MsgListActivity a = Robolectric.buildActivity(MsgListActivity.class).setup().get();
		waitFor(() -> MsgRows.count(a, R.id.ListView_MyMsg_List) >= 0);
		assertEquals(3, MsgRows.count(a, R.id.ListView_MyMsg_List));
		assertEquals("测试短信", MsgRows.text(MsgRows.row(a, R.id.ListView_MyMsg_List, 0), R.id.message_client));
	}
}
