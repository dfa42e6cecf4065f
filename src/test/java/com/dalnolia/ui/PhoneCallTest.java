/*
 * Places a phone consultation from DHZiXunActivity3. It checks that the call is charged against
 * the user's gold balance, or refused when the balance is short. It then rates a past call from
 * DHZiXunActivity5, opens that call's recording, and shows that a second rating is refused. Each
 * helper waits for the asynchronous result before it returns.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalnolia.ConsultTest;
import com.dalnolia.R;
import com.dalnolia.model.MyPhoneZXEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** L6 and L7: calling a lawyer against the balance, then the call's record, recording and rating. */
public class PhoneCallTest extends ConsultTest {

	/**
	 * The balance label ends with 元 once the balance has loaded, so the call button is pressed
	 * only after that. Any toast is then taken as the call's outcome.
	 */
	private DHZiXunActivity3 call(String lawyer) {
		Intent i = new Intent().putExtra("PhoneNo", "139").putExtra("LawerId", lawyer).putExtra("LawerName", "周敏");
		DHZiXunActivity3 a = Robolectric.buildActivity(DHZiXunActivity3.class, i).setup().get();
		waitFor(() -> ((TextView) a.findViewById(R.id.zx3_yue)).getText().toString().endsWith("元"));
		a.findViewById(R.id.zx3_call).performClick();
		waitFor(() -> latestToast() != null);
		return a;
	}

	@Test
	public void callIsConnectedAndCharged() {
		loginAs("1");
		call("7");
		assertEquals("正在为您接通律师，请注意接听来电", latestToast());
		// User 1's gold falls to 70, and a call record for lawyer 7 exists under order 900004.
		assertEquals("70", row("users", "UserID", "1").get("Gold"));
		assertEquals("7", row("phonecalls", "UserOrderID", "900004").get("LawyerID"));
	}

	@Test
	public void shortBalanceIsRefused() {
		loginAs("6");
		call("7");
		assertEquals("余额不足，请充值！", latestToast());
		// User 6's balance is too low, so no call record is written under order 900004.
		assertNull(row("phonecalls", "UserOrderID", "900004"));
	}

	private DHZiXunActivity5 rate(int stars) {
		MyPhoneZXEntity e = new MyPhoneZXEntity();
		// Only the order id is set on the entity. The rating is stored against 900002.
		e.setUserOrderID("900002");
		Intent i = new Intent().putExtra("fromwhere", "MyPhoneZXFragment").putExtra("MyPhoneZXEntity", e);
		DHZiXunActivity5 a = Robolectric.buildActivity(DHZiXunActivity5.class, i).setup().get();
		((RatingBar) a.findViewById(R.id.zx5_rating)).setRating(stars);
		a.findViewById(R.id.zx5_submit).performClick();
		return a;
	}

	@Test
	public void recordPlaysAndRatesOnce() {
		loginAs("1");
		DHZiXunActivity5 a = rate(4);
		waitFor(() -> "评价成功".equals(latestToast()));
		assertEquals("4", row("ratings", "UserOrderID", "900002").get("Score"));
		a.findViewById(R.id.zx5_record).performClick();
		assertEquals("http://eApp.dalnolia.com.cn/Cloud/CallRec.aspx?callSid=900002", next(a).getDataString());
		// Rating the same order again must be refused with the "already rated" toast.
		rate(5);
		waitFor(() -> "您已评价过该律师".equals(latestToast()));
	}
}
