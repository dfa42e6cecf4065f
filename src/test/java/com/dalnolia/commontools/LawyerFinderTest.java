/*
 * Lists lawyers through the area finder, with paging and an area choice, and through the older XML
 * list. It opens lawyer screens from a tapped row and through the ActivityJumpControl helpers, and
 * checks that an unreadable list shows the failure view.
 */
package com.dalnolia.commontools;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnolia.ConsultTest;
import com.dalnolia.R;
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.ui.DHZiXunActivity2_old;

import org.junit.Test;
import org.robolectric.Robolectric;

/** L8, L3 and L9: the lawyer finder by area, the XML lawyer list, and the lawyer's answers, album and comments. */
public class LawyerFinderTest extends ConsultTest {

	private static String page(Activity a) {
		return ((TextView) a.findViewById(R.id.findlayer_current_page)).getText().toString();
	}

	@Test
	public void finderPagesByArea() {
		FindLayerListActivity a = Robolectric.buildActivity(FindLayerListActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.findlayer_list);
		// Seven lawyers in the default area give pages of 5 and 2, shown as 1/2 and 2/2.
		waitFor(() -> "1/2".equals(page(a)));
		assertEquals(5, rows(list));
		a.findViewById(R.id.findlayer_next_page).performClick();
		waitFor(() -> "2/2".equals(page(a)));
		assertEquals(2, rows(list));
		a.findViewById(R.id.findlayer_next_page).performClick();
		// Next on the last page only shows a toast, so no wait is needed.
		assertEquals("已经是最后一页", latestToast());
		a.findViewById(R.id.findlayer_area).performClick();
		// Area item 6 narrows the list to a single page.
		pick(6);
		waitFor(() -> "1/1".equals(page(a)));
		// The same number serves as position and id; the chosen row must be the one whose lawyer
		// is checked.
		list.performItemClick(null, 1, 1);
		assertEquals("林峰", next(a).getStringExtra("bookName"));
	}

	@Test
	public void oldListOpensTheTappedLawyer() {
		DHZiXunActivity2_old a = Robolectric.buildActivity(DHZiXunActivity2_old.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.findlayer_list);
		waitFor(() -> rows(list) == 5);
		list.performItemClick(null, 2, 2);
		assertEquals("周敏", next(a).getStringExtra("bookName"));
	}

	@Test
	public void lawyerHelpersOpenTheirScreens() {
		loginAs("1");
		// A bare Activity is enough as the context for the jump helpers.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityJumpControl.getInstance(a).gotoBookCommon("周敏", new BookCommentList(7, 0));
		Intent i = next(a);
		assertEquals(BookCommonListActivity.class.getName(), name(i));
		assertEquals(7, i.getIntExtra("bookID", 0));
		ActivityJumpControl.getInstance(a).gotoBookCatalog("李娜", 2);
		BookCatalogActivity c = Robolectric.buildActivity(BookCatalogActivity.class, next(a)).setup().get();
		ListView answers = (ListView) c.findViewById(R.id.catalog_list);
		waitFor(() -> rows(answers) == 2);
		ActivityJumpControl.getInstance(a).gotoLawerAlbum(7);
		LawerAlbumActivity album = Robolectric.buildActivity(LawerAlbumActivity.class, next(a)).setup().get();
		// The album grid holds one picture for lawyer 7, and the title is built from the lawyer's
		// name.
		waitFor(() -> ((android.widget.GridView) album.findViewById(R.id.lawer_items)).getCount() == 1);
		assertEquals("周敏律师的相册", ((TextView) album.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void unreadableListShowsTheFailureView() {
		// An unescaped & in a lawyer's MAP value makes the XML answer unreadable, so the list
		// shows its failure view instead of rows.
		row("lawyers", "UserID", "2").put("MAP", "39.915-116.404_北京市东城区A&B座");
		DHZiXunActivity2_old a = Robolectric.buildActivity(DHZiXunActivity2_old.class).setup().get();
		waitFor(() -> a.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
	}
}
