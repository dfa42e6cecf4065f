/*
 * Exercises the settings screen. Each test builds a new SettingActivity, taps one control and
 * checks where its effect lands: the "config" shared preferences, the two push SDKs, the window
 * brightness, the stored word size, the history database, or the toast, dialog or activity it
 * brings up. Two checks reach past the screen. The push test reruns the splash screen to see the
 * stored switches applied at start-up. The night-mode test builds a second screen to see the
 * setting carried over.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.StartTest;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.commontools.ScreenManager;
import com.dalnolia.db.HistoryService;
import com.dalnolia.model.bbsEntity.ThreadDetail_Base;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class SettingTest extends AppTest {
	/**
	 * The Robolectric application; preferences, push state and system settings are read and
	 * written through it rather than through an activity.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs the full create/start/resume sequence, so each call gives a new screen that reads the
	 * settings stored at that moment.
	 */
	private SettingActivity setting() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void pushSwitchesAreStoredAndTheNextStartHonoursThem() {
		SettingActivity s = setting();
		s.findViewById(R.id.slipButton2).performClick();
		s.findViewById(R.id.sb_jpush).performClick();
		SharedPreferences config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
		assertFalse(config.getBoolean("ispush", true));
		assertFalse(config.getBoolean("isJPush", true));
		// Both pushes are switched on directly before the splash runs, so their later off state
		// can only come from start-up reading the stored false flags.
		PushAgent.getInstance(app).enable();
		JPushInterface.resumePush(app);
		StartTest.splash();
		assertFalse(PushAgent.getInstance(app).isEnabled());
		assertTrue(JPushInterface.isPushStopped(app));
		// Tapping the same switches again turns both SDKs back on at once, with no restart needed.
		s.findViewById(R.id.slipButton2).performClick();
		s.findViewById(R.id.sb_jpush).performClick();
		assertTrue(PushAgent.getInstance(app).isEnabled());
		assertFalse(JPushInterface.isPushStopped(app));
	}

	@Test
	public void nightModeDimsTheScreenAndIsReadByTheReaders() {
		SettingActivity s = setting();
		s.findViewById(R.id.slipButton1).performClick();
		assertTrue(ScreenManager.isScreenNight(app));
		assertEquals(0.09f, s.getWindow().getAttributes().screenBrightness, 0.001f);
		// A newly built screen is already dim, so the night setting is applied when an activity is
		// created, not only when the switch is tapped.
		assertEquals(0.09f, setting().getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void withNightModeOffTheScreenKeepsTheSystemBrightness() {
		// System brightness runs from 0 to 255, and 102 / 255 = 0.4, which is the window
		// brightness expected while night mode is off.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
		SettingActivity s = setting();
		assertEquals(0.4f, s.getWindow().getAttributes().screenBrightness, 0.001f);
		// Turning night mode on and then off again must bring back that same 0.4 and not leave the
		// dimmed 0.09.
		s.findViewById(R.id.slipButton1).performClick();
		s.findViewById(R.id.slipButton1).performClick();
		assertEquals(0.4f, s.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void theChosenWordSizeIsStoredAndShown() {
		SettingActivity s = setting();
		s.findViewById(R.id.setting_wordsize).performClick();
		// The word-size picker is a dialog; choosing the big option and confirming stores index 1
		// and updates the label on the settings screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.rb_wordsize_big).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals("大", ((TextView) s.findViewById(R.id.setting_wordsize_chose)).getText().toString());
		assertEquals(1, UserManager.getUserManager(app).getUserSettingWordSize());
	}

	@Test
	public void clearingTheCacheEmptiesTheHistory() throws Exception {
		HistoryService history = new HistoryService(app);
		ThreadDetail_Base thread = new ThreadDetail_Base();
		thread.setThreadID(5);
		thread.setTitle("离婚时婚后购买的房产如何分割？");
		// One history row is written first, so a count of zero afterwards shows that clearing the
		// cache really removed data.
		history.insert(thread, false);
		setting().findViewById(R.id.setting_cache).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The clear completes only after idle(), so the toast and the row count are read after it.
		idle();
		assertEquals("已清空缓存", latestToast());
		assertEquals(0, history.getCount());
	}

	@Test
	public void theUpdateCheckSaysThereIsNone() {
		setting().findViewById(R.id.setting_update).performClick();
		waitFor(() -> "没有更新".equals(latestToast()));
		// The no-update toast alone is not enough: the dialog shown last during the check must
		// also be closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aboutShowsTheVersion() {
		setting().findViewById(R.id.setting_about).performClick();
		// The about screen is built from the intent that the settings screen started, so any
		// extras it passes reach AboutActivity.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("版本号：V" + TieXueAndroidApplication.appVersionName,
				((TextView) about.findViewById(R.id.about_version)).getText().toString());
	}

	@Test
	public void feedbackAsksAGuestToLogIn() {
		// A guest is sent to the login screen; once logged in, the same tap starts no activity and
		// the feedback SDK logs under FeedbackAgent instead.
		setting().findViewById(R.id.setting_fallback).performClick();
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		loginAs("1");
		setting().findViewById(R.id.setting_fallback).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(ShadowLog.getLogsForTag("FeedbackAgent").isEmpty());
	}
}
