/*
 * Checks the points screen. Its three counters are today, current and history, its list has 3
 * entries, and sign-in counts only once a day even across two open screens. Points awarded through
 * JifenUtil.addJifen must also raise the counters, and the rules control opens a rules screen with
 * 3 entries.
 */
package com.dalnolia.ui;

import static com.dalnolia.ui.LoginTest.next;
import static com.dalnolia.ui.LoginTest.text;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.utils.JifenUtil;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class PointsTest extends AppTest {

	/**
	 * A non-null adapter on lv_jifen means the first load has finished.
	 */
	private static MyJiFenActivity open() {
		MyJiFenActivity a = Robolectric.buildActivity(MyJiFenActivity.class).setup().get();
		waitFor(() -> ((ListView) a.findViewById(R.id.lv_jifen)).getAdapter() != null);
		return a;
	}

	private static String counters(MyJiFenActivity a) {
		return text(a, R.id.tv_today_jifen) + "/" + text(a, R.id.tv_cur_jifen) + "/" + text(a, R.id.tv_his_jifen);
	}

	@Test
	public void signInAndAwardsCountOncePerDay() {
		loginAs("1");
		MyJiFenActivity a = open();
		// The second screen is opened before signing in, so its button still offers sign-in. The
		// server must answer that second try with "already signed in today".
		MyJiFenActivity b = open();
		assertEquals("0/6/10", counters(a));
		assertEquals(3, ((ListView) a.findViewById(R.id.lv_jifen)).getAdapter().getCount());
		assertEquals("签    到", text(a, R.id.jifen_qian_dao));
		a.findViewById(R.id.jifen_qian_dao).performClick();
		waitFor(() -> "签到成功".equals(latestToast()));
		b.findViewById(R.id.jifen_qian_dao).performClick();
		waitFor(() -> "今日已签到".equals(latestToast()));
		String today = LocalDate.now().toString();
		// Awards work type 7 twice on the same day, then waits until both rows dated today exist
		// before reopening. Together with the sign-in, each counter rises by 8, from 0/6/10 to
		// 8/14/18.
		JifenUtil.addJifen("7", "0", "1");
		JifenUtil.addJifen("7", "0", "1");
		waitFor(() -> StubServer.start().data().where("jifen", "Date", today).size() == 2);
		MyJiFenActivity c = open();
		assertEquals("8/14/18", counters(c));
		assertEquals("已    签", text(c, R.id.jifen_qian_dao));
		c.findViewById(R.id.myjifen_syjf).performClick();
		assertEquals(".ui.MyJiFenGuiZeActivity", next(c));
		ListView rules = (ListView) Robolectric.buildActivity(MyJiFenGuiZeActivity.class).setup().get()
				.findViewById(R.id.lv_jifen);
		waitFor(() -> rules.getAdapter() != null);
		assertEquals(3, rules.getAdapter().getCount());
	}
}
