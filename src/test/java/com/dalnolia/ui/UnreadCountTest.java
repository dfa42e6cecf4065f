/*
 * Follows the unread badge on the main screen's user tab for user 1. The badge starts at 7, drops
 * to 5 when the system-message list opens, which also marks message 8 read on the server, and
 * drops to 4 when the reply-notice screen opens.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dalnolia.AppTest;
import com.dalnolia.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UnreadCountTest extends AppTest {

	static TextView badge() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView badge = (TextView) a.findViewById(R.id.main_tab_user_count);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		return badge;
	}

	@Test
	public void badgeShowsServerCountsAndDropsAsScreensMarkRead() {
		loginAs("1");
		TextView badge = badge();
		assertEquals("7", badge.getText().toString());

		Robolectric.buildActivity(MsgSysListActivity.class).setup();
		idle();
		assertEquals("5", badge.getText().toString());
		waitFor(() -> "1".equals(row("messages", "MessageID", "8").get("IsRead")));
		// A new main screen still shows 5, so the read state was kept on the server and not just
		// in the old screen.
		badge = badge();
		assertEquals("5", badge.getText().toString());

		Robolectric.buildActivity(NoticeReplyActivity.class).setup();
		idle();
		assertEquals("4", badge.getText().toString());
	}
}
