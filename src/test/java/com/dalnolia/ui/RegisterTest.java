/*
 * Registers a new user with an SMS code. The user must then be logged in, sent to
 * Go2RenZhengActicity, announced by a broadcast, and the code button must count down and reset. A
 * password containing & must be stored whole. A malformed phone number is refused at once, and a
 * wrong code is refused by the server, leaving no user stored.
 */
package com.dalnolia.ui;

import static com.dalnolia.ui.LoginTest.next;
import static com.dalnolia.ui.LoginTest.stored;
import static com.dalnolia.ui.LoginTest.text;
import static com.dalnolia.ui.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dalnolia.AppTest;
import com.dalnolia.R;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RegisterTest extends AppTest {

	/** Fills the form and asks for the SMS code; returns the code the server sent. */
	private static String fill(UserRegisterActivity a, String phone) {
		type(a, R.id.register_name, "新用户");
		type(a, R.id.register_password, "pw2024");
		type(a, R.id.register_phone, phone);
		a.findViewById(R.id.tv_reg_yzm).performClick();
		waitFor(() -> "发送验证码成功".equals(latestToast()));
		// Reads the code from the server's smscodes table for this phone.
		return row("smscodes", "Phone", phone).get("Code");
	}

	@Test
	public void registerWithSmsCode() {
		UserRegisterActivity a = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		type(a, R.id.et_reg_yzm, fill(a, "13900000009"));
		// Requesting a code shows the countdown.
		assertEquals(View.VISIBLE, a.findViewById(R.id.cv_countdown).getVisibility());
		a.findViewById(R.id.register).performClick();
		waitFor(() -> "注册成功，已成功登陆！".equals(latestDialogMessage()));
		ShadowDialog.getLatestDialog().cancel();
		idle();
		assertEquals(".ui.Go2RenZhengActicity", next(a));
		// Registration sends this broadcast as the first broadcast of the application.
		assertEquals("cn.abel.action.broadcast", shadowOf(a.getApplication()).getBroadcastIntents().get(0).getAction());
		Map<String, String> r = row("users", "Phone", "13900000009");
		assertEquals("新用户", r.get("UserName"));
		// The server's token for the new user must match the one kept locally.
		assertEquals(r.get("Token"), stored().getUsertoken());
		// Moving the main looper on by 61 seconds ends the countdown, and the button text returns
		// to "获取验证码".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", text(a, R.id.tv_reg_yzm));
	}

	@Test
	public void aPasswordWithReservedCharactersIsRegisteredWhole() {
		UserRegisterActivity a = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		type(a, R.id.et_reg_yzm, fill(a, "13900000007"));
		// The password is typed again after the code was requested. The server must store the
		// latest value, including &.
		type(a, R.id.register_password, "pw&2024");
		a.findViewById(R.id.register).performClick();
		waitFor(() -> "注册成功，已成功登陆！".equals(latestDialogMessage()));
		assertEquals("pw&2024", row("users", "Phone", "13900000007").get("Password"));
	}

	@Test
	public void badPhoneAndWrongCodeRefused() {
		UserRegisterActivity a = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		String code = fill(a, "13900000008");
		// A number starting with 10 is refused on the screen itself, so the dialog is checked
		// without waiting.
		type(a, R.id.register_phone, "10900000008");
		a.findViewById(R.id.register).performClick();
		assertEquals("请输入正确的手机号！", latestDialogMessage());
		type(a, R.id.register_phone, "13900000008");
		// Picks a code that is sure to differ from the one the server sent.
		type(a, R.id.et_reg_yzm, code.equals("000000") ? "111111" : "000000");
		a.findViewById(R.id.register).performClick();
		waitFor(() -> "验证码错误".equals(latestToast()));
		assertNull(row("users", "Phone", "13900000008"));
		// A refused registration must leave no user stored locally.
		assertNull(stored());
	}
}
