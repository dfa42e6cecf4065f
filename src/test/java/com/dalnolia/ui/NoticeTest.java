/*
 * Checks the notice screens. Each one loads its list asynchronously and sets its own unread
 * counter in TieXueAndroidApplication to zero. It shows the read state of every row and opens
 * ThreadContentActivity when a row is tapped. The MsgRows helpers read rows by list id. The last
 * test seeds twelve extra notices for each screen and makes one load-more get refused, to show
 * that the failed page is requested again and arrives.
 */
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
import com.dalnolia.widget.XListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.MsgApi;
import stubserver.StubServer;

public class NoticeTest extends AppTest {

	static Activity open(Class<? extends Activity> screen) {
		Activity a = Robolectric.buildActivity(screen).setup().get();
		// Waits until MsgRows.count is not negative, which the tests use as the sign that the
		// first load has set the list up, even with zero rows.
		waitFor(() -> MsgRows.count(a, R.id.ListView_MyNotice_List) >= 0);
		return a;
	}

	@Test
	public void replyNoticesOpenTheirThreadAndBecomeRead() {
		loginAs("1");
		// The counter is set to 1 before the screen opens, so the later assertion of 0 proves that
		// opening the reply screen cleared it.
		TieXueAndroidApplication.mNoticeReplyCount = 1;
		Activity a = open(NoticeReplyActivity.class);
		assertEquals(0, TieXueAndroidApplication.mNoticeReplyCount);
		assertEquals("回帖通知", ((TextView) a.findViewById(R.id.txTitleCaption)).getText().toString());
		assertEquals(2, MsgRows.count(a, R.id.ListView_MyNotice_List));
		View first = MsgRows.row(a, R.id.ListView_MyNotice_List, 0);
		assertEquals("2024-03-02 12:00\n静静 回复了您的帖子", MsgRows.text(first, R.id.notice_client));
		// The first row is unread and shows the marker, and the second is already read. Opening
		// the screen also marks notice 2 as read on the server, so IsRead becomes "1".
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
		// Notice 4, the first row on the all-notices screen, is pointed at thread 3. The threadid
		// extra then shows that the tap used that notice's own thread.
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
		// mMsgMyCount is 2 both before and after. The all-notices screen lists 4 rows but leaves
		// this counter alone, unlike the two typed screens that reset theirs.
		TieXueAndroidApplication.mMsgMyCount = 2;
		assertEquals(1, MsgRows.count(open(NoticeAboutMeActivity.class), R.id.ListView_MyNotice_List));
		assertEquals(0, TieXueAndroidApplication.mNoticeAboutMeCount);
		assertEquals(1, MsgRows.count(open(NoticeNewThreadActivity.class), R.id.ListView_MyNotice_List));
		assertEquals(0, TieXueAndroidApplication.mNoticeNewTHreadCount);
		assertEquals(4, MsgRows.count(open(MyNoticeActivity.class), R.id.ListView_MyNotice_List));
		assertEquals(2, TieXueAndroidApplication.mMsgMyCount);
	}

	/**
	 * A load-more the server refuses (the user's token changed) ends its pull; once the token is back the next
	 * load-more brings that same page.
	 */
	private static void loadMorePastARefusal(Activity a, int listId, int all) {
		XListView list = (XListView) a.findViewById(listId);
		// Adapter position 0 is the XListView header. The visibility of its content view is the
		// signal the refused load-more is waited on by.
		View header = list.getAdapter().getView(0, null, list).findViewById(R.id.xlistview_header_content);
		Map<String, String> user = row("users", "UserID", "1");
		// Map.put returns the old token, so it can be put back once the refusal has been seen.
		String token = user.put("Token", "1_changed");
		((XListView.IXListViewListener) a).onLoadMore();
		waitFor(() -> header.getVisibility() == View.VISIBLE);
		user.put("Token", token);
		((XListView.IXListViewListener) a).onLoadMore();
		// Waiting for more than 10 rows, the first page, means the second page has arrived. Its
		// total must equal the expected count.
		waitFor(() -> MsgRows.count(a, listId) > 10);
		assertEquals(all, MsgRows.count(a, listId));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void refusedLoadMoreStopsItsPullAndIsAskedAgain() {
		// Each entry holds the screen, the notice kind given to MsgApi.notice, and the expected
		// total after twelve more notices. The totals are the base rows plus 12: 4 + 12 = 16 for
		// all notices, 2 + 12 = 14 for replies, and 1 + 12 = 13 for new threads.
		Object[][] screens = { { MyNoticeActivity.class, 1, 16 }, { NoticeReplyActivity.class, 1, 14 },
				{ NoticeNewThreadActivity.class, 3, 13 } };
		for (Object[] s : screens) {
			// The server data is reset for each screen, so notices added in an earlier pass do not
			// raise the next screen's total.
			StubServer.reset();
			for (int i = 0; i < 12; i++) {
				MsgApi.notice(StubServer.start().data(), 1, s[1], 0, "通知" + i);
			}
			loginAs("1");
			loadMorePastARefusal(open((Class<? extends Activity>) s[0]), R.id.ListView_MyNotice_List, (Integer) s[2]);
		}
	}
}
