/*
 * Builds the consultation screen and waits until a list has rows before checking it. User 1 sees
 * nine question rows, one of which opens post 5025, and two call records, the first of which opens
 * order 900002. Lawyer user 2 sees two answers in the same list.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.dalnolia.ConsultTest;
import com.dalnolia.R;
import com.dalnolia.commontools.FalvZixunDetailActivity;
import com.dalnolia.model.MyPhoneZXEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** C6: my consultations, the word tab (questions or a lawyer's answers) and the phone tab. */
public class MyConsultTest extends ConsultTest {

	private MyZiXunActivity open() {
		return Robolectric.buildActivity(MyZiXunActivity.class).setup().get();
	}

	private ListView list(MyZiXunActivity a, int id) {
		ListView list = (ListView) a.findViewById(id);
		waitFor(() -> rows(list) > 0);
		return list;
	}

	@Test
	public void userSeesQuestionsAndCalls() {
		loginAs("1");
		MyZiXunActivity a = open();
		ListView words = list(a, R.id.falvzixun_list_listview);
		assertEquals(9, rows(words));
		// The item at position 1 opens the detail screen with post id 5025.
		words.performItemClick(null, 1, 1);
		Intent detail = next(a);
		assertEquals(FalvZixunDetailActivity.class.getName(), name(detail));
		assertEquals(5025, detail.getIntExtra("postID", 0));

		a.findViewById(R.id.myzixun_tab_phone).performClick();
		ListView calls = list(a, R.id.lv_phonezx);
		assertEquals(2, rows(calls));
		// getHeaderViewsCount skips the header views, so this builds the first call row; its
		// detail icon opens the record screen.
		calls.getAdapter().getView(calls.getHeaderViewsCount(), null, calls).findViewById(R.id.iv_detail).performClick();
		Intent record = next(a);
		assertEquals(DHZiXunActivity5.class.getName(), name(record));
		assertEquals("900002", ((MyPhoneZXEntity) record.getSerializableExtra("MyPhoneZXEntity")).getUserOrderID());
	}

	@Test
	public void lawyerSeesAnswers() {
		loginAs("2");
		assertEquals(2, rows(list(open(), R.id.falvzixun_list_listview)));
	}
}
