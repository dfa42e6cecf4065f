/*
 * Covers four password flows. The first is a forgotten password reset through an SMS code,
 * followed by logging in with the new password. The others are the rule that a reset needs a
 * verified code, changing the password by giving the old one, and keeping passwords that contain
 * &, + or # whole. Forms are filled with the LoginTest helpers. Results are checked in the
 * server's users table, in the locally stored user and in the dialogs shown.
 */
package com.dalnolia.ui;

import static com.dalnolia.ui.LoginTest.login;
import static com.dalnolia.ui.LoginTest.next;
import static com.dalnolia.ui.LoginTest.stored;
import static com.dalnolia.ui.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalnolia.AppTest;
import com.dalnolia.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class PasswordTest extends AppTest {

	/**
	 * The intent must carry the "phone" extra of the account being reset. The caller waits for the
	 * outcome dialog.
	 */
	private static UserResetPwd reset(Intent intent, String password) {
		UserResetPwd r = Robolectric.buildActivity(UserResetPwd.class, intent).setup().get();
		type(r, R.id.et_newpwd, password);
		r.findViewById(R.id.btn_rp_submit).performClick();
		return r;
	}

	@Test
	public void forgotPasswordThenLogInWithTheNewOne() {
		UserForgetPwdActivity f = Robolectric.buildActivity(UserForgetPwdActivity.class).setup().get();
		type(f, R.id.register_phone, "13800000001");
		f.findViewById(R.id.tv_reg_yzm).performClick();
		waitFor(() -> "发送验证码成功".equals(latestToast()));
		// Types the code the server stored for this phone in its smscodes table, so no real SMS is
		// needed.
		type(f, R.id.et_reg_yzm, row("smscodes", "Phone", "13800000001").get("Code"));
		f.findViewById(R.id.register).performClick();
		// Code checking is asynchronous. peekNextStartedActivity leaves the intent queued, so
		// getNextStartedActivity can still take it on the next line.
		waitFor(() -> shadowOf(f).peekNextStartedActivity() != null);
		Intent toReset = shadowOf(f).getNextStartedActivity();
		assertEquals("13800000001", toReset.getStringExtra("phone"));
		UserResetPwd r = reset(toReset, "abc789");
		waitFor(() -> "修改密码成功，下次登录生效！".equals(latestDialogMessage()));
		// Cancelling the success dialog, then idling, lets both the reset screen and the earlier
		// forgot-password screen finish. The next started screen must be UserCenterActivity.
		ShadowDialog.getLatestDialog().cancel();
		idle();
		assertTrue(f.isFinishing());
		assertEquals(".ui.UserCenterActivity", next(r));
		// The old password 123456 must now be refused.
		login("13800000001", "123456");
		waitFor(() -> "密码错误".equals(latestDialogMessage()));
		UserLoginActivity l = login("13800000001", "abc789");
		waitFor(l::isFinishing);
		assertEquals("1", stored().getUserID());
	}

	@Test
	public void resetWithoutCheckedCodeRefused() {
		reset(new Intent().putExtra("phone", "13800000001"), "abc789");
		waitFor(() -> "请先验证手机号".equals(latestDialogMessage()));
		// Without a verified code for the phone, the password stays at its seeded value.
		assertEquals("123456", row("users", "UserID", "1").get("Password"));
	}

	@Test
	public void changePassword() {
		loginAs("5");
		UserAlertPassworldAcitvity a = Robolectric.buildActivity(UserAlertPassworldAcitvity.class).setup().get();
		// The wrong old password is tried first on the same screen. After the right one, the new
		// password must be saved both on the server and in the stored user.
		type(a, R.id.et_oldpwd, "111111");
		type(a, R.id.et_newpwd, "new555");
		a.findViewById(R.id.btn_alertpwd_submit).performClick();
		waitFor(() -> "原密码错误".equals(latestDialogMessage()));
		type(a, R.id.et_oldpwd, "123456");
		a.findViewById(R.id.btn_alertpwd_submit).performClick();
		waitFor(() -> "修改密码成功，下次登录生效！".equals(latestDialogMessage()));
		assertEquals("new555", row("users", "UserID", "5").get("Password"));
		assertEquals("new555", stored().getPassword());
	}

	@Test
	public void newPasswordsWithReservedCharactersAreKeptWhole() {
		// Inserts an already verified SMS code row, so the reset passes without going through the
		// code flow.
		StubServer.start().data().insert("smscodes", null, Map.of("Phone", "13800000001", "Verified", "1"));
		// & and + have meaning in URL query encoding. Asserting the exact stored string shows that
		// they reach the server unchanged.
		reset(new Intent().putExtra("phone", "13800000001"), "a&b+1");
		waitFor(() -> "修改密码成功，下次登录生效！".equals(latestDialogMessage()));
		assertEquals("a&b+1", row("users", "UserID", "1").get("Password"));

		loginAs("5");
		UserAlertPassworldAcitvity a = Robolectric.buildActivity(UserAlertPassworldAcitvity.class).setup().get();
		type(a, R.id.et_oldpwd, "123456");
		type(a, R.id.et_newpwd, "c&d#2");
		a.findViewById(R.id.btn_alertpwd_submit).performClick();
		// Here the test waits on the server row itself rather than on the success dialog.
		waitFor(() -> "c&d#2".equals(row("users", "UserID", "5").get("Password")));
	}
}
