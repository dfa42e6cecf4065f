/*
 * Posts a thread from the forum list's post control. It picks a photo through the gallery flow,
 * checks the stored thread and its image, and confirms that the forum list shows the new thread
 * after it comes back to the front. Empty titles or bodies are refused before anything is sent.
 * Without a login, the post control leads to UserLoginActivity. pickPhoto is also used by the
 * reply test.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.model.bbsEntity.ThreadDetail_Base;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

public class PostThreadTest extends AppTest {

	/**
	 * The controller is kept so the test can take the forum list through stop, restart and resume
	 * after posting.
	 */
	private ActivityController<ForumListActivity> forum;

	/** The forum's list, then its 发帖 control. */
	private Intent tapPost() {
		// forumid 3 is the value the stored thread's ForumID must equal.
		Intent intent = new Intent().putExtra("forumid", 3).putExtra("forumname", "法律讨论");
		forum = Robolectric.buildActivity(ForumListActivity.class, intent).setup();
		forum.get().findViewById(R.id.forumlist_post).performClick();
		// The returned intent targets PostThreadActivity for a logged-in user and
		// UserLoginActivity otherwise.
		return shadowOf(forum.get()).getNextStartedActivity();
	}

	private PostThreadActivity open() {
		return Robolectric.buildActivity(PostThreadActivity.class, tapPost()).setup().get();
	}

	/**
	 * Returns null until the forum list has an adapter. The cast expects the list to wrap its data
	 * adapter with headers.
	 */
	private static ListAdapter rows(Activity activity) {
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.forumlist_listview)).getAdapter();
		return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
	}

	/** Picks a photo for the first slot of the tool bar from the gallery. */
	static void pickPhoto(Activity activity) throws Exception {
		activity.findViewById(R.id.input_tool_photo).performClick();
		// Item 1 of the chooser dialog is taken as the gallery, and the ACTION_PICK assertion
		// below confirms it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// A real 40x30 JPEG is written, so the screen can read the picked image.
		File file = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The file Uri is delivered as the pick result, as a gallery would return it.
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
		// Content is the body, "|", and then the uploaded image URL, while ImgURL holds the .jpg
		// address.
		assertTrue(thread.get("Content").startsWith("房东 拒绝退还押金|http"));
		assertEquals("3", thread.get("ForumID"));
		assertEquals("1", thread.get("AuthorID"));
		assertTrue(thread.get("ImgURL").endsWith(".jpg"));
		// Confirming the success dialog must finish the post screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertTrue(activity.isFinishing());
		// Moving the forum list through its lifecycle makes it reload. A count of 1 shows the new
		// thread.
		forum.pause().stop().restart().start().resume();
		waitFor(() -> rows(forum.get()) != null && rows(forum.get()).getCount() == 1);
		assertEquals("租房押金不退怎么办", ((ThreadDetail_Base) rows(forum.get()).getItem(0)).getTitle());
	}

	@Test
	public void emptyTitleOrContentIsRefused() {
		loginAs("1");
		PostThreadActivity activity = open();
		// The number of threads is taken first, so an equal count afterwards proves nothing was
		// posted.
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
		// With no login, the post control's intent targets the login screen.
		assertEquals(UserLoginActivity.class.getName(), tapPost().getComponent().getClassName());
	}
}
