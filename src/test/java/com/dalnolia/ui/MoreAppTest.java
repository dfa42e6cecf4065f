/*
 * Checks the recommended-apps screen. It lists the stub server's apps with their titles and
 * descriptions. Tapping the app row downloads the package to external storage and starts a view
 * intent on the downloaded file. That file is then opened as a zip to show that its text entry
 * begins with the stubbed title.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.model.otherEntity.MoreAppItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MoreAppTest extends AppTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void theAppsAreListedAndARowDownloadsAndOpensTheInstaller() throws Exception {
		// A title and a description are set on the two stubbed apps, found by their download
		// address, so the list contents can be matched.
		row("moreapps", "downurl", "http://m.app.example/download/app.apk").put("title", "法律百科");
		row("moreapps", "downurl", "http://www.jokes.example/app/jokes_v1.5.apk").put("ptitle", "律师在线");
		MoreAppListActivity screen = Robolectric.buildActivity(MoreAppListActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.moreapplist);
		// The container turning visible marks the end of loading; the adapter count is checked
		// only after that.
		waitFor(() -> screen.findViewById(R.id.moreapplistcantainer).getVisibility() == View.VISIBLE);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("法律百科", ((MoreAppItem) list.getAdapter().getItem(0)).getTitle());
		assertEquals("律师在线", ((MoreAppItem) list.getAdapter().getItem(1)).getDesc());

		screen.findViewById(R.id.setting_recommend_app_tiexuereader_layout).performClick();
		Intent[] install = new Intent[1];
		// The intent is kept in an array so the polling lambda can both read it and hand it back
		// to the test.
		waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		File apk = new File(Environment.getExternalStorageDirectory(), "Efawu/Download/junshishu.apk");
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals(Uri.fromFile(apk), install[0].getData());
		// try-with-resources closes the zip even when an assertion inside it fails.
		try (ZipFile zip = new ZipFile(apk)) {
			String text = new String(zip.getInputStream(zip.getEntry("app.txt")).readAllBytes(), StandardCharsets.UTF_8);
			// Only the first line of app.txt is compared, against the title of the first listed
			// app.
			assertEquals(row("moreapps", "downurl", "http://m.app.example/download/app.apk").get("title"),
					text.split("\n")[0]);
		}
	}
}
