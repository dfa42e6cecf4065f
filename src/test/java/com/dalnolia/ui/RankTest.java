/*
 * Opens the lawyer ranking with a saved location and checks three things: the user's own rank, the
 * distance shown for the first lawyer, and what its map and call buttons start. The list is then
 * paged with load-more until the end-of-list toast, and a refresh brings it back to the first
 * page. A second test makes one load-more fail through an outage row and shows that the same page
 * is requested again and arrives.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalnolia.ConsultTest;
import com.dalnolia.R;
import com.dalnolia.commontools.MapLocationActivity;
import com.dalnolia.utils.SharedPreferencesHelper;
import com.dalnolia.widget.XListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** L5: this week's ranking, my rank, distance, map and call buttons, paging and refresh. */
public class RankTest extends ConsultTest {

	@Test
	public void rankingWithMyRankDistanceMapAndCall() {
		loginAs("2");
		// The location is saved before the screen opens. The first lawyer's distance, shown as
		// 1.25km, and the map's lat1 both come from it.
		SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication());
		prefs.putStringValue("lat", "39.904");
		prefs.putStringValue("long", "116.407");
		LvshiPaiHangActivity a = Robolectric.buildActivity(LvshiPaiHangActivity.class).setup().get();
		XListView list = (XListView) a.findViewById(R.id.lvshi_paihang);
		// Waits for both the first page of 10 rows and the "my rank" text, since they may arrive
		// separately.
		waitFor(() -> rows(list) == 10 && ((TextView) a.findViewById(R.id.right_wenzi)).length() > 0);
		assertEquals("我的排名:1", ((TextView) a.findViewById(R.id.right_wenzi)).getText().toString());

		// Adapter position 1 is the first lawyer, because position 0 is the list header.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("北京李娜律师", ((TextView) first.findViewById(R.id.layer_name)).getText().toString());
		assertEquals("1.25km", ((TextView) first.findViewById(R.id.layer_distance)).getText().toString());
		first.findViewById(R.id.layer_map).performClick();
		Intent map = next(a);
		assertEquals(MapLocationActivity.class.getName(), name(map));
		assertEquals(39.904, map.getDoubleExtra("lat1", 0), 0.0001);
		assertEquals(39.915, map.getDoubleExtra("lat2", 0), 0.0001);
		first.findViewById(R.id.layer_call).performClick();
		Intent call = next(a);
		assertEquals(DHZiXunActivity3.class.getName(), name(call));
		assertEquals("13800000002", call.getStringExtra("PhoneNo"));

		// Pages go from 10 to 14 rows. The next load-more finds nothing more and shows the
		// end-of-list toast.
		a.onLoadMore();
		waitFor(() -> rows(list) == 14);
		a.onLoadMore();
		waitFor(() -> "加载完成，没有符合条件的记录了".equals(latestToast()));
		a.onRefresh();
		list.measure(480, 800);
		list.layout(0, 0, 480, 800);
		// The refresh replaces the list with the first page of 10 rows.
		waitFor(() -> rows(list) == 10);
	}

	@Test
	public void failedLoadMoreStopsAndAsksThatPageAgain() {
		LvshiPaiHangActivity a = Robolectric.buildActivity(LvshiPaiHangActivity.class).setup().get();
		XListView list = (XListView) a.findViewById(R.id.lvshi_paihang);
		waitFor(() -> rows(list) == 10);
		// The last adapter position is the footer, whose hint text shows the load-more state.
		View more = list.getAdapter().getView(list.getCount() - 1, null, list);
		TextView hint = (TextView) more.findViewById(R.id.xlistview_footer_hint_textview);
		// An outage row for the ranking path makes the server fail that request. The hint going
		// back to its idle "查看更多" text shows that the failed load has ended.
		StubServer.start().data().insert("outages", null, Map.of("Path", "/ELaw/QueryLawyerRank.aspx"));
		more.performClick();
		waitFor(() -> "查看更多".equals(hint.getText().toString()));
		StubServer.start().data().table("outages").clear();
		// After the outage is cleared, the same page is asked for again and brings the list to 14.
		more.performClick();
		waitFor(() -> rows(list) == 14);
	}
}
