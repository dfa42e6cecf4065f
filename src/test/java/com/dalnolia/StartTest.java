/*
 * Drives the splash screen and what follows it: the server's domain setting, the channel cache,
 * the city table service, the stored location and the main screen's pages. Each test builds
 * StartLogoActivity, lets the main looper run, then checks shared preferences, the database,
 * static fields or the next started activity. The two Geocoder shadows feed fixed addresses to the
 * location steps. The static domain fields are reset in a finally block, because they outlive a
 * single test.
 */
package com.dalnolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalnolia.commontools.BookHomeActivity;
import com.dalnolia.commontools.Constants;
import com.dalnolia.commontools.DataBaseHelper;
import com.dalnolia.commontools.UpdateCityService;
import com.dalnolia.titlebar.ChannelDao;
import com.dalnolia.titlebar.ChannelItem;
import com.dalnolia.ui.LawMainFragment;
import com.dalnolia.ui.MainActivity;
import com.dalnolia.ui.base.LeftMainMenuFragment;
import com.dalnolia.utils.SharedPreferencesHelper;
import com.dalnolia.view.CommonToolsFragment;
import com.dalnolia.view.NewsFragment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class StartTest extends AppTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferencesHelper sph = SharedPreferencesHelper.getInstance(app);

	/**
	 * setup() takes the splash through create, start and resume.
	 */
	public static StartLogoActivity splash() {
		return Robolectric.buildActivity(StartLogoActivity.class).setup().get();
	}

	/** The animation and the 3 s timer of the splash. */
	public static Intent afterSplash() {
		// Five seconds of looper time cover the splash's 3 s timer with some margin, so the
		// timer's start of the next activity has happened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void splashTakesTheDomainAndLeadsToMainWithFourPages() {
		// With the first-launch flag off, the splash is expected to lead to MainActivity.
		sph.putBooleanValue("isFirstIn", false);
		// a channel table from before the "推荐" row is dropped
		new ChannelDao(app).addCache(new ChannelItem(102, "法治", 0, 1));
		// The server's setting row gets a new value; the app is expected to store it with a
		// trailing slash added.
		row("settings", "Name", "DomainAddress").put("Value", "dalnolia.net");
		try {
			splash();
			// The cached channel row is gone right after setup, so clearing the cache does not
			// wait for any network answer.
			assertTrue(new ChannelDao(app).listCache(null, null).isEmpty());
			waitFor(() -> "dalnolia.net/".equals(TieXueAndroidApplication.BASE_DOMAIN));
			assertEquals("dalnolia.net/", TieXueAndroidApplication.BASE_DOMAIN_ZX);
		} finally {
			// These fields are static and survive into later tests, so they go back to their usual
			// values even if an assertion fails.
			TieXueAndroidApplication.BASE_DOMAIN = "dalnolia.com.cn/";
			TieXueAndroidApplication.BASE_DOMAIN_ZX = "148365.com/";
		}
		Intent next = afterSplash();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Class<?>[] pages = { LawMainFragment.class, CommonToolsFragment.class, NewsFragment.class,
				LeftMainMenuFragment.class };
		// Exactly four pages, in the order of the pages array, each checked by its fragment class.
		assertEquals(pages.length, main.viewPager.getAdapter().getCount());
		for (int i = 0; i < pages.length; i++) {
			assertEquals(pages[i], ((FragmentPagerAdapter) main.viewPager.getAdapter()).getItem(i).getClass());
		}
		main.findViewById(R.id.main_tab_user).performClick();
		assertEquals(MainActivity.TAB_User, main.viewPager.getCurrentItem());
	}

	@Test
	public void aShortCityTableIsFilledFromTheShippedList() {
		splash();
		// The splash starts UpdateCityService when the city table is short. Robolectric only
		// records the start, so the service is built and run by hand.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(UpdateCityService.class.getName(), intent.getComponent().getClassName());
		Service service = Robolectric.buildService(UpdateCityService.class, intent).create().startCommand(0, 1).get();
		// The table is filled off the main thread; stopSelf marks the end.
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		SQLiteDatabase db = new DataBaseHelper(app, "fayi.db", null, Constants.DataVersion).getReadableDatabase();
		// Row count equals Constants.dataNum once the shipped list is loaded, and a known area
		// name appears exactly once.
		assertEquals(Constants.dataNum, DatabaseUtils.queryNumEntries(db, "city"));
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "city", "AreaName=?", new String[] { "西双版纳" }));
		db.close();
		// A second splash over the now full table starts no service.
		splash();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Implements(Geocoder.class)
	public static class HangzhouGeocoder {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setLocality("杭州市");
			address.setAdminArea("浙江省");
			address.setAddressLine(0, "浙江省杭州市西湖区");
			return Arrays.asList(address);
		}
	}

	@Test
	@Config(shadows = HangzhouGeocoder.class)
	public void theLocatedCityIsStored() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is enabled before the splash is built so that a location listener is
		// registered for it.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		splash();
		// 30.25, 120.16 resolve through the shadow to 杭州市 in 浙江省.
		fix(lm, 30.25, 120.16);
		assertEquals("杭州市", sph.getString("city", null));
		// channelCity is the city without its trailing 市: 杭州市 becomes 杭州.
		assertEquals("杭州", sph.getString("channelCity", null));
		assertEquals("浙江省", sph.getString("loctionCity", null));
		// Coordinates are stored as their decimal strings, and the latitude is also copied to the
		// static BookHomeActivity.lat1.
		assertEquals("30.25", sph.getString("lat", null));
		assertEquals("120.16", sph.getString("long", null));
		assertEquals(30.25, BookHomeActivity.lat1, 0);
	}

	@Implements(Geocoder.class)
	public static class ProvinceOnlyGeocoder extends HangzhouGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setAdminArea("广东省");
			return Arrays.asList(address);
		}
	}

	private static void fix(LocationManager lm, double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// The time is set to now; idle() then delivers the fix to the listener on the main looper.
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(location);
		idle();
	}

	@Test
	@Config(shadows = ProvinceOnlyGeocoder.class)
	public void aFixWithOnlyTheProvinceIsStored() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		splash();
		fix(lm, 23.13, 113.26);
		assertEquals("广东省", sph.getString("loctionCity", null));
		assertEquals("23.13", sph.getString("lat", null));
		// With no locality, the province and coordinates are still stored, but no channelCity is
		// written.
		assertNull(sph.getString("channelCity", null));
	}

	@Test
	public void aClosedSplashTakesNoMoreFixes() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Taking the splash through destroy must unregister its listener: a later fix stores no
		// latitude.
		Robolectric.buildActivity(StartLogoActivity.class).setup().pause().stop().destroy();
		fix(lm, 23.13, 113.26);
		assertNull(sph.getString("lat", null));
	}
}
