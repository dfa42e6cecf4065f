package com.dalnolia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;

import org.robolectric.shadows.ShadowAlertDialog;

/** Helpers of the legal Q&A and lawyer tests. */
public abstract class ConsultTest extends AppTest {

	/** The data rows of a list, without its header and footer views. */
	protected static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String name(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** Picks an item of the list dialog shown last. */
	protected static void pick(int item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		idle();
	}

	/** Lets delayed posts of the main thread run. */
	protected static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
