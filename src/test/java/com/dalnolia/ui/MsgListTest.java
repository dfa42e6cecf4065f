/*
 * Checks the sample message list screen. It shows three sample rows. A load-more that fails
 * because of an outage on the client endpoint leaves the footer showing its idle hint again.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.widget.XListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class MsgListTest extends AppTest {

	@Test
	public void listsItsSampleMessages() {
		MsgListActivity a = Robolectric.buildActivity(MsgListActivity.class).setup().get();
		waitFor(() -> MsgRows.count(a, R.id.ListView_MyMsg_List) >= 0);
		assertEquals(3, MsgRows.count(a, R.id.ListView_MyMsg_List));
		assertEquals("测试短信", MsgRows.text(MsgRows.row(a, R.id.ListView_MyMsg_List, 0), R.id.message_client));
	}

	@Test
	public void failedLoadMoreStopsItsPull() {
		MsgListActivity a = Robolectric.buildActivity(MsgListActivity.class).setup().get();
		waitFor(() -> MsgRows.count(a, R.id.ListView_MyMsg_List) >= 0);
		XListView list = (XListView) a.findViewById(R.id.ListView_MyMsg_List);
		// The last adapter position is the footer, which acts as the load-more button.
		View more = list.getAdapter().getView(list.getCount() - 1, null, list);
		// An outages row for the client path makes the next load fail.
		StubServer.start().data().insert("outages", null, Map.of("Path", "/mobileClientV21.ashx"));
		more.performClick();
		waitFor(() -> "查看更多".equals(((TextView) more.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString()));
	}
}
