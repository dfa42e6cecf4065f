/*
 * Checks the sign-in screen for a guest and for user 1. For user 1, a sign-in row dated yesterday
 * is seeded first, so today's sign-in must report a streak of 2. Two screens load before either
 * one signs, so the second tries after the first has succeeded and must be refused, which leaves
 * exactly one row for today.
 */
package com.dalnolia.ui;

import static com.dalnolia.ui.LoginTest.next;
import static com.dalnolia.ui.LoginTest.text;
import static org.junit.Assert.assertEquals;

import com.dalnolia.AppTest;
import com.dalnolia.R;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class SignTest extends AppTest {

	private static SignActivity open() {
		return Robolectric.buildActivity(SignActivity.class).setup().get();
	}

	@Test
	public void guestIsSentToLogin() {
		SignActivity a = open();
		assertEquals("登录签到", text(a, R.id.btn_sign));
		a.findViewById(R.id.btn_sign).performClick();
		assertEquals(".ui.UserLoginActivity", next(a));
	}

	@Test
	public void signInOncePerDay() {
		loginAs("1");
		String today = LocalDate.now().toString();
		StubServer.start().data().table("signins").add(new HashMap<String, String>(
				Map.of("UserID", "1", "Date", LocalDate.now().minusDays(1).toString(), "Rank", "3")));
		SignActivity a = open();
		SignActivity b = open();
		// Both screens must have shown their status before any tap; screen a also counts zero
		// sign-ins today.
		waitFor(() -> text(a, R.id.user_sign_info_textview).equals("今日未签到,赶紧签到赚分吧,今日已有0人签到")
				&& text(b, R.id.user_sign_info_textview).startsWith("今日未签到"));
		a.findViewById(R.id.btn_sign).performClick();
		waitFor(() -> "今日已签到,连续签到天数2,今日签到排名1".equals(text(a, R.id.user_sign_info_textview)));
		assertEquals("签到成功", latestToast());
		assertEquals("已签到", text(a, R.id.btn_sign));
		b.findViewById(R.id.btn_sign).performClick();
		waitFor(() -> "签到失败:今日已签到".equals(latestToast()));
		assertEquals(1, StubServer.start().data().where("signins", "Date", today).size());
	}
}
