/*
 * Replies to a seeded thread, starting from its ThreadContentActivity. The intent started by the
 * reply control is kept so that the reply screen's result can be handed back afterwards. The test
 * checks the stored reply, the notice to the thread's author, the points record, result code 2,
 * and that the thread then shows one reply.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalnolia.AppTest;
import com.dalnolia.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class PostReplyTest extends AppTest {

	/**
	 * Both fields are set by open and used after the reply screen finishes, to deliver its result
	 * back to the thread screen.
	 */
	private ThreadContentActivity thread;
	private Intent replyScreen;

	/** The thread's screen, then its 回复 control. */
	private PostReplyActivity open(String threadId) {
		thread = ThreadContentTest.open(Integer.parseInt(threadId), null);
		thread.findViewById(R.id.threadcontent_reply).performClick();
		replyScreen = shadowOf(thread).getNextStartedActivity();
		return Robolectric.buildActivity(PostReplyActivity.class, replyScreen).setup().get();
	}

	@Test
	public void replyGoesOnTheThreadAndReturnsResult2() throws Exception {
		loginAs("1");
		String threadId = ForumData.thread("公司不签劳动合同", "2").get("ThreadID");
		PostReplyActivity activity = open(threadId);
		((EditText) activity.findViewById(R.id.neirong)).setText("可以要求双倍工资");
		PostThreadTest.pickPhoto(activity);
		activity.findViewById(R.id.txTitleRightButton).performClick();
		waitFor(() -> "提交成功".equals(latestDialogMessage()));

		Map<String, String> reply = row("replies", "ThreadID", threadId);
		// The body holds the typed text, then "|", then the URL of the uploaded photo. Floor 1
		// marks the first reply.
		assertTrue(reply.get("Body").startsWith("可以要求双倍工资|http"));
		assertEquals("1", reply.get("Floor"));
		assertEquals("1", reply.get("AuthorID"));
		// The thread's author, user 2, gets a notice of Type "1" for this thread.
		assertTrue(StubServer.start().data().where("notices", "UserID", "2").stream()
				.anyMatch(n -> threadId.equals(n.get("ThreadID")) && "1".equals(n.get("Type"))));
		// Formats today's date the way the jifen rows are compared, and waits for a WorkType 7
		// award for user 1 today.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		waitFor(() -> StubServer.start().data().where("jifen", "UserID", "1").stream()
				.anyMatch(r -> "7".equals(r.get("WorkType")) && today.equals(r.get("Date"))));
		ShadowDialog.getLatestDialog().cancel();
		idle();
		assertEquals(2, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		// Robolectric does not route results between activities on its own. Handing code 2 back is
		// what makes the thread screen reload its replies.
		shadowOf(thread).receiveResult(replyScreen, 2, null);
		waitFor(() -> ((LinearLayout) thread.findViewById(R.id.threadcontent_replies)).getChildCount() == 1);
	}

	@Test
	public void emptyReplyIsRefused() {
		loginAs("1");
		String threadId = ForumData.thread("公司不签劳动合同", "2").get("ThreadID");
		PostReplyActivity activity = open(threadId);
		((EditText) activity.findViewById(R.id.neirong)).setText("  ");
		activity.findViewById(R.id.txTitleRightButton).performClick();
		assertEquals("内容不能为空!", latestDialogMessage());
		idle();
		assertNull(row("replies", "ThreadID", threadId));
	}
}
