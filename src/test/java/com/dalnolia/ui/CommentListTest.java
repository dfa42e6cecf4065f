/*
 * Tests the comment list of a reply floor. commentsOfFloor opens thread 1, waits for its two
 * floors, taps the comment link of the chosen floor and returns the intent this starts. It keeps
 * the thread screen's controller in t so a test can pause and resume that screen later. The tests
 * cover listing and posting, a guest being sent to login, and a later page that leaves out
 * comments already shown.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.model.CommentEntity.CommentListEntity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

public class CommentListTest extends AppTest {

	/**
	 * Set anew by each commentsOfFloor call; comment(t.get()) and t.pause() need that call to have
	 * run first.
	 */
	private ActivityController<ThreadContentActivity> t;

	/** The thread screen's "评论(n)" of a floor (1 or 2) of thread 1, as the intent it starts. */
	private Intent commentsOfFloor(int floor) {
		// threadid goes as an int extra and isid as true.
		t = Robolectric.buildActivity(ThreadContentActivity.class, new Intent().putExtra("isid", true).putExtra("threadid", 1)).setup();
		LinearLayout replies = (LinearLayout) t.get().findViewById(R.id.threadcontent_replies);
		waitFor(() -> replies.getChildCount() == 2);
		// floor is 1-based and child indexes are 0-based, so floor 2 taps child 1.
		replies.getChildAt(floor - 1).findViewById(R.id.reply_item_comment).performClick();
		return shadowOf(t.get()).getNextStartedActivity();
	}

	private static TextView comment(ThreadContentActivity t) {
		return (TextView) ((LinearLayout) t.findViewById(R.id.threadcontent_replies)).getChildAt(0)
				.findViewById(R.id.reply_item_comment);
	}

	private static String body(ListView list, int position) {
		return ((CommentListEntity) list.getItemAtPosition(position)).getBody();
	}

	@Test
	public void listsCommentsAndPostsOne() {
		loginAs("5");
		CommentListActivity a = Robolectric.buildActivity(CommentListActivity.class, commentsOfFloor(1)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_comment);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		assertEquals("这个功能很实用。", body(list, 1));
		assertEquals("我也觉得不错。", body(list, 2));

		a.findViewById(R.id.btn_comment).performClick();
		// An empty box is refused with a toast before any comment is posted.
		assertEquals("评论内容不能为空!", latestToast());

		EditText et = (EditText) a.findViewById(R.id.et_comment);
		et.requestFocus();
		et.setText("晚上九点前都可以");
		a.findViewById(R.id.btn_comment).performClick();
		waitFor(() -> "评论成功".equals(latestToast()) && list.getAdapter().getCount() == 6);
		// The new comment goes in at position 2, just after position 1, so the count grows from 5
		// to 6.
		assertEquals("晚上九点前都可以", body(list, 2));
		assertEquals("静静", row("comments", "CommentID", "3").get("PostAuthor"));
		// The author is user 5's name, and user 1 gets a notice worded "<name> 评论了您的回复：<body>".
		assertEquals("1", row("notices", "Content", "静静 评论了您的回复：晚上九点前都可以").get("UserID"));
		// The entry at position 1 now reports 3 comments.
		assertEquals("3", ((CommentListEntity) list.getItemAtPosition(1)).getCommentNum());
		// Pausing and resuming the thread screen makes it reload, so its first floor's link reads
		// "评论(3)".
		t.pause().resume();
		waitFor(() -> "评论(3)".equals(comment(t.get()).getText().toString()));
	}

	@Test
	public void guestGoesToLogin() {
		CommentListActivity a = Robolectric.buildActivity(CommentListActivity.class, commentsOfFloor(1)).setup().get();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// With no login the list starts the login screen and finishes itself.
		assertTrue(a.isFinishing());
	}

	@Test
	public void aLaterPageLeavesOutCommentsAlreadyShown() {
		for (int i = 0; i <= 10; i++) {
			// Eleven comments, 0 to 10, on post 2, the reply behind floor 2.
			StubServer.start().data().insert("comments", "CommentID", Map.of("PostID", "2", "PostAuthor", "石头", "Body", "评论" + i));
		}
		loginAs("5");
		CommentListActivity a = Robolectric.buildActivity(CommentListActivity.class, commentsOfFloor(2)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_comment);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 13);
		// A comment added after the first load shifts the server's later pages.
		StubServer.start().data().insert("comments", "CommentID", Map.of("PostID", "2", "PostAuthor", "石头", "Body", "新评论"));
		a.onLoadMore();
		waitFor(() -> list.getAdapter().getCount() > 13);
		// Waiting for more than 13 and then asserting exactly 14 shows the next page added a
		// single row and repeated none already shown.
		assertEquals(14, list.getAdapter().getCount());
	}
}
