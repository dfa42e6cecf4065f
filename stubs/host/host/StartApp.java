// Stand-in for a device running the app (Robolectric is the host): starts the stand-in server, the application
// class and the launcher activity from the manifest, follows each screen the app opens, taps the main tabs, and
// saves a PNG of each screen shown under target/screens.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dalnolia.AppTestRunner;
import com.dalnolia.R;
import com.dalnolia.ShadowResponderHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowResponderHandler.class)
public class StartApp {
	private final File dir = new File("target/screens");
	private int shot = 0;

	@Test
	public void launch() throws Exception {
		StubServer.start();
		dir.mkdirs();
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
		launcher.setClassName(app, info.activityInfo.name);

		Activity screen = start(launcher);
		settle(1500);
		save(screen, "splash");
		settle(4000);

		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			screen = start(next);
			settle(3000);
			ViewPager guide = (ViewPager) screen.findViewById(R.id.guide_viewpager);
			if (guide != null) {
				// the first-run guide: page through it, then enter
				for (int page = 0; page < guide.getAdapter().getCount(); page++) {
					guide.setCurrentItem(page);
					settle(1500);
					save(screen, "guide-" + (page + 1));
				}
				screen.findViewById(R.id.lead_enter).performClick();
				continue;
			}
			if (screen.findViewById(R.id.main_tab_home) == null) {
				save(screen, screen.getClass().getSimpleName());
				break;
			}
			int[] tabs = { R.id.main_tab_home, R.id.main_tab_discuz, R.id.main_tab_image, R.id.main_tab_user };
			String[] names = { "home", "tools", "news", "user" };
			GridView grid = (GridView) screen.findViewById(R.id.gv_user);
			ListView news = (ListView) screen.findViewById(R.id.news_listview);
			// what each tab shows once its content has come: the home grid's cells, the news rows
			BooleanSupplier[] filled = { () -> grid.getCount() > 0, () -> true,
					() -> news.getCount() > news.getHeaderViewsCount() + news.getFooterViewsCount(), () -> true };
			for (int i = 0; i < tabs.length; i++) {
				screen.findViewById(tabs[i]).performClick();
				waitFor(filled[i], names[i]);
				settle(2500);
				save(screen, "main-" + names[i]);
			}
			return;
		}
		throw new AssertionError("the app did not reach its main screen");
	}

	@SuppressWarnings("unchecked")
	private Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Lets the app run until the condition holds, as the tests' waitFor does; a tab still empty after 20 s fails. */
	private void waitFor(BooleanSupplier condition, String tab) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the " + tab + " tab showed no content");
			}
			settle(100);
		}
	}

	/** Lets the app's timers, animations and network answers run for about the given time. */
	private void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	private void save(Activity activity, String name) throws Exception {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file.getPath());
	}
}
