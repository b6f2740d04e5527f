/*
 * Opens every activity of the app in turn, with the extras its callers pass. Each one must have a
 * window and must not be finishing after 2000 ms of Market.idle. Extras are given as flat
 * key/value strings that the intent helper turns into an Intent. open(Intent) finds the activity
 * class from the intent's component, so intents with non-string extras take the same path. A
 * second test jumps PageActivity's pager away and back and checks how many page views remain.
 */
package com.altenor.game.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.altenor.game.market.Market;
import com.altenor.game.market.main.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every screen opens from its own start, with the extras its callers pass. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@BeforeClass
	public static void startMarket() {
		Market.start();
	}

	@Test
	public void everyScreenOpens() {
		String base = Market.start().url();
		open(AboutActivity.class);
		open(WebViewActivity.class, "url", base + "/news/n1.html");
		open(PageActivity.class);
		open(UserFeedbackActivity.class);
		open(AppDetailActivity.class, "game_no", "1001");
		open(SearchActivity.class);
		open(HotRecommondActivity.class);
		open(GameClassesActivity.class);
		Intent classList = intent(AppListActivity.class, "title", "角色扮演", "column_id", "1", "type_flag", "2");
		// The type extra is not a String, so it is added after intent() has built the string
		// extras.
		classList.putExtra("type", AppListActivity.ACTIVITY_TYPE_GAMECLASS);
		open(classList);
		open(CompilationsActivity.class);
		open(FirstRechargeActivity.class);
		open(ZixunActivity.class);
		open(InvitationDetailActivity.class, "news_id", "1", "url", base + "/news/n1.html", "title", "资讯");
		open(WomanDetailActivity.class, "img_id", "1");
		open(DownloadActivity.class);
		open(UpdateActivity.class);
		open(UninstallActivity.class);
	}

	@Test
	public void pagesSwipedBackToTheFirstDoNotPileUp() {
		Activity page = Robolectric.buildActivity(PageActivity.class).setup().get();
		ViewPager pager = page.findViewById(R.id.vPager);
		// The jumps to item 2 and back to 0 are made without animation. Exactly 2 children
		// afterwards means that only page 0 and its neighbour are kept, and the pages created
		// around item 2 were dropped.
		pager.setCurrentItem(2, false);
		Market.idle(100);
		pager.setCurrentItem(0, false);
		Market.idle(100);
		assertEquals("page 0 and its neighbour", 2, pager.getChildCount());
	}

	private static Intent intent(Class<? extends Activity> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// Extras are read two at a time, extras[i] as the key and extras[i + 1] as the value; an
		// odd count throws ArrayIndexOutOfBoundsException at the last key.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	private static void open(Class<? extends Activity> screen, String... extras) {
		open(intent(screen, extras));
	}

	private static void open(Intent intent) {
		Activity activity;
		try {
			activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
		} catch (ClassNotFoundException e) {
			// A class that cannot be loaded fails the test as an assertion error and is not
			// reported as an unexpected exception.
			throw new AssertionError(e);
		}
		Market.idle(2000);
		assertNotNull(activity.getWindow().getDecorView());
		// The class name is the assertion message, so a screen that finished at once is named in
		// the failure.
		assertFalse(intent.getComponent().getClassName(), activity.isFinishing());
	}
}
