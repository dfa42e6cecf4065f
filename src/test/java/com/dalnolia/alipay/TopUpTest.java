/*
 * Checks that a top-up whose payment never completes leaves user 1's balance of 120 unchanged,
 * both in the server's row and in the stored user, and that it says so in a dialog and on the
 * screen.
 */
package com.dalnolia.alipay;

import static com.dalnolia.ui.LoginTest.stored;
import static com.dalnolia.ui.LoginTest.text;
import static com.dalnolia.ui.LoginTest.type;
import static org.junit.Assert.assertEquals;

import com.dalnolia.AppTest;
import com.dalnolia.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TopUpTest extends AppTest {

	@Test
	public void unpaidTopUpLeavesTheBalance() {
		loginAs("1");
		AlipayActivity a = Robolectric.buildActivity(AlipayActivity.class).setup().get();
		assertEquals("120元", text(a, R.id.tv_alipay_yue));
		a.findViewById(R.id.btn_alipay_pay).performClick();
		// An empty amount is refused by a dialog before any payment starts.
		assertEquals("请输入正确的充值金额！", latestDialogMessage());
		type(a, R.id.et_alipay_money, "50");
		a.findViewById(R.id.btn_alipay_pay).performClick();
		waitFor(() -> "支付未完成，充值未成功！".equals(latestDialogMessage()));
		assertEquals("支付未完成，充值未成功，余额未变", text(a, R.id.tv_alipay_result));
		assertEquals("120", row("users", "UserID", "1").get("Gold"));
		assertEquals("120", stored().getGold());
	}
}
