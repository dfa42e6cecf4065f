/*
 * Covers the share dialog opened from a thread, from the personal tab and on its own. SMS and
 * email intents carry the thread link. The WeChat share fails until an identity and a login are
 * present, and then adds a points row. The collect entry saves the thread, flips its label and
 * fills the collect list. The umeng.identity system property is set before the successful share,
 * and noIdentity clears it after each test so that later tests start without one.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.dbi.CollectActivity;
import com.dalnolia.db.biz.ThreadCollectDB;
import com.dalnolia.dialog.ShareDialog;
import com.dalnolia.model.bbsEntity.ThreadDetail_Base;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class ShareTest extends AppTest {

	/**
	 * Each share action taps the button again and takes the dialog shown last, which is the one
	 * this tap opened.
	 */
	private static Dialog share(ThreadContentActivity a) {
		a.findViewById(R.id.threadcontent_share).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@After
	public void noIdentity() {
		System.clearProperty("umeng.identity");
	}

	@Test
	public void sharesThreadLinkAndSavesIt() {
		ThreadContentActivity a = ThreadContentTest.open(3, null);
		share(a).findViewById(R.id.action_share_sms).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS body is the thread title, a colon and the mobile link built from thread id 3.
		assertEquals("新修订的公司法七月起施行:http://m.dalnolia.com.cn/a3.html", sms.getStringExtra("sms_body"));
		share(a).findViewById(R.id.action_share_email).performClick();
		Intent email = shadowOf(a).getNextStartedActivity();
		assertEquals("mailto:", email.getDataString());
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("http://m.dalnolia.com.cn/a3.html"));

		share(a).findViewById(R.id.action_share_weixin_friend).performClick();
		// With no identity and no login, the WeChat share ends in a toast that carries error code
		// -101.
		waitFor(() -> "分享失败[-101] 没有授权".equals(latestToast()));
		System.setProperty("umeng.identity", "wx1|小张|http://ardapp.dalnolia.com.cn/img/face1.png");
		loginAs("1");
		share(a).findViewById(R.id.action_share_weixin_friend).performClick();
		// The jifen Date column holds yyyy-MM-dd text, so the wait ends only when user 1 has a
		// WorkType 6 row dated today and the success toast is shown.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		waitFor(() -> "分享成功".equals(latestToast()) && StubServer.start().data().where("jifen", "WorkType", "6").stream()
				.anyMatch(r -> "1".equals(r.get("UserID")) && today.equals(r.get("Date"))));

		share(a).findViewById(R.id.action_collect).performClick();
		assertEquals("保存成功", latestToast());
		assertTrue(new ThreadCollectDB(a).isThreadCollected(3));
		// Reopening the dialog shows the collect entry relabelled, because thread 3 is now stored
		// in ThreadCollectDB.
		assertEquals("取消保存", ((TextView) share(a).findViewById(R.id.action_collect)).getText().toString());

		ActivityJumpControl.getInstance(a).gotoMyCollectActivity();
		CollectActivity c = Robolectric.buildActivity(CollectActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView list = (ListView) c.findViewById(R.id.collect_listview);
		assertEquals("新修订的公司法七月起施行", ((ThreadDetail_Base) list.getItemAtPosition(0)).getTitle());
		// Tapping the first collected row starts a screen whose "thread" extra must still carry id
		// 3.
		shadowOf(list).performItemClick(0);
		assertEquals(3, ((ThreadDetail_Base) shadowOf(c).getNextStartedActivity().getSerializableExtra("thread")).getThreadID());
	}

	@Test
	public void personalCentreOpensCollectHistoryAndSharesTheApp() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.main_tab_user).performClick();
		a.findViewById(R.id.mycollect).performClick();
		assertEquals(MyCollectNewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.myhistroy).performClick();
		assertEquals(MyHistyoyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Two rounds show that the app-share dialog opens again after an SMS pick has closed it.
		for (int i = 0; i < 2; i++) {
			a.findViewById(R.id.myshare).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.findViewById(R.id.action_share_sms).performClick();
			assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("sms_body").contains("http://m.dalnolia.com.cn/"));
			assertTrue(!dialog.isShowing());
		}
	}

	@Test
	public void shareDialogWithoutAThreadOpens() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Dialog bare = new ShareDialog(a);
		bare.show();
		assertTrue(bare.isShowing());
		Dialog noItem = new ShareDialog(a, null, null, null, "0");
		noItem.show();
		assertTrue(noItem.isShowing());
	}
}
