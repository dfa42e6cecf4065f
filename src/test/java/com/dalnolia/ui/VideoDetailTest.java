/*
 * Builds the video detail screen from a thread parsed from the videos row with HumorID 301. It
 * checks the page URL the WebView loaded, the history entry, the collect toggle, the SMS share
 * text, and that the WebView is resumed after a pause.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.db.ContentService;
import com.dalnolia.db.HistoryService;
import com.dalnolia.model.bbsEntity.ThreadDetail_Base;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class VideoDetailTest extends AppTest {

	/**
	 * Turns the server row into a ThreadDetail_Base through its JSON form, the same parse path the
	 * app code uses.
	 */
	static ThreadDetail_Base video(String humorId) throws Exception {
		return ThreadDetail_Base.parse(new JSONObject(row("videos", "HumorID", humorId)));
	}

	@Test
	public void showsVideoCollectsAndSharesItsLink() throws Exception {
		VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class,
				new Intent().putExtra("thread", video("301"))).setup().get();
		assertEquals("http://ardapp.dalnolia.com.cn/VideoMang/GetVideoContent.aspx?humroid=301",
				shadowOf((WebView) a.findViewById(R.id.web_video)).getLastLoadedUrl());
		// The first history entry of type 11 must be video 301.
		assertEquals("301", new HistoryService(a).queryByListContentByType(11).get(0).getHumorID());

		// The collect and share buttons have no ids checked here, so they are read from the
		// activity's private fields tv_ctmenu1 and tv_ctmenu2.
		TextView collect = ReflectionHelpers.getField(a, "tv_ctmenu1");
		collect.performClick();
		assertEquals("收藏成功", latestToast());
		assertEquals(1, new ContentService(a).getCountByNewsId(301));
		collect.performClick();
		assertEquals("已取消收藏", latestToast());
		assertEquals(0, new ContentService(a).getCountByNewsId(301));

		((TextView) ReflectionHelpers.getField(a, "tv_ctmenu2")).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.action_share_sms).performClick();
		assertEquals("三分钟看懂遗嘱怎么写:http://ardapp.dalnolia.com.cn/video_301.html",
				shadowOf(a).getNextStartedActivity().getStringExtra("sms_body"));
	}

	@Test
	public void theVideoPlaysOnAfterTheScreenReturns() throws Exception {
		ActivityController<VideoDetailActivity> c = Robolectric.buildActivity(VideoDetailActivity.class,
				new Intent().putExtra("thread", video("301"))).create().start();
		// Calling resume, pause and resume again mirrors leaving the screen and coming back; the
		// WebView shadow must then record an onResume call.
		c.resume().pause().resume();
		assertTrue(shadowOf((WebView) c.get().findViewById(R.id.web_video)).wasOnResumeCalled());
	}

}
