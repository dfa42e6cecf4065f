/*
 * Drives the "my replies" list of user 4 from start to finish. The static open helper logs in as
 * user 4, captures the intent ActivityJumpControl fires from a bare host activity and launches the
 * list with it; PostViewerTest reuses the same helper. The test seeds twelve replied threads, then
 * checks the first page, the appended last page and its spent footer, and that a row starts the
 * post screen.
 */
package com.dalnolia.commontools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.ui.ForumData;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyReplyPagedListTest extends AppTest {

	/**
	 * Taking the intent the app itself starts, instead of building one, keeps the extras the list
	 * screen reads the same as in real use.
	 */
	static UserCenterMyReplyThreadList open() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityJumpControl.getInstance(host).gotoMyReplyThreadActivity(loginAs("4").getUsertoken(), "");
		Intent intent = shadowOf(host).getNextStartedActivity();
		return Robolectric.buildActivity(UserCenterMyReplyThreadList.class, intent).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void pagesAppendAndARowOpensThePost() {
		String newest = null;
		// Each pass adds a thread by user 2 and one reply from user 4, so newest ends up holding
		// the twelfth thread's ID.
		for (int i = 1; i <= 12; i++) {
			newest = ForumData.thread("回复过的帖子" + i, "2").get("ThreadID");
			ForumData.reply(newest, "4");
		}
		UserCenterMyReplyThreadList activity = open();
		ListView list = (ListView) activity.findViewById(R.id.myreply_list);
		// Twelve threads give counts of 11 and then 13, one more than the threads loaded each
		// time, so the adapter also counts one non-thread row.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		assertEquals("我的回复", text(activity, R.id.title));
		assertEquals("1", text(activity, R.id.bottom_index));
		assertEquals("2", text(activity, R.id.bottom_pageNum));

		activity.findViewById(R.id.listviewFooterMore).performClick();
		waitFor(() -> list.getAdapter().getCount() == 13);
		assertEquals("2", text(activity, R.id.bottom_index));
		assertEquals(View.GONE, activity.findViewById(R.id.listviewFooterMore).getVisibility());
		assertEquals("已经是最后一页", text(activity, R.id.load_more));
		// Position 11 holds thread 1, the oldest, so rows run newest first and position 0 is
		// thread 12, which the click below relies on.
		assertEquals("回复过的帖子1", ((PostItemDetail) list.getAdapter().getItem(11)).getTitle());

		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(BBSPostContentActivity.class.getName(), next.getComponent().getClassName());
		// postID travels as an int extra, so the string ID is parsed before comparing.
		assertEquals(Integer.parseInt(newest), next.getIntExtra("postID", 0));
		assertEquals("回复过的帖子12", next.getStringExtra("title"));
	}
}
