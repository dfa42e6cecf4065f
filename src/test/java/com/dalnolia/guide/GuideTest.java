/*
 * Follows the first start: the splash leads to the guide, paging to pages 2 and 3 starts their
 * animations, and the enter button stores that the first start is over, starts the main screen and
 * finishes the guide. A second splash then goes straight to the main screen, so the guide is shown
 * once.
 */
package com.dalnolia.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.StartTest;
import com.dalnolia.ui.MainActivity;
import com.dalnolia.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GuideTest extends AppTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void theFirstStartShowsTheGuideOnceAndItsLastPageEntersMain() {
		StartTest.splash();
		Intent intent = StartTest.afterSplash();
		assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		pager.setCurrentItem(1);
		assertNotNull(guide.findViewById(R.id.lead2_text4).getAnimation());
		pager.setCurrentItem(2);
		assertNotNull(guide.findViewById(R.id.lead3_image).getAnimation());

		guide.findViewById(R.id.lead_enter).performClick();
		// Passing true as the default makes the check fail unless isFirstIn was really written as
		// false.
		assertFalse(SharedPreferencesHelper.getInstance(app).getBooleanValue("isFirstIn", true));
		// The main screen is read from the application's started-activity queue, not the guide's.
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());

		// The flag is now false, so this second start skips the guide.
		StartTest.splash();
		assertEquals(MainActivity.class.getName(), StartTest.afterSplash().getComponent().getClassName());
	}
}
