package com.dalnolia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.dalnolia.assistant.UserManager;
import com.dalnolia.model.userEntity.User;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Base of the app's tests: a fresh stand-in server state per test, and waits for network answers. */
@RunWith(AppTestRunner.class)
@Config(shadows = ShadowResponderHandler.class)
public abstract class AppTest {

	@Before
	public void resetServer() {
		StubServer.reset();
	}

	protected static Map<String, String> row(String table, String col, String value) {
		return StubServer.start().data().find(table, col, value);
	}

	/** Runs the main looper until the condition holds; network answers arrive from other threads. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stores the server's user as the signed-in user, as a login does. */
	protected static User loginAs(String userId) {
		Map<String, String> r = row("users", "UserID", userId);
		User user = new User();
		user.setUserID(r.get("UserID"));
		user.setUsertoken(r.get("Token"));
		user.setUserName(r.get("UserName"));
		user.setUserType(r.get("UserType"));
		user.setGold(r.get("Gold"));
		user.setFace(r.get("face"));
		user.setAccountsGrade(r.get("AccountsGrade"));
		user.setLoginType("1");
		UserManager.getUserManager(RuntimeEnvironment.getApplication()).storeUser(user);
		return user;
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The message of the newest DialogAlert/DialogConfirm shown, or null. */
	protected static String latestDialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null) {
			return null;
		}
		TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
		return message == null ? null : message.getText().toString();
	}
}
