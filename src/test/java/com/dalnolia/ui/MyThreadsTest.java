/*
 * Drives the two screens that list the logged-in user's own threads and the threads they replied
 * to. Each screen is reached the way the app reaches it: a bare host activity calls
 * ActivityJumpControl, and the intent it started is replayed to build the real screen. Rows are
 * read through the adapter that XListView wraps around its header and footer. Each test seeds
 * forum data, logs in, and then polls with waitFor until the asynchronous load has filled the
 * list.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.widget.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyThreadsTest extends AppTest {

	/**
	 * The bare Activity exists only to give ActivityJumpControl a context. The intent it starts is
	 * taken from the shadow, so the screen is built from exactly the extras the app's jump code
	 * produces.
	 */
	private static Activity open(boolean replies) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		if (replies) {
			ActivityJumpControl.getInstance(host).gotoMyReplyActivity();
		} else {
			ActivityJumpControl.getInstance(host).gotoMyPostActivity();
		}
		Intent intent = shadowOf(host).getNextStartedActivity();
		Class<? extends Activity> screen = replies ? MyThreadReplyActivity.class : MyThreadPostActivity.class;
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Returns null while the list has no adapter, which the waitFor conditions read as "not loaded
	 * yet". The cast expects XListView to wrap its data adapter in a HeaderViewListAdapter.
	 */
	private static ListAdapter rows(XListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
	}

	@Test
	public void myThreadsArePagedNewestFirstAndOpenTheThread() {
		// Twelve own threads are more than one page. The first load shows 10 rows and load-more
		// adds the other 2. With newest first, item 11 is the oldest, thread 1. The other user's
		// thread must not appear at all.
		for (int i = 1; i <= 12; i++) {
			ForumData.thread("我的帖子" + i, "4");
		}
		ForumData.thread("别人的帖子", "2");
		loginAs("4");
		MyThreadPostActivity activity = (MyThreadPostActivity) open(false);
		XListView list = (XListView) activity.findViewById(R.id.ListView_MyPost_ForumList);
		waitFor(() -> rows(list) != null && rows(list).getCount() == 10);
		activity.onLoadMore();
		waitFor(() -> rows(list).getCount() == 12);
		assertEquals("我的帖子1", ((ThreadDetail_Base) rows(list).getItem(11)).getTitle());

		// Position 1 is the first data row because position 0 is the list header. That row is
		// thread 12, the newest, so its title must arrive in the "thread" extra.
		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ThreadContentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("我的帖子12", ((ThreadDetail_Base) next.getSerializableExtra("thread")).getTitle());
	}

	@Test
	public void myRepliesListTheThreadsRepliedToLatestFirst() {
		String first = ForumData.thread("先回复的帖子", "2").get("ThreadID");
		String second = ForumData.thread("后回复的帖子", "2").get("ThreadID");
		ForumData.thread("没回复的帖子", "2");
		// Thread first is replied to before thread second. The list must show second first, and
		// the count of 2 proves the unreplied thread is left out.
		ForumData.reply(first, "4");
		ForumData.reply(second, "4");
		loginAs("4");
		Activity activity = open(true);
		XListView list = (XListView) activity.findViewById(R.id.ListView_MyReply_ForumList);
		waitFor(() -> rows(list) != null);
		assertEquals(2, rows(list).getCount());
		assertEquals("后回复的帖子", ((ThreadDetail_Base) rows(list).getItem(0)).getTitle());
	}

	@Test
	public void refusedFirstLoadShowsTheFailureView() {
		loginAs("4");
		// Changing the server's token after login makes the first request refused. The screen must
		// then hide its loading view and show the failure view.
		row("users", "UserID", "4").put("Token", "4_changed");
		Activity activity = open(false);
		waitFor(() -> activity.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.view_loading).getVisibility());
	}
}
