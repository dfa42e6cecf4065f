/*
 * Searches forum threads from SearchActivity, either by tapping a hot word or by typing words. The
 * started intent is replayed into SearchResultActivity. The tests check which threads match and in
 * what order, that each search raises the word's count in the hotwords table, that the
 * empty-result view appears when nothing matches, and that an empty query starts nothing.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.widget.FlowLayout;
import com.dalnolia.widget.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends AppTest {

	/**
	 * Asserts first that the intent targets the results screen, so a wrong target fails here
	 * rather than later.
	 */
	private static SearchResultActivity results(Intent intent) {
		assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
	}

	/**
	 * Returns null until the result list has an adapter, which the waits read as "not loaded".
	 */
	private static ListAdapter rows(SearchResultActivity activity) {
		ListAdapter adapter = ((XListView) activity.findViewById(R.id.ListView_SearchResult)).getAdapter();
		return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
	}

	@Test
	public void hotWordFindsTheThreadsAndOpensOne() {
		ForumData.thread("离婚后孩子抚养权归谁", "2");
		ForumData.thread("工伤认定流程", "2");
		ForumData.thread("协议离婚财产分割", "3");
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		FlowLayout words = (FlowLayout) search.findViewById(R.id.id_flowlayout);
		// The flow layout holds the 8 hot words once they have loaded, and the first is "离婚".
		waitFor(() -> words.getChildCount() == 8);
		TextView first = (TextView) words.getChildAt(0);
		assertEquals("离婚", first.getText().toString());
		first.performClick();

		SearchResultActivity activity = results(shadowOf(search).getNextStartedActivity());
		waitFor(() -> rows(activity) != null);
		// Two of the three seeded titles contain 离婚. The one created later comes first.
		assertEquals(2, rows(activity).getCount());
		assertEquals("协议离婚财产分割", ((ThreadDetail_Base) rows(activity).getItem(0)).getTitle());
		// The tap counts as one more search of the word, giving 13.
		assertEquals("13", row("hotwords", "WordName", "离婚").get("Count"));
		((XListView) activity.findViewById(R.id.ListView_SearchResult)).performItemClick(null, 1, 0);
		// Position 1 of the XListView is the first result, because position 0 is the header.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ThreadContentActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void typedWordsWithoutMatchShowNothingFoundAndCountAsHotWord() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.search_contentId)).setText("遗嘱公证");
		search.findViewById(R.id.searchId).performClick();
		SearchResultActivity activity = results(shadowOf(search).getNextStartedActivity());
		waitFor(() -> rows(activity) != null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.search_result_empty).getVisibility());
		// A typed word that was not a hot word before is recorded with a count of 1.
		assertEquals("1", row("hotwords", "WordName", "遗嘱公证").get("Count"));
	}

	@Test
	public void emptyQueryIsRefused() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		search.findViewById(R.id.searchId).performClick();
		// An empty query is refused on the screen at once, so no results screen is started.
		assertEquals("请输入关键词!", latestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
	}
}
