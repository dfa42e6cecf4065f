/*
 * Covers the message screen, whose pager has one tab for private and one for system messages. It
 * reaches the screen as a user does, from the user centre, and checks both lists and tab switching
 * in both directions. It also replaces the pager's fragments, and pages through system messages
 * while the login token is made stale and then restored.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.adapter.HomeFragmentPagerAdapter;
import com.dalnolia.ui.base.BaseFragment;
import com.dalnolia.view.MyMsgFragment;
import com.dalnolia.view.SystemMsgFragment;
import com.dalnolia.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

public class MsgActivityTest extends AppTest {

	@Test
	public void twoTabsShowPrivateAndSystemMessages() {
		loginAs("1");
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		centre.findViewById(R.id.uc_msg).performClick();
		// The intent started by the centre's message button is passed to the new activity, so any
		// extras it carries reach MsgActivity.
		MsgActivity a = Robolectric.buildActivity(MsgActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
		// MsgRows.count gives -1 until a list has an adapter, so this waits until both lists have
		// loaded, whatever their size.
		waitFor(() -> MsgRows.count(a, R.id.ListView_MyMsg_List) >= 0 && MsgRows.count(a, R.id.ListView_SystemMsg_List) >= 0);
		assertEquals(3, MsgRows.count(a, R.id.ListView_MyMsg_List));
		assertEquals(3, MsgRows.count(a, R.id.ListView_SystemMsg_List));
		assertEquals(View.GONE, a.findViewById(R.id.msg_title_bar).getVisibility());
		ViewPager pager = (ViewPager) a.findViewById(R.id.scrollViewPager1);
		((RadioButton) a.findViewById(R.id.msg_system_button)).performClick();
		assertEquals(1, pager.getCurrentItem());
		// Setting page 0 directly must check the private-messages radio button again, the reverse
		// of the click above.
		pager.setCurrentItem(0);
		assertEquals(true, ((RadioButton) a.findViewById(R.id.msg_my_button)).isChecked());
		// Message 8 being marked read on the stub server is awaited, not asserted at once.
		waitFor(() -> "1".equals(row("messages", "MessageID", "8").get("IsRead")));
	}

	@Test
	public void replacedTabsShowTheNewFragments() {
		loginAs("1");
		MsgActivity a = Robolectric.buildActivity(MsgActivity.class).setup().get();
		HomeFragmentPagerAdapter adapter = (HomeFragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.scrollViewPager1)).getAdapter();
		List<BaseFragment> list = new ArrayList<BaseFragment>();
		list.add(new MyMsgFragment());
		list.add(new SystemMsgFragment());
		// The adapter is cleared before the new fragments go in; idle then lets pending work run
		// so both fragments report being added.
		adapter.Clear();
		adapter.addFragment(list);
		idle();
		assertTrue(list.get(0).isAdded() && list.get(1).isAdded());
	}

	@Test
	public void systemMessagesAskAFailedPageAgainAndStopAtTheLast() {
		// Ten read system notices for user 1 are added, enough to fill a first page of ten rows.
		for (int i = 0; i < 10; i++) {
			StubServer.start().data().insert("messages", "MessageID", Map.of("ConvID", String.valueOf(200 + i),
					"FromID", "0", "ToID", "1", "Content", "公告" + i, "Date", "2024-04-01 08:00:00", "IsRead", "1",
					"ThreadID", "0", "IsSys", "1"));
		}
		String token = loginAs("1").getUsertoken();
		MsgActivity a = Robolectric.buildActivity(MsgActivity.class).setup().get();
		waitFor(() -> MsgRows.count(a, R.id.ListView_SystemMsg_List) == 10);
		XListView list = (XListView) a.findViewById(R.id.ListView_SystemMsg_List);
		View more = ReflectionHelpers.getField(list, "mFooterView");
		// Changing the stored token makes the next page request get the login prompt instead of
		// rows.
		row("users", "UserID", "1").put("Token", "1_changed");
		more.performClick();
		waitFor(() -> "请先登录".equals(latestDialogMessage()));
		// After the failed page, pull-to-refresh is still enabled.
		assertEquals(true, ReflectionHelpers.getField(list, "mEnablePullRefresh"));
		// Restoring the token lets the same footer tap fetch the page again.
		row("users", "UserID", "1").put("Token", token);
		more.performClick();
		waitFor(() -> MsgRows.count(a, R.id.ListView_SystemMsg_List) > 10);
		// Thirteen is the ten added notices plus the three sample system messages; with the last
		// page in, pull-to-load is turned off.
		assertEquals(13, MsgRows.count(a, R.id.ListView_SystemMsg_List));
		assertEquals(false, ReflectionHelpers.getField(list, "mEnablePullLoad"));
	}
}
