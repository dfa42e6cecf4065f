/*
 * Walks the personal tab on the main screen from guest to logged-in user 2. As a guest, the guest
 * panel shows and its login button opens the login screen. After login, a changed Gold value and
 * the refresh broadcast must redraw the tab with name, certification, grade, the consult label,
 * the profit entry and the balance. Each entry must then start its own screen, and the share
 * dialog must open twice.
 */
package com.dalnolia.ui.base;

import static com.dalnolia.ui.LoginTest.next;
import static com.dalnolia.ui.LoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PersonalCentreTest extends AppTest {

	@Test
	public void guestThenLoginRefreshesTheTab() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		m.findViewById(R.id.main_tab_user).performClick();
		idle();
		assertEquals(View.VISIBLE, m.findViewById(R.id.linear_unlogin).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.relative_login).getVisibility());
		m.findViewById(R.id.user_login).performClick();
		assertEquals(".ui.UserLoginActivity", next(m));

		loginAs("2");
		// Gold is changed on the server before the broadcast, so seeing 900元 shows that the tab
		// fetched the user again rather than keeping old data.
		row("users", "UserID", "2").put("Gold", "900");
		m.sendBroadcast(new Intent("cn.abel.action.broadcast"));
		waitFor(() -> "900元".equals(text(m, R.id.user_gold)));
		assertEquals(View.GONE, m.findViewById(R.id.linear_unlogin).getVisibility());
		assertEquals("李娜律师", text(m, R.id.user_login_name));
		assertEquals("认证律师", text(m, R.id.isconfirmed));
		assertEquals("4", text(m, R.id.user_grade));
		assertEquals("我的解答", text(m, R.id.personal_myconsult_text));
		assertEquals(View.VISIBLE, m.findViewById(R.id.myprofit).getVisibility());
		m.findViewById(R.id.user_zhanghu_jine).performClick();
		Intent yue = shadowOf(m).getNextStartedActivity();
		// The balance screen receives the gold amount as a string extra.
		assertEquals("900", yue.getStringExtra("gold"));
		// Entries and screens are paired by index.
		int[] entries = { R.id.setting_user_header_imgview, R.id.user_zhanghu_jifen, R.id.myprofit, R.id.mysetting,
				R.id.myconsult, R.id.mycollect, R.id.myhistroy };
		String[] screens = { ".ui.UserCenterActivity", ".ui.MyJiFenActivity", ".commontools.MyProfitMainActivity",
				".ui.SettingActivity", ".ui.MyZiXunActivity", ".ui.MyCollectNewActivity", ".ui.MyHistyoyActivity" };
		for (int i = 0; i < entries.length; i++) {
			m.findViewById(entries[i]).performClick();
			assertEquals(screens[i], next(m));
		}
		// The share dialog is dismissed after each round, so the second tap must show it again.
		for (int i = 0; i < 2; i++) {
			m.findViewById(R.id.myshare).performClick();
			idle();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			ShadowDialog.getLatestDialog().dismiss();
		}
	}
}
