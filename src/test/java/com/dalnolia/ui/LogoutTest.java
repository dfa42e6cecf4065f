/*
 * Checks the logout path from start to finish. A logged-in user confirms logout on the settings
 * screen. After that the stored user is gone, the settings screen finishes, the server's token for
 * the user no longer matches the one held before, and the main screen shows its guest panel again.
 * A settings screen built afterwards hides its logout button.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.model.userEntity.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LogoutTest extends AppTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void logoutForgetsTheUserEndsTheTokenAndTheCentreShowsTheGuest() {
		// The returned user keeps the token it got at login, so it can later be compared with the
		// users row to see that logout changed the server copy.
		User user = loginAs("1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View guest = main.findViewById(R.id.linear_unlogin);
		// The guest panel is hidden while logged in; the same view object is polled after logout,
		// so the main screen must update it in place.
		assertEquals(View.GONE, guest.getVisibility());

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.VISIBLE, setting.findViewById(R.id.tuichubutton).getVisibility());
		setting.findViewById(R.id.tuichubutton).performClick();
		assertEquals("确定退出登录?", latestDialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertNull(UserManager.getUserManager(app).getUser());
		assertTrue(setting.isFinishing());
		// The server-side token change is awaited rather than asserted at once. The guest panel
		// check that follows waits the same way.
		waitFor(() -> !user.getUsertoken().equals(row("users", "UserID", "1").get("Token")));
		waitFor(() -> guest.getVisibility() == View.VISIBLE);

		setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.GONE, setting.findViewById(R.id.tuichubutton).getVisibility());
	}
}
