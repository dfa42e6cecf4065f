/*
 * Covers the user centre in three cases. User 6, whose real-name check was refused, sees the
 * reason and sends the check again. The binding screen binds a platform only when umeng.identity
 * supplies an identity. User 1 picks an avatar, which is then uploaded. Server tables are read
 * back through row to confirm what reached the server.
 */
package com.dalnolia.ui;

import static com.dalnolia.ui.LoginTest.next;
import static com.dalnolia.ui.LoginTest.stored;
import static com.dalnolia.ui.LoginTest.text;
import static com.dalnolia.ui.LoginTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalnolia.AppTest;
import com.dalnolia.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserCenterTest extends AppTest {

	@Test
	public void refusedCheckShowsReasonAndCanBeSentAgain() {
		loginAs("6");
		UserCenterActivity a = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		// The wait needs both the state and a non-empty reason, so the exact reason text is never
		// read while it is still blank.
		waitFor(() -> "认证失败".equals(text(a, R.id.tv_uc_rzstate)) && text(a, R.id.tv_uc_rzfail).length() > 0);
		assertEquals("失败原因：身份证号与姓名不一致", text(a, R.id.tv_uc_rzfail));
		assertEquals("13800000006", text(a, R.id.tv_uc_phone));
		a.findViewById(R.id.btn_uc_renzheng).performClick();
		assertEquals(".ui.Go2RenZhengActicity", next(a));
		Go2RenZhengActicity g = Robolectric.buildActivity(Go2RenZhengActicity.class).setup().get();
		type(g, R.id.et_rz_name, "赵磊");
		type(g, R.id.et_rz_idcard, "32010219900101123X");
		g.findViewById(R.id.btn_rz_submit).performClick();
		waitFor(() -> "认证资料已提交，请等待审核！".equals(latestDialogMessage()));
		// Sending the check again sets the server's CheckState for user 6 to 1.
		assertEquals("1", row("realname", "UserID", "6").get("CheckState"));
		// Entries and screens are paired by index; each tap must start the screen at the same
		// position.
		int[] entries = { R.id.uc_sign, R.id.uc_alertpwd, R.id.uc_binding, R.id.uc_msg, R.id.uc_mynotice };
		String[] screens = { "SignActivity", "UserAlertPassworldAcitvity", "OtherBindingActivity", "MsgActivity",
				"MyNoticeActivity" };
		for (int i = 0; i < entries.length; i++) {
			a.findViewById(entries[i]).performClick();
			assertEquals(".ui." + screens[i], next(a));
		}
	}

	@Test
	public void aTappedPlatformIsBoundOnlyWhenGranted() {
		OtherBindingActivity a = Robolectric.buildActivity(OtherBindingActivity.class).setup().get();
		a.findViewById(R.id.sinaweibo01).performClick();
		// With no identity property, the sinaweibo grant fails and that row stays unbound.
		waitFor(() -> "授权失败...".equals(latestToast()));
		assertEquals("未绑定", text(a, R.id.sinaweibo02));
		System.setProperty("umeng.identity", "wb1|小张|http://ardapp.dalnolia.com.cn/img/face1.png");
		// The property is cleared in finally, so a failed wait cannot leave an identity behind for
		// later tests.
		try {
			a.findViewById(R.id.renrenwang01).performClick();
			waitFor(() -> "已绑定".equals(text(a, R.id.renrenwang02)));
		} finally {
			System.clearProperty("umeng.identity");
		}
		// Only the tapped platform becomes bound; sinaweibo is still unbound.
		assertEquals("未绑定", text(a, R.id.sinaweibo02));
	}

	@Test
	public void avatarUpload() throws Exception {
		loginAs("1");
		UserCenterActivity a = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		a.findViewById(R.id.iv_uc_face).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		byte[] picture = { 1, 2, 3, 4, 5 };
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// The picker's reply is a content URI whose stream yields five known bytes, which are
		// later fetched back from the uploaded face URL.
		shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		waitFor(() -> "头像上传成功".equals(latestToast()));
		// The face URL on the server must equal the one stored locally, and fetching it must
		// return the same five bytes.
		String face = row("users", "UserID", "1").get("face");
		assertEquals(face, stored().getFace());
		try (InputStream in = new URL(face).openStream()) {
			assertArrayEquals(picture, in.readAllBytes());
		}
	}
}
