/*
 * Drives the main screen through its startup work. It merges channels fetched from the stub server
 * into the cached user channels, fetches the boot ad that the next splash shows, stays up when no
 * ad exists, and exits on a second back press. The splash tests need a set order: the main screen
 * downloads the ad image to StartLogoActivity.filepath, the first-run flag is cleared, and only
 * then is a splash built through StartTest.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.StartLogoActivity;
import com.dalnolia.StartTest;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.titlebar.AppApplication;
import com.dalnolia.titlebar.ChannelDao;
import com.dalnolia.titlebar.ChannelItem;
import com.dalnolia.titlebar.ChannelManage;
import com.dalnolia.utils.SharedPreferencesHelper;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class MainTest extends AppTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void serverChannelsJoinTheUserChannels() {
		ChannelDao dao = new ChannelDao(app);
		// Three cached channels: two selected ones that keep their place, and an unselected id 999
		// that the expected result no longer holds.
		dao.addCache(new ChannelItem(-1, "推荐", 0, 1));
		dao.addCache(new ChannelItem(102, "法治", 1, 1));
		dao.addCache(new ChannelItem(999, "旧栏目", 0, 0));
		main();
		// The merge is awaited by the cache reaching eight rows: the two kept user channels plus
		// six channels from the server.
		waitFor(() -> dao.listCache(null, null).size() == 8);
		StringBuilder sb = new StringBuilder();
		for (ChannelItem c : ChannelManage.getManage(AppApplication.getApp().getSQLHelper()).getAllChannel()) {
			// Each channel is written as id, name, selected flag and order id, so "102法治11" reads
			// id 102, selected 1, order 1.
			sb.append(c.getId()).append(c.getName()).append(c.getSelected()).append(c.getOrderId()).append(' ');
		}
		// The selected channels come first in their cached order, then the unselected server
		// channels with order ids counting up from 0.
		assertEquals("-1推荐10 102法治11 101要闻00 103社会01 104案例02 105普法03 106本地04 118视频05 ",
				sb.toString());
	}

	/** Lets the main screen fetch the boot ad, then opens the splash of the next start. */
	private StartLogoActivity nextStartAfterTheAd() {
		// The ad path is set before the main screen starts so the download lands where the test
		// then waits for the file.
		StartLogoActivity.filepath = Environment.getExternalStorageDirectory() + "/Efawu/BootPage/bootpagead.png";
		main();
		waitFor(() -> new File(StartLogoActivity.filepath).exists());
		// The first-run flag is cleared so the splash built next runs as a later start, not the
		// first one.
		SharedPreferencesHelper.getInstance(app).putBooleanValue("isFirstIn", false);
		return StartTest.splash();
	}

	@Test
	public void theSplashShowsTheFetchedAdAndItsTapOpensTheThread() {
		StartLogoActivity splash = nextStartAfterTheAd();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_jump).getVisibility());
		splash.findViewById(R.id.iv_bootpage).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ThreadContentActivity.class.getName(), next.getComponent().getClassName());
		// The thread id handed on must equal the HumorID of the stub's boot ad row.
		assertEquals(Integer.parseInt(row("bootads", "HumorID", "1").get("HumorID")), next.getIntExtra("threadid", 0));
		assertEquals("StartLogoActivity", next.getStringExtra("fromWhere"));
		assertTrue(splash.isFinishing());
		// No further screen follows the splash once the ad has been tapped.
		assertNull(StartTest.afterSplash());
	}

	@Test
	public void anAdPastItsEndTimeIsNotShown() {
		// Moving the ad's end time into the past makes the splash hide its jump view and go
		// straight on to the main screen.
		row("bootads", "HumorID", "1").put("EndTime", "2021-01-01 00:00:00");
		StartLogoActivity splash = nextStartAfterTheAd();
		assertEquals(View.GONE, splash.findViewById(R.id.iv_jump).getVisibility());
		assertEquals(MainActivity.class.getName(), StartTest.afterSplash().getComponent().getClassName());
	}

	@Test
	public void anEmptyAdListKeepsTheMainScreenUp() {
		StubServer.start().data().table("bootads").clear();
		// A one-element array holds the flag because the anonymous listener can capture only
		// effectively final locals.
		boolean[] answered = new boolean[1];
		TieXueAndroidApplication.getInstance().mQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
			@Override
			public void onRequestFinished(Request<Object> request) {
				// The OR-assignment keeps the flag true once the ad request has finished, whatever
				// requests finish after it.
				answered[0] |= request.getUrl().contains("GetAdInfo");
			}
		});
		MainActivity main = main();
		waitFor(() -> answered[0]);
		assertFalse(main.isFinishing());
		// With no ads returned, no ad picture address is stored in the preferences.
		assertEquals("", SharedPreferencesHelper.getInstance(app).getString("AdPicUrl", ""));
	}

	@Test
	public void backTwiceExits() {
		MainActivity main = main();
		// The same down event is sent twice: the first only shows a toast and leaves the screen
		// up, the second finishes it.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出E法务", latestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}
}
