/*
 * Covers the post reader reached from a forum. open turns a seeded thread row into a
 * PostItemDetail and starts the reader through ActivityJumpControl, as the app does, and page
 * reads the HTML last loaded into the post's web view. The tests page through replies and then
 * check the local history that reading leaves, and how that history grays rows in the my-replies
 * list. They also cover the quick-reply dialog and a lawyer link that the web view client takes
 * over.
 */
package com.dalnolia.commontools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.ui.ForumData;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class PostViewerTest extends AppTest {

	/**
	 * thread must carry ThreadID, Title and AuthorName, as the map from ForumData.thread does; a
	 * non-numeric ThreadID makes Integer.parseInt throw NumberFormatException.
	 */
	private static BBSPostContentActivity open(String forumName, Map<String, String> thread) {
		PostItemDetail item = new PostItemDetail();
		item.setPostID(Integer.parseInt(thread.get("ThreadID")));
		item.setTitle(thread.get("Title"));
		item.setAuthorName(thread.get("AuthorName"));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityJumpControl.getInstance(host).gotoBBSPostContent(forumName, item);
		Intent intent = shadowOf(host).getNextStartedActivity();
		return Robolectric.buildActivity(BBSPostContentActivity.class, intent).setup().get();
	}

	private static String page(Activity activity) {
		WebView web = (WebView) activity.findViewById(R.id.post_web_content);
		// Giving an empty string before the first load lets the contains checks inside waitFor run
		// from the start without a NullPointerException.
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void pagesThroughThePostAndKeepsItInTheHistory() {
		loginAs("1");
		Map<String, String> thread = ForumData.thread("邻居噪音扰民怎么办", "2");
		// Twelve replies from user 3 split the post over two pages, shown as "第1/2页" and then
		// "第2/2页".
		for (int i = 0; i < 12; i++) {
			ForumData.reply(thread.get("ThreadID"), "3");
		}
		BBSPostContentActivity activity = open("网友交流", thread);
		waitFor(() -> page(activity).contains("第1/2页"));
		assertTrue(page(activity).contains("邻居噪音扰民怎么办"));
		assertEquals("网友交流", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		activity.findViewById(R.id.nextEndButton).performClick();
		waitFor(() -> page(activity).contains("第2/2页"));
		// On the last page only the previous button stays enabled.
		assertFalse(activity.findViewById(R.id.nextEndButton).isEnabled());
		assertTrue(activity.findViewById(R.id.preEndButton).isEnabled());

		BBSLocalHistory history = new BBSLocalHistory();
		LocalObjectFactory.getInstance(activity, history).instantiateHistoryObject();
		// Paging twice through one post still leaves a single history entry.
		assertEquals(1, history.getCount());
		assertEquals("邻居噪音扰民怎么办", history.getRealItem(0).getTitle());

		// User 4 now has replies on the read thread and on a newer, unread one, so the my-replies
		// list below holds both, plus the one extra row.
		ForumData.reply(thread.get("ThreadID"), "4");
		ForumData.reply(ForumData.thread("没看过的帖子", "2").get("ThreadID"), "4");
		UserCenterMyReplyThreadList list = MyReplyPagedListTest.open();
		ListView rows = (ListView) list.findViewById(R.id.myreply_list);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
		int gray = list.getResources().getColor(R.color.text_gray);
		// Row 0 is the unread, newer thread and keeps its normal color; row 1 is the thread in the
		// history and shows in R.color.text_gray.
		assertTrue(gray != rowTitle(rows, 0).getCurrentTextColor());
		assertEquals(gray, rowTitle(rows, 1).getCurrentTextColor());
	}

	private static TextView rowTitle(ListView rows, int position) {
		// A row view built straight from the adapter works whether or not the ListView has laid
		// out its children.
		return (TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.zixun_content);
	}

	@Test
	public void quickReplySendsTheChosenAnswer() {
		loginAs("1");
		Map<String, String> thread = ForumData.thread("邻居噪音扰民怎么办", "2");
		BBSPostContentActivity activity = open("网友交流", thread);
		waitFor(() -> page(activity).contains("第1/1页"));
		// Opens the shortcut dialog, picks the second canned answer and confirms; the stored body
		// shows which answer was sent.
		activity.findViewById(R.id.shortcutbgRelativeLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.shortcutRelative2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
		waitFor(() -> {
			AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
			return done != null && "回复成功".equals(String.valueOf(shadowOf(done).getMessage()));
		});
		// No replies were seeded for this thread, so the row found by ThreadID is the quick reply.
		assertEquals("楼主我认识你!", row("replies", "ThreadID", thread.get("ThreadID")).get("Body"));
	}

	@Test
	public void lawyerLinkOpensTheLawyerWhenTheAnswerComes() {
		loginAs("1");
		BBSPostContentActivity activity = open("网友交流", ForumData.thread("邻居噪音扰民怎么办", "2"));
		waitFor(() -> page(activity).contains("第1/1页"));
		WebView web = (WebView) activity.findViewById(R.id.post_web_content);
		// true means the web view does not load the lawyer page; nothing starts at once, and the
		// lawyer screen opens only after the answer comes back.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://ewap.dalnolia.com.cn/lawyer.aspx?lawyerid=7"));
		assertNull(shadowOf(activity).peekNextStartedActivity());
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent lawyer = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookDatailActivity.class.getName(), lawyer.getComponent().getClassName());
		assertEquals("周敏", lawyer.getStringExtra("bookName"));
		// The address extra joins the two coordinates with "-" and appends the address after "_".
		assertEquals("39.958-116.298_北京市海淀区", lawyer.getStringExtra("address"));
	}
}
