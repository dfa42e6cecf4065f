/*
 * Walks the main screen's news tab. It waits until the 8 channels are stored, then switches
 * between channel tabs and checks each list's rows. Tapping a row must open the matching detail
 * screen with the row's ThreadDetail_Base passed as the "thread" extra. The test then follows a
 * live entry into LiveListViewActivity, and finally checks that the search control opens
 * SearchActivity.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.live.LiveListViewActivity;
import com.dalnolia.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.titlebar.AppApplication;
import com.dalnolia.titlebar.ChannelManage;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsTabTest extends AppTest {

	/**
	 * Counts data rows only, by subtracting header and footer views. It returns -1 when there is
	 * no adapter, so a wait for a count never mistakes an unloaded list for a loaded one.
	 */
	static int rows(ListView list) {
		return list.getAdapter() == null ? -1 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * The position is passed straight to getItemAtPosition, so it counts the header; the tests use
	 * 1 for the first data row.
	 */
	static String title(ListView list, int row) {
		return ((ThreadDetail_Base) list.getItemAtPosition(row)).getTitle();
	}


	@Test
	public void channelsListsAndRows() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout bar = (LinearLayout) a.findViewById(R.id.news_channel_bar);
		ListView list = (ListView) a.findViewById(R.id.news_listview);
		// The channel bar is built from the stored channels, so the test waits for all 8 before
		// opening the tab.
		waitFor(() -> ChannelManage.getManage(AppApplication.getApp().getSQLHelper()).getAllChannel().size() == 8);
		a.findViewById(R.id.main_tab_image).performClick();
		waitFor(() -> bar.getChildCount() == 8 && rows(list) == 2);
		assertEquals("E法务上线律师电话咨询", title(list, 1));

		// Child 7 is the last channel. Its first row is a video, so tapping it starts
		// VideoDetailActivity carrying HumorID 301.
		bar.getChildAt(7).performClick();
		waitFor(() -> rows(list) == 2 && "三分钟看懂遗嘱怎么写".equals(title(list, 1)));
		shadowOf(list).performItemClick(1);
		Intent video = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("301", ((ThreadDetail_Base) video.getSerializableExtra("thread")).getHumorID());

		bar.getChildAt(6).performClick();
		waitFor(() -> rows(list) == 1 && "北京推出劳动争议线上调解".equals(title(list, 1)));

		// Channel 1 mixes kinds of rows. Row 1 opens thread 1, and row 3 starts a live list whose
		// ContentTypeID is 201.
		bar.getChildAt(1).performClick();
		waitFor(() -> rows(list) == 3);
		shadowOf(list).performItemClick(1);
		assertEquals(1, ((ThreadDetail_Base) shadowOf(a).getNextStartedActivity().getSerializableExtra("thread")).getThreadID());
		shadowOf(list).performItemClick(3);
		Intent live = shadowOf(a).getNextStartedActivity();
		assertEquals("201", live.getStringExtra("ContentTypeID"));

		// The captured intent is replayed so that its ContentTypeID reaches the live list. There,
		// tapping row 1 must pass threadid 10.
		LiveListViewActivity l = Robolectric.buildActivity(LiveListViewActivity.class, live).setup().get();
		ListView topics = (ListView) l.findViewById(R.id.forumlist_listview);
		waitFor(() -> rows(topics) == 2);
		shadowOf(topics).performItemClick(1);
		assertEquals(10, shadowOf(l).getNextStartedActivity().getIntExtra("threadid", 0));

		a.findViewById(R.id.news_search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
