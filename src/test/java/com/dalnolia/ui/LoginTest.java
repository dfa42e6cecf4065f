/*
 * Tests password login, the messages for empty or wrong input and third-party login. It also holds
 * the static helpers other test classes import: stored reads the saved user, next gives the short
 * class name of the screen started last, and login fills in and submits the login form.
 * Third-party login reads the umeng.identity system property, which noIdentity clears after each
 * test.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.model.userEntity.User;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTest {

	public static User stored() {
		// Returns null when no user is stored, as emptyFieldsAndWrongPasswordRefused relies on.
		return UserManager.getUserManager(RuntimeEnvironment.getApplication()).getUser();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The class name of the screen the activity started last. */
	public static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// getNextStartedActivity also takes the intent off the queue, so a second call sees the
		// next one or null.
		return i == null ? null : i.getComponent().getShortClassName();
	}

	/** Types phone and password into the login screen and taps 登录. */
	public static UserLoginActivity login(String phone, String password) {
		UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		type(a, R.id.l_userName, phone);
		type(a, R.id.l_passwd, password);
		a.findViewById(R.id.tologin).performClick();
		return a;
	}

	@After
	public void noIdentity() {
		// System properties last for the whole JVM, so without this a set identity would leak into
		// later tests.
		System.clearProperty("umeng.identity");
	}

	@Test
	public void phoneAndPasswordLogIn() {
		UserLoginActivity a = login("13800000002", "123456");
		// The login screen finishes only once the login succeeds.
		waitFor(a::isFinishing);
		User u = stored();
		Map<String, String> r = row("users", "UserID", "2");
		assertEquals(r.get("Token"), u.getUsertoken());
		// The stored token matches the users row and starts with the user ID and "_".
		assertTrue(u.getUsertoken().startsWith("2_"));
		assertEquals("李娜律师", u.getUserName());
		assertEquals("1", u.getUserType());
		assertEquals("860", u.getGold());
		// A successful login sends this action as its first broadcast.
		assertEquals("cn.abel.action.broadcast",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void emptyFieldsAndWrongPasswordRefused() {
		UserLoginActivity a = login("", "123456");
		assertEquals("请输入手机号！", latestDialogMessage());
		a = login("13800000002", " ");
		// A password of one space counts as empty.
		assertEquals("请输入密码！", latestDialogMessage());
		a = login("13800000002", "654321");
		waitFor(() -> "密码错误".equals(latestDialogMessage()));
		assertFalse(a.isFinishing());
		// A wrong password keeps the screen open and stores no user.
		assertNull(stored());
	}

	@Test
	public void thirdPartyLogIn() {
		UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		a.findViewById(R.id.login_wx).performClick();
		// With no identity set, authorization fails.
		waitFor(() -> "授权失败...".equals(latestToast()));
		// The identity is open ID, name and avatar URL, joined by "|".
		System.setProperty("umeng.identity", "wx-77|微信小王|http://ardapp.dalnolia.com.cn/img/wx77.png");
		a.findViewById(R.id.login_wx).performClick();
		waitFor(() -> "登录成功！".equals(latestDialogMessage()));
		// The new user row is keyed by that open ID and takes the given name.
		Map<String, String> r = row("users", "OpenID", "wx-77");
		assertEquals("微信小王", r.get("UserName"));
		assertEquals(r.get("Token"), stored().getUsertoken());
		assertEquals("微信小王", stored().getUserName());
	}
}
