/*
 * Tests the saved-items and history screens over their local stores, ContentService and
 * HistoryService. Helpers build a topic of type 12 and a video of type 11 in section 118, wait for
 * a pager page to reach a row count, and delete through the long-press menu. The tests check that
 * a video row opens the video screen and is deleted by HumorID, that a topic opens one screen
 * only, that clearing a type in history keeps the other types, and that stored videos keep their
 * ids when read back.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.db.ContentService;
import com.dalnolia.db.HistoryService;
import com.dalnolia.model.bbsEntity.ThreadDetail_Base;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MyCollectTest extends AppTest {

	/**
	 * Only id, title and type are set; type 12 is the type that history clearing targets below.
	 */
	static ThreadDetail_Base topic(int id, String title) {
		ThreadDetail_Base t = new ThreadDetail_Base();
		t.setThreadID(id);
		t.setTitle(title);
		t.setType(12);
		return t;
	}

	static ThreadDetail_Base video() throws Exception {
		// The video comes from VideoDetailTest with HumorID "301"; its type and section are then
		// overwritten.
		ThreadDetail_Base v = VideoDetailTest.video("301");
		v.setType(11);
		v.setWsType("118");
		return v;
	}

	/** The list of page i once its rows are loaded. */
	static ListView page(Activity a, int i, int rows) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.mycollect_viewpager);
		// Checking the child count first makes sure page i exists before its list is read; polling
		// covers the rows loading later.
		waitFor(() -> pager.getChildCount() > i && ((ListView) pager.getChildAt(i).findViewById(R.id.lv_base_listview)).getCount() == rows);
		return (ListView) pager.getChildAt(i).findViewById(R.id.lv_base_listview);
	}

	/** Long-presses the row and picks 删除 (0) or 全部删除 (1). */
	static void delete(ListView list, int which) {
		// The long press must be consumed, returning true, before the menu item is clicked.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	@Test
	public void videoRowOpensAndDeletesByHumorId() throws Exception {
		// A bare activity serves only as the context for the store.
		Activity ctx = Robolectric.buildActivity(Activity.class).get();
		new ContentService(ctx).insert(video(), true);
		MyCollectNewActivity a = Robolectric.buildActivity(MyCollectNewActivity.class).setup().get();
		ListView list = page(a, 0, 1);
		shadowOf(list).performItemClick(0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("301", ((ThreadDetail_Base) open.getSerializableExtra("thread")).getHumorID());

		delete(list, 0);
		assertEquals(0, list.getCount());
		// The stored row is gone when looked up by 301, the video's HumorID.
		assertEquals(0, new ContentService(a).getCountByNewsId(301));
		// The delete starts no screen, since the open intent was already taken above.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void topicRowOpensOneScreen() throws Exception {
		Activity ctx = Robolectric.buildActivity(Activity.class).get();
		new ContentService(ctx).insert(topic(2, "最高法发布民间借贷典型案例"), false);
		MyCollectNewActivity a = Robolectric.buildActivity(MyCollectNewActivity.class).setup().get();
		shadowOf(page(a, 1, 1)).performItemClick(0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(ThreadContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("threadid", 0));
		// A second intent here would mean the tap opened two screens.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void historyClearsATypeAndShowsIt() throws Exception {
		Activity ctx = Robolectric.buildActivity(Activity.class).get();
		HistoryService history = new HistoryService(ctx);
		history.insert(topic(2, "最高法发布民间借贷典型案例"), false);
		history.insert(topic(3, "新修订的公司法七月起施行"), false);
		history.insert(video(), true);
		MyHistyoyActivity a = Robolectric.buildActivity(MyHistyoyActivity.class).setup().get();
		// Page 1 shows the two topics; menu item 1 deletes all of them.
		delete(page(a, 1, 2), 1);
		assertEquals(0, page(a, 1, 0).getCount());
		assertEquals(0, history.queryByListContentByType(12).size());
		// Three entries were inserted and the two topics removed, leaving only the video.
		assertEquals(1, history.getCount());
	}

	@Test
	public void latestSavedAndSeenListKeepAVideoAVideo() throws Exception {
		Activity ctx = Robolectric.buildActivity(Activity.class).get();
		new ContentService(ctx).insert(video(), true);
		new HistoryService(ctx).insert(video(), true);
		// Both stores are read back, and each first row must keep the video's HumorID and section.
		for (ThreadDetail_Base v : new ThreadDetail_Base[] { new ContentService(ctx).queryAll().get(0),
				new HistoryService(ctx).queryAll().get(0) }) {
			assertEquals("301", v.getHumorID());
			assertEquals("118", v.getWsType());
		}
	}
}
