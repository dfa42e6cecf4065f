/*
 * Checks that the balance screen shows the gold extra in yuan and that its two buttons open
 * recharge and withdrawal. On the withdrawal screen, an Alipay account bound for user 1 shows as
 * the account line and is stored in the accounts table. It borrows the static helpers of
 * LoginTest.
 */
package com.dalnolia.ui;

import static com.dalnolia.ui.LoginTest.next;
import static com.dalnolia.ui.LoginTest.text;
import static com.dalnolia.ui.LoginTest.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dalnolia.AppTest;
import com.dalnolia.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BalanceTest extends AppTest {

	@Test
	public void balanceAndWithdrawalAccount() {
		loginAs("1");
		MyYueActivity y = Robolectric.buildActivity(MyYueActivity.class, new Intent().putExtra("gold", "120"))
				.setup().get();
		assertEquals("120元", text(y, R.id.uesr_zhanghu_yue));
		y.findViewById(R.id.yue_zxcz).performClick();
		// next yields the short class name relative to the app package, hence the leading dot.
		assertEquals(".alipay.AlipayActivity", next(y));
		y.findViewById(R.id.yue_sqtx).performClick();
		assertEquals(".ui.SqtxActivity", next(y));
		SqtxActivity s = Robolectric.buildActivity(SqtxActivity.class).setup().get();
		// A fresh withdrawal screen starts with no bound account.
		waitFor(() -> "未绑定提现账号".equals(text(s, R.id.tv_sqtx_account)));
		assertEquals("120元", text(s, R.id.tv_sqtx_yue));
		type(s, R.id.et_sqtx_account, "zhang@example.com");
		type(s, R.id.et_sqtx_name, "张伟");
		s.findViewById(R.id.btn_sqtx_bind).performClick();
		// After binding, the account line reads "支付宝：<account>（<name>）".
		waitFor(() -> "支付宝：zhang@example.com（张伟）".equals(text(s, R.id.tv_sqtx_account)));
		assertEquals("张伟", row("accounts", "UserID", "1").get("AccountName"));
	}
}
