/*
 * Each tile is judged by the activity it starts and that activity's "type" extra. The five search
 * tiles share SearchWSActivity and differ only by this extra, while the calculators and lists get
 * none.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.calculator.LawSuitActivity;
import com.dalnolia.calculator.PersonTax;
import com.dalnolia.commontools.FalvZixunListActivity;
import com.dalnolia.commontools.FindLayerListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The tools tab (page 1 of the main screen) and 常用工具 open each tool's screen. */
public class ToolsTabTest extends AppTest {

	/**
	 * Returns the next started intent, or null when the tap started nothing.
	 */
	private static Intent tap(Activity a, int tile) {
		a.findViewById(tile).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertOpens(Activity a, int tile, Class<?> screen, String type) {
		Intent next = tap(a, tile);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertEquals(type, next.getStringExtra("type"));
	}

	@Test
	public void toolsTabOpensEachToolWithItsSearchType() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_discuz).performClick();
		idle();
		assertEquals(1, main.viewPager.getCurrentItem());
		// Queued starts are cleared first, so nothing started while switching tabs is taken as a
		// tile's result.
		shadowOf(main).clearNextStartedActivities();

		assertOpens(main, R.id.tv_fygg, SearchWSActivity.class, "1");
		assertOpens(main, R.id.tv_zxxx, SearchWSActivity.class, "2");
		assertOpens(main, R.id.tv_cpws, SearchWSActivity.class, "3");
		assertOpens(main, R.id.tv_fgdq, SearchWSActivity.class, "9");
		assertOpens(main, R.id.tv_wsmb, SearchWSActivity.class, "10");
		assertOpens(main, R.id.tv_gsjs, PersonTax.class, null);
		assertOpens(main, R.id.tv_ssfjs, LawSuitActivity.class, null);
		assertOpens(main, R.id.tv_lscx, FindLayerListActivity.class, null);
		// 法律咨询 goes through the host's OnFuwuClicked
		assertOpens(main, R.id.tv_flzx, FalvZixunListActivity.class, null);
		// This tile starts no activity.
		assertNull(tap(main, R.id.tv_ajjd));
	}

	@Test
	public void toolsScreenSharesTheTilesAndGoesBack() {
		// CommonToolsActivity uses the same tile ids, so one tile is enough to show it shares the
		// tab's wiring.
		CommonToolsActivity a = Robolectric.buildActivity(CommonToolsActivity.class).setup().get();
		assertOpens(a, R.id.tv_zxxx, SearchWSActivity.class, "2");
		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());
	}
}
