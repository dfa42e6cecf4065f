/*
 * Opens the detail page of question 5012 and exercises what hangs off it. A lawyer link inside the
 * WebView opens the lawyer's screen once the server answers. A reply typed by voice is posted,
 * counted, noticed and pushed. A quick reply sends a canned text. Both kinds of reply end up in
 * the page that the WebView's last URL serves.
 */
package com.dalnolia.commontools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.dalnolia.ConsultTest;
import com.dalnolia.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** C3 and C4: the question page, its lawyer links, answering (by voice) and the quick reply. */
public class AnswerTest extends ConsultTest {

	private FalvZixunDetailActivity detail() {
		// postID 5012 matches the ThreadID of the questions row that the tests read back.
		Intent i = new Intent().putExtra("postID", 5012).putExtra("title", "网购收到假货，商家拒绝退款怎么办？").putExtra("aid", 8);
		return Robolectric.buildActivity(FalvZixunDetailActivity.class, i).setup().get();
	}

	private String page(Activity a) {
		String url = shadowOf((WebView) a.findViewById(R.id.post_web_content)).getLastLoadedUrl();
		// Fetches the page behind the WebView's last URL again, so that new replies can be found
		// in it.
		return new MyHttpTool().get(url);
	}

	@Test
	public void lawyerLinkOpensTheLawyer() {
		loginAs("1");
		FalvZixunDetailActivity a = detail();
		WebView web = (WebView) a.findViewById(R.id.post_web_content);
		// The page URL carries the signed-in user's token and the thread ID.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("Token=1_a7c3e9f2&ThreadID=5012"));
		// A lawyer link is handled by the app instead of the WebView, so this returns true.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://ewap.dalnolia.com.cn/lawyer.aspx?lawyerid=7"));
		// the tap returns at once; the lawyer opens when the answer comes
		assertNull(shadowOf(a).peekNextStartedActivity());
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent lawyer = next(a);
		assertEquals(BookDatailActivity.class.getName(), name(lawyer));
		assertEquals("周敏", lawyer.getStringExtra("bookName"));
		assertEquals("39.958-116.298_北京市海淀区", lawyer.getStringExtra("address"));
	}

	@Test
	public void answerIsPostedPushedAndShown() {
		loginAs("2");
		FalvZixunDetailActivity a = detail();
		a.findViewById(R.id.txTitleRightButton).performClick();
		Intent reply = next(a);
		FalvzixunReplyActivity r = Robolectric.buildActivity(FalvzixunReplyActivity.class, reply).setup().get();
		r.findViewById(R.id.submit).performClick();
		assertEquals("回复的内容不能为空", latestToast());
		// The property set here becomes the text that the voice input recognises. It is cleared in
		// finally so that later tests do not pick it up.
		System.setProperty("iflytek.text", "保留购物凭证，向平台投诉并可起诉索赔。");
		try {
			r.findViewById(R.id.falvzixun_reply_voice).performClick();
			idle();
		} finally {
			System.clearProperty("iflytek.text");
		}
		assertEquals("保留购物凭证，向平台投诉并可起诉索赔。",
				((EditText) r.findViewById(R.id.falvzixun_reply_content)).getText().toString());
		r.findViewById(R.id.submit).performClick();
		waitFor(() -> r.isFinishing());
		assertEquals("回复成功!", latestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		// One reply is expected to exist beforehand, so the count goes to 2.
		assertEquals("2", row("questions", "ThreadID", "5012").get("TotalReplies"));
		// The notice goes to the user who asked the question, not to the one who answered it.
		assertEquals(row("questions", "ThreadID", "5012").get("UserID"), row("notices", "ThreadID", "5012").get("UserID"));
		// The push is sent after the activity has finished, so it is waited for separately.
		waitFor(() -> row("pushes", "ThreadID", "5012") != null);
		assertTrue(page(a).contains("保留购物凭证"));
	}

	@Test
	public void quickReplySendsTheCannedText() {
		loginAs("3");
		FalvZixunDetailActivity a = detail();
		a.findViewById(R.id.shortcutbgRelativeLayout).performClick();
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// Picks the sixth canned reply, then confirms it.
		d.findViewById(R.id.shortcutRelative6).performClick();
		d.findViewById(R.id.button_ok).performClick();
		waitFor(() -> "回复成功!".equals(latestToast()));
		assertTrue(page(a).contains("协商不成可以向法院起诉解决。"));
	}
}
