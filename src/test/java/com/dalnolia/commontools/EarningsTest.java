/*
 * Signs in as lawyer user 2 and checks that the earnings screen loads a 200 balance, its label and
 * the payout account.
 */
package com.dalnolia.commontools;

import static com.dalnolia.ui.LoginTest.text;
import static org.junit.Assert.assertEquals;

import com.dalnolia.AppTest;
import com.dalnolia.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EarningsTest extends AppTest {

	@Test
	public void lawyerSeesEarningsAndAccount() {
		loginAs("2");
		MyProfitMainActivity a = Robolectric.buildActivity(MyProfitMainActivity.class).setup().get();
		// The balance text appears only after the server's answer.
		waitFor(() -> "200元".equals(text(a, R.id.tv_sqtx_yue)));
		assertEquals("累计收益", text(a, R.id.tv_sqtx_label));
		assertEquals("支付宝：lina@example.com（李娜）", text(a, R.id.tv_sqtx_account));
	}
}
