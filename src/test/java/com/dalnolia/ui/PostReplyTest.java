package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.model.bbsEntity.ThreadDetail_Base;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class PostReplyTest extends AppTest {

	private PostReplyActivity open(String threadId) {
		ThreadDetail_Base thread = new ThreadDetail_Base();
		thread.setThreadID(Integer.parseInt(threadId));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityJumpControl.getInstance(host).gotoThreadReplyActivity(0, thread.getThreadID(), "标题", thread);
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(PostReplyActivity.class, intent).setup().get();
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
		assertTrue(reply.get("Body").startsWith("可以要求双倍工资|http"));
		assertEquals("1", reply.get("Floor"));
		assertEquals("1", reply.get("AuthorID"));
		assertTrue(StubServer.start().data().where("notices", "UserID", "2").stream()
				.anyMatch(n -> threadId.equals(n.get("ThreadID")) && "1".equals(n.get("Type"))));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		waitFor(() -> StubServer.start().data().where("jifen", "UserID", "1").stream()
				.anyMatch(r -> "7".equals(r.get("WorkType")) && today.equals(r.get("Date"))));
		ShadowDialog.getLatestDialog().cancel();
		idle();
		assertEquals(2, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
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
