/*
 * Runs the home tab three ways. A guest or a user sees a grid of nine cells; a guest's tap goes to
 * login, while a user's taps open a category's lawyers or all categories. A lawyer instead sees a
 * list of open questions and a phone-consult switch that ends stored as "0".
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnolia.ConsultTest;
import com.dalnolia.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** C1: the home tab for a guest, a user and a lawyer. */
public class LawHomeTest extends ConsultTest {

	private MainActivity home() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for either view, since a lawyer's home fills the question list and the others fill
		// the grid.
		waitFor(() -> ((GridView) main.findViewById(R.id.gv_user)).getCount() > 0
				|| ((ListView) main.findViewById(R.id.lv_zixun)).getCount() > 0);
		return main;
	}

	private Intent tap(MainActivity main, int cell) {
		GridView grid = (GridView) main.findViewById(R.id.gv_user);
		// The cell index is passed as both position and ID.
		grid.performItemClick(null, cell, cell);
		return next(main);
	}

	@Test
	public void guestIsSentToLogin() {
		MainActivity main = home();
		assertEquals(9, ((GridView) main.findViewById(R.id.gv_user)).getCount());
		assertEquals(UserLoginActivity.class.getName(), name(tap(main, 0)));
	}

	@Test
	public void userOpensLawyersOfCategoryAndMore() {
		loginAs("1");
		MainActivity main = home();
		Intent list = tap(main, 1);
		assertEquals(DHZiXunActivity2.class.getName(), name(list));
		// Cell 1 is category 8, 劳动纠纷.
		assertEquals(8, list.getIntExtra("zxTypeId", 0));
		assertEquals("劳动纠纷", list.getStringExtra("zxtype"));
		// The last cell, 8, opens the full category screen.
		assertEquals(MoreZiXunActivity.class.getName(), name(tap(main, 8)));
	}

	@Test
	public void lawyerSeesOpenQuestionsAndSwitchesPhone() {
		loginAs("2");
		MainActivity main = home();
		ListView list = (ListView) main.findViewById(R.id.lv_zixun);
		assertEquals(10, list.getCount());
		TextView phone = (TextView) main.findViewById(R.id.tv_phone);
		main.findViewById(R.id.iv_phone).performClick();
		waitFor(() -> "电话咨询开启".equals(phone.getText().toString()));
		main.findViewById(R.id.iv_phone).performClick();
		// Two taps turn phone consulting on and then off, and the stored LawyerCheckState ends as
		// "0".
		waitFor(() -> "电话咨询关闭".equals(phone.getText().toString()));
		assertEquals("0", row("users", "UserID", "2").get("LawyerCheckState"));
	}
}
