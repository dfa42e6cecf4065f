/*
 * search opens the search screen with a type extra, types the query, taps search and waits for the
 * loading view to hide. rows renders every result as "title date", and open taps a result and
 * returns the intent it starts. Each test checks a type's results and the detail screen a result
 * opens: a document, an announcement or a debtor.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.commontools.AnnouncementDetailActivity;
import com.dalnolia.commontools.ZhixingInfoDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The searches of the tools tab by type, and the announcement, debtor and document each result opens. */
public class LegalSearchTest extends AppTest {

	private SearchWSActivity search(String type, String query) {
		SearchWSActivity a = Robolectric.buildActivity(SearchWSActivity.class,
				new Intent().putExtra("type", type)).setup().get();
		((EditText) a.findViewById(R.id.et_ws_search)).setText(query);
		a.findViewById(R.id.btn_ws_search).performClick();
		// The loading view going GONE marks the end of the search, with or without results.
		waitFor(() -> a.findViewById(R.id.view_loading).getVisibility() == View.GONE);
		return a;
	}

	private static List<String> rows(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.lv_ws_search);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			// Each row view comes from the adapter itself, so every result is read, not only those
			// on screen.
			rows.add(text(row, R.id.tv_search_title) + " " + text(row, R.id.tv_search_time));
		}
		return rows;
	}

	/** Taps a result row and returns the screen it asks for. */
	private static Intent open(Activity a, int position) {
		ListView lv = (ListView) a.findViewById(R.id.lv_ws_search);
		lv.performItemClick(null, position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		// Reads through the window's decor view so the title bar is found too.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void documentSearchOpensTheDocument() {
		SearchWSActivity a = search("3", "借贷");
		// Type "3" titles the screen "裁判文书".
		assertEquals("裁判文书", text(a, R.id.title));
		assertEquals(List.of("张某与李某民间借贷纠纷一审民事判决书 2015-03-12"), rows(a));

		Intent next = open(a, 0);
		assertEquals(ThreadContentActivity.class.getName(), next.getComponent().getClassName());
		// The document opens in the thread screen with the int threadid 7001, and the type "3"
		// passes through.
		assertEquals(7001, next.getIntExtra("threadid", 0));
		assertEquals("3", next.getStringExtra("type"));
		Activity doc = Robolectric.buildActivity(ThreadContentActivity.class, next).setup().get();
		waitFor(() -> "张某与李某民间借贷纠纷一审民事判决书".equals(text(doc, R.id.threadcontent_title)));
		LinearLayout body = (LinearLayout) doc.findViewById(R.id.threadcontent_body);
		// The body has three children, and the third holds the judgment text.
		assertEquals(3, body.getChildCount());
		assertTrue(((TextView) body.getChildAt(2)).getText().toString().contains("偿还原告张某借款100000元"));
	}

	@Test
	public void eachTypeSearchesOnlyItsOwnKind() {
		// One query under types "3", "9" and "10" finds one different result each.
		assertEquals(List.of("赵某与某科技公司劳动争议一审民事判决书 2015-06-02"), rows(search("3", "劳动")));
		assertEquals(List.of("中华人民共和国劳动合同法 2012-12-28"), rows(search("9", "劳动")));
		assertEquals(List.of("劳动合同(范本) 2014-01-10"), rows(search("10", "劳动")));
		SearchWSActivity none = search("9", "物业");
		// A query with no matches shows the no-data view.
		assertEquals(View.VISIBLE, none.findViewById(R.id.view_load_nodata).getVisibility());
	}

	@Test
	public void emptyQueryIsRefused() {
		SearchWSActivity a = Robolectric.buildActivity(SearchWSActivity.class,
				new Intent().putExtra("type", "1")).setup().get();
		((EditText) a.findViewById(R.id.et_ws_search)).setText("  ");
		a.findViewById(R.id.btn_ws_search).performClick();
		assertEquals("请输入关键词!", latestToast());
		// It is refused with a toast before any search, so the loading view never shows.
		assertEquals(View.GONE, a.findViewById(R.id.view_loading).getVisibility());
	}

	@Test
	public void announcementSearchOpensTheAnnouncement() {
		SearchWSActivity a = search("1", "宏达");
		// Results run newest first, so position 1 is the April company.
		assertEquals(List.of("北京宏达物流有限公司 2015-07-01", "北京宏达建材有限公司 2015-04-08"), rows(a));

		Intent next = open(a, 1);
		assertEquals(AnnouncementDetailActivity.class.getName(), next.getComponent().getClassName());
		Activity ann = Robolectric.buildActivity(AnnouncementDetailActivity.class, next).setup().get();
		waitFor(() -> text(ann, R.id.announce_detail_title).length() > 0);
		assertEquals("起诉状副本及开庭传票", text(ann, R.id.announce_detail_title));
		assertEquals("北京宏达建材有限公司", text(ann, R.id.announce_detail_currentperson));
		assertEquals("北京市朝阳区人民法院", text(ann, R.id.announce_detail_fayuan));
		assertEquals("刊登版面:人民法院报G12版", text(ann, R.id.announce_detail_banmian));
		assertTrue(text(ann, R.id.announce_detail_content).contains("公告送达起诉状副本"));
	}

	@Test
	public void enforcementSearchOpensTheDebtorWithTheIdMasked() {
		SearchWSActivity a = search("2", "李某");
		assertEquals(List.of("李某某 2015-07-10", "李某 2015-06-01"), rows(a));

		Intent next = open(a, 1);
		assertEquals(ZhixingInfoDetailActivity.class.getName(), next.getComponent().getClassName());
		Activity zx = Robolectric.buildActivity(ZhixingInfoDetailActivity.class, next).setup().get();
		waitFor(() -> text(zx, R.id.zhixinginfo_detail_zhixingname).length() > 0);
		assertEquals("李某", text(zx, R.id.zhixinginfo_detail_zhixingname));
		// The ID number shows with four of its digits replaced by asterisks.
		assertEquals("1101011990****1234", text(zx, R.id.zhixinginfo_detail_zhengjiancode));
		assertEquals("(2015)朝执字第00123号", text(zx, R.id.zhixinginfo_detail_anhao));
		assertEquals("全部未履行", text(zx, R.id.zhixinginfo_detail_lvxingcondition));
	}

	@Test
	public void organisationCodeIsShownWhole() {
		Activity zx = Robolectric.buildActivity(ZhixingInfoDetailActivity.class,
				new Intent().putExtra("debetorid", "9002")).setup().get();
		waitFor(() -> text(zx, R.id.zhixinginfo_detail_zhixingname).length() > 0);
		assertEquals("74185296-3", text(zx, R.id.zhixinginfo_detail_zhengjiancode));
		assertEquals("王某", text(zx, R.id.zhixinginfo_detail_chargename));
		// An organization code shows whole, and the screen starts nothing else.
		assertNull(shadowOf(zx).getNextStartedActivity());
	}
}
