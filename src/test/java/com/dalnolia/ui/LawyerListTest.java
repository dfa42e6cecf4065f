/*
 * Walks from the full category grid to one category's lawyers, then pages the unfiltered lawyer
 * list to its end and opens a lawyer's detail. It also checks that a failed load-more stops and a
 * later tap asks for the same page again. lawyers launches the list and waits for its first rows.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalnolia.ConsultTest;
import com.dalnolia.R;
import com.dalnolia.commontools.BookDatailActivity;
import com.dalnolia.widget.XListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** L1, L2 and L4: every category, the lawyers of a category and area page by page, a lawyer's detail. */
public class LawyerListTest extends ConsultTest {

	private DHZiXunActivity2 lawyers(Intent i) {
		DHZiXunActivity2 a = Robolectric.buildActivity(DHZiXunActivity2.class, i).setup().get();
		XListView list = (XListView) a.findViewById(R.id.findlayer_list);
		waitFor(() -> rows(list) > 0);
		return a;
	}

	/**
	 * Overloads the list-based rows helper for the list inside the activity.
	 */
	private static int rows(DHZiXunActivity2 a) {
		return rows((XListView) a.findViewById(R.id.findlayer_list));
	}

	@Test
	public void moreCategoriesOpenTheirLawyers() {
		MoreZiXunActivity more = Robolectric.buildActivity(MoreZiXunActivity.class).setup().get();
		GridView grid = (GridView) more.findViewById(R.id.gv_morezx);
		// Twelve categories; the first is type 7 and has three lawyers.
		waitFor(() -> grid.getCount() == 12);
		grid.performItemClick(null, 0, 0);
		Intent i = next(more);
		assertEquals(7, i.getIntExtra("zxTypeId", 0));
		assertEquals(3, rows(lawyers(i)));
	}

	@Test
	public void lawyersPageAndOpenDetail() {
		DHZiXunActivity2 a = lawyers(new Intent());
		// The first page holds 5 lawyers and the second adds 2; a third load finds none, hides the
		// footer and leaves 7.
		assertEquals(5, rows(a));
		a.onLoadMore();
		waitFor(() -> rows(a) == 7);
		a.onLoadMore();
		XListView list = (XListView) a.findViewById(R.id.findlayer_list);
		View more = list.getAdapter().getView(list.getCount() - 1, null, list);
		waitFor(() -> more.getVisibility() == View.GONE);
		assertEquals(7, rows(a));

		list.performItemClick(null, 2, 2);
		BookDatailActivity d = Robolectric.buildActivity(BookDatailActivity.class, next(a)).setup().get();
		// Row 2 is 周敏, whose detail shows "律师" after the name, "地址：" before the address and years
		// as "执业年限：n年".
		assertEquals("周敏律师", ((TextView) d.findViewById(R.id.book_name)).getText().toString());
		assertEquals("地址：北京市海淀区", ((TextView) d.findViewById(R.id.book_address)).getText().toString());
		assertEquals("执业年限：20年", ((TextView) d.findViewById(R.id.book_years)).getText().toString());
	}

	@Test
	public void failedLoadMoreStopsAndAsksThatPageAgain() {
		DHZiXunActivity2 a = lawyers(new Intent());
		XListView list = (XListView) a.findViewById(R.id.findlayer_list);
		View more = list.getAdapter().getView(list.getCount() - 1, null, list);
		TextView hint = (TextView) more.findViewById(R.id.xlistview_footer_hint_textview);
		// An outages row for the lawyer search path makes the server fail it; the key column is
		// null.
		StubServer.start().data().insert("outages", null, Map.of("Path", "/ELaw/FindLawyer.aspx"));
		more.performClick();
		waitFor(() -> "查看更多".equals(hint.getText().toString()));
		StubServer.start().data().table("outages").clear();
		more.performClick();
		// Once the outage is cleared the retry gets the same page, reaching 7.
		waitFor(() -> rows(a) == 7);
	}
}
