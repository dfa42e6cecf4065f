/*
 * Walks a question through the ask screen, where type and area are chosen from list dialogs, and
 * then through the pay screen. It checks the outcome on the server's rows: a paid post, too little
 * balance, a duplicate question, and a post whose connection is refused.
 */
package com.dalnolia.commontools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnolia.ConsultTest;
import com.dalnolia.R;
import com.dalnolia.ui.MyZiXunActivity;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** C5: asking a question and paying its reward from the balance. */
public class AskPayTest extends ConsultTest {

	/**
	 * Fills the form, picks type item 1 and area item 2, and returns the intent that starts the
	 * pay screen.
	 */
	private Intent ask(String title, String content, String fee) {
		ZaixianzixunActivity a = Robolectric.buildActivity(ZaixianzixunActivity.class).setup().get();
		((EditText) a.findViewById(R.id.zx_title)).setText(title);
		((EditText) a.findViewById(R.id.zx_content)).setText(content);
		((EditText) a.findViewById(R.id.zx_fee)).setText(fee);
		a.findViewById(R.id.zx_type).performClick();
		pick(1);
		a.findViewById(R.id.zx_area).performClick();
		pick(2);
		a.findViewById(R.id.zx_next).performClick();
		return next(a);
	}

	private ZaixianzixunPayActivity pay(Intent i) {
		ZaixianzixunPayActivity p = Robolectric.buildActivity(ZaixianzixunPayActivity.class, i).setup().get();
		// The balance is loaded from the server; paying before it shows would check against
		// nothing.
		waitFor(() -> ((TextView) p.findViewById(R.id.tv_yue)).getText().length() > 0);
		p.findViewById(R.id.btn_next).performClick();
		return p;
	}

	@Test
	public void paidQuestionIsPostedAndCharged() {
		loginAs("1");
		Intent i = ask("孩子上学户口问题", "离婚后孩子户口\n跟谁？", "30");
		assertEquals("7", i.getStringExtra("ForumID"));
		assertEquals("8", i.getStringExtra("ForumGroupID"));
		ZaixianzixunPayActivity p = pay(i);
		waitFor(() -> p.isFinishing());
		assertEquals("发布成功", latestToast());
		assertEquals(MyZiXunActivity.class.getName(), name(next(p)));
		assertEquals("2", row("questions", "Subject", "孩子上学户口问题").get("AdviceType"));
		// User 1 starts with 120, and the 30 reward leaves 90.
		assertEquals("90", row("users", "UserID", "1").get("Gold"));
		waitFor(() -> row("pushes", "To", "lawyer") != null);
		// A push to lawyers is recorded with a count of 3.
		assertEquals("3", row("pushes", "To", "lawyer").get("Count"));
	}

	@Test
	public void feeAboveBalanceIsRefused() {
		loginAs("6");
		pay(ask("追尾后对方不赔", "对方全责但拒不赔偿", "50"));
		assertEquals("余额不足，请充值！", latestToast());
		// The refused question is never posted.
		assertNull(row("questions", "Subject", "追尾后对方不赔"));
	}

	@Test
	public void sameQuestionTwiceIsRefused() {
		loginAs("5");
		// User 5's question of this title already exists on the server; the fee is 0, so no
		// balance check applies.
		pay(ask("公司拖欠工资三个月怎么办？", "还是没发", "0"));
		waitFor(() -> "您已经咨询过同样的问题！".equals(latestToast()));
	}

	@Test
	public void postThatNeverReachesTheServerIsReportedAsFailed() {
		loginAs("1");
		Intent i = ask("邻居装修噪音扰民", "每天早上七点开始施工", "0");
		ProxySelector direct = ProxySelector.getDefault();
		// the post goes through a proxy that refuses every connection, as when the network drops
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				// Port 9 on the server's host refuses connections, so every request through this
				// proxy fails before reaching the server.
				return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(System.getProperty("stub.host", "127.0.0.1"), 9)));
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			pay(i);
			waitFor(() -> "发布失败!".equals(latestToast()));
		} finally {
			// The default selector is restored even if the wait times out, since it is JVM-wide.
			ProxySelector.setDefault(direct);
		}
		// The progress dialog is dismissed after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(row("questions", "Subject", "邻居装修噪音扰民"));
	}
}
