package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.assistant.ActivityJumpControl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

public class PostThreadTest extends AppTest {

	private PostThreadActivity open() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityJumpControl.getInstance(host).gotoThreadPostActivity(3, "法律讨论");
		Intent intent = shadowOf(host).getNextStartedActivity();
		return Robolectric.buildActivity(PostThreadActivity.class, intent).setup().get();
	}

	/** Picks a photo for the first slot of the tool bar from the gallery. */
	static void pickPhoto(Activity activity) throws Exception {
		activity.findViewById(R.id.input_tool_photo).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		File file = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	@Test
	public void postsThreadWithPhotoIntoTheForum() throws Exception {
		loginAs("1");
		PostThreadActivity activity = open();
		((EditText) activity.findViewById(R.id.fatie_title)).setText("租房押金不退怎么办");
		((EditText) activity.findViewById(R.id.fatie_neirong)).setText("房东 拒绝退还押金");
		pickPhoto(activity);
		activity.findViewById(R.id.right_text).performClick();
		waitFor(() -> "发帖成功".equals(latestDialogMessage()));

		Map<String, String> thread = row("threads", "Title", "租房押金不退怎么办");
		assertTrue(thread.get("Content").startsWith("房东 拒绝退还押金|http"));
		assertEquals("3", thread.get("ForumID"));
		assertEquals("1", thread.get("AuthorID"));
		assertTrue(thread.get("ImgURL").endsWith(".jpg"));
	}

	@Test
	public void emptyTitleOrContentIsRefused() {
		loginAs("1");
		PostThreadActivity activity = open();
		int before = StubServer.start().data().table("threads").size();
		((EditText) activity.findViewById(R.id.fatie_neirong)).setText("只有内容");
		activity.findViewById(R.id.right_text).performClick();
		assertEquals("帖子标题不能为空!", latestDialogMessage());
		((EditText) activity.findViewById(R.id.fatie_title)).setText("只有标题");
		((EditText) activity.findViewById(R.id.fatie_neirong)).setText("   ");
		activity.findViewById(R.id.right_text).performClick();
		assertEquals("帖子内容不能为空!", latestDialogMessage());
		idle();
		assertEquals(before, StubServer.start().data().table("threads").size());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void postingNeedsLogin() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityJumpControl.getInstance(host).gotoThreadPostActivity(3, "法律讨论");
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(host).getNextStartedActivity());
	}
}
