/*
 * Tests a forum's thread list and its post button, which sends a guest to login and a logged-in
 * user to the posting screen with the forum ID. It also tests the image pager opened by thread ID,
 * whose index label follows the page shown.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnolia.AppTest;
import com.dalnolia.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForumListTest extends AppTest {

	@Test
	public void forumThreadsAndPosting() {
		Intent intent = new Intent().putExtra("forumid", 11).putExtra("forumname", "民事法律");
		ForumListActivity a = Robolectric.buildActivity(ForumListActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.forumlist_listview);
		// The forumid extra is 11, and that forum holds one thread.
		waitFor(() -> NewsTabTest.rows(list) == 1);
		assertEquals("借钱不还起诉要准备哪些证据", NewsTabTest.title(list, 1));
		a.findViewById(R.id.forumlist_post).performClick();
		// As a guest the post button opens login; after loginAs the same button opens the posting
		// screen.
		assertEquals(UserLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		loginAs("1");
		a.findViewById(R.id.forumlist_post).performClick();
		Intent post = shadowOf(a).getNextStartedActivity();
		assertEquals(PostThreadActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(11, post.getIntExtra("forumid", 0));
	}

	@Test
	public void threadImagesByIdPage() {
		// With FromPost false the pager loads images by threadid, and the empty title gives way to
		// the thread's own title.
		Intent intent = new Intent().putExtra("FromPost", false).putExtra("threadid", 2).putExtra("title", "");
		ImagePagerFlowActivity a = Robolectric.buildActivity(ImagePagerFlowActivity.class, intent).setup().get();
		TextView index = (TextView) a.findViewById(R.id.imagepager_index);
		waitFor(() -> "1/2".equals(index.getText().toString()));
		assertEquals("最高法发布民间借贷典型案例", ((TextView) a.findViewById(R.id.title)).getText().toString());
		((android.support.v4.view.ViewPager) a.findViewById(R.id.imagepager_viewpager)).setCurrentItem(1);
		// setCurrentItem updates the index label at once, with no wait.
		assertEquals("2/2", index.getText().toString());
	}
}
