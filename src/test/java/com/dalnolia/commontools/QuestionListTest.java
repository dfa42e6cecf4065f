/*
 * Exercises the consultation question list, whose ViewPager tabs each hold a fragment with an
 * XListView. page(tab) finds a tab's fragment by the tag FragmentPagerAdapter gives it,
 * "android:switcher:<pager id>:<position>", and waits until rows show or the no-data view appears.
 * activity is set by open, which each test calls first. The tests check tab counts, a region
 * change, opening a row, and load-more past the end and after a failed page.
 */
package com.dalnolia.commontools;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnolia.ConsultTest;
import com.dalnolia.R;
import com.dalnolia.widget.XListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** C2: the question list, its tabs (new, solved, paid), region and paging. */
public class QuestionListTest extends ConsultTest {

	private FalvZixunListActivity activity;

	private XListView page(int tab) {
		// findFragmentByTag returns null for a tab the pager has not created yet, so f.getView()
		// would throw unless that tab is current or already built.
		Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
		XListView list = (XListView) f.getView().findViewById(R.id.ListView_Home_Hot);
		waitFor(() -> rows(list) > 0 || f.getView().findViewById(R.id.view_load_nodata).isShown());
		return list;
	}

	private void open() {
		activity = Robolectric.buildActivity(FalvZixunListActivity.class).setup().get();
		advance(100);
	}

	@Test
	public void tabsFilterAndPage() {
		open();
		ListView fresh = page(0);
		// The first page of tab 0 holds 10 questions; the load below takes it to 15, so page two
		// adds 5.
		assertEquals(10, rows(fresh));
		// The pay tab is position 2; its list is read after the switch.
		activity.findViewById(R.id.falvzixun_list_pay).performClick();
		advance(100);
		assertEquals(6, rows(page(2)));
		((FalvzixunChildlistFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":0")).onLoadMore();
		waitFor(() -> rows(fresh) == 15);
	}

	@Test
	public void regionRebuildsTheTabs() {
		open();
		page(0);
		activity.findViewById(R.id.top_title_left).performClick();
		// Choosing region 3 rebuilds the tabs, which then hold 4 and 2 rows.
		pick(3);
		advance(100);
		assertEquals(4, rows(page(0)));
		assertEquals(2, rows(page(1)));
	}

	@Test
	public void rowOpensDetailForUser() {
		loginAs("1");
		open();
		ListView list = page(0);
		list.performItemClick(null, 1, 1);
		android.content.Intent detail = next(activity);
		assertEquals(FalvZixunDetailActivity.class.getName(), name(detail));
		// Position 1 maps to question 5025, sent as the int extra postID.
		assertEquals(5025, detail.getIntExtra("postID", 0));
	}

	private static View footer(ListView list) {
		// The last adapter position is the load-more footer, whose click starts the next page.
		return list.getAdapter().getView(list.getCount() - 1, null, list);
	}

	private static boolean loadMoreStopped(ListView list) {
		// Taken as idle: the footer hint is back to "查看更多" and the header content is visible.
		return "查看更多".equals(((TextView) list.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString())
				&& list.findViewById(R.id.xlistview_header_content).getVisibility() == View.VISIBLE;
	}

	@Test
	public void loadMorePastTheEndAddsNothing() {
		open();
		ListView fresh = page(0);
		footer(fresh).performClick();
		// The first load gives 15 rows; the second click has no more data, so the count stays 15
		// once the list is idle again.
		waitFor(() -> rows(fresh) == 15 && loadMoreStopped(fresh));
		footer(fresh).performClick();
		waitFor(() -> loadMoreStopped(fresh));
		assertEquals(15, rows(fresh));
	}

	@Test
	public void failedLoadMoreStopsAndTheNextOneFetchesThatPage() {
		open();
		ListView fresh = page(0);
		// an unreadable row makes the server fail the next page
		Map<String, String> question = row("questions", "ThreadID", "5011");
		// put returns the old date, kept so the row can be restored after the failure; the change
		// only reaches the server because row gives back the table's own map.
		String date = question.put("ThreadDate", null);
		footer(fresh).performClick();
		waitFor(() -> loadMoreStopped(fresh));
		// A failed page adds no rows, so the count stays at 10.
		assertEquals(10, rows(fresh));
		question.put("ThreadDate", date);
		footer(fresh).performClick();
		// After the repair the same page is asked for again, giving 15 rather than skipping it.
		waitFor(() -> rows(fresh) == 15);
	}
}
