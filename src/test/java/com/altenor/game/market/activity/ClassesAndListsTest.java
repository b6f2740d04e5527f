/*
 * Runs the hot list, class grids, albums, first top-up screen and recreated list screens under
 * Robolectric against the server that Market starts once per class. Screens fill asynchronously,
 * so each check first waits with Market.waitUntil. The helpers at the end tap cells, scroll,
 * follow started activities and read names, texts and placeholder images.
 */
package com.altenor.game.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altenor.game.market.Market;
import com.altenor.game.market.bean.GameListItem;
import com.altenor.game.market.main.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Hot list, game classes, albums and the first top-up list, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClassesAndListsTest {

	@BeforeClass
	public static void startMarket() {
		Market.start();
	}

	@Test
	public void hotListPagesByDownloadsWithExtendedImages() {
		Activity hot = Robolectric.buildActivity(HotRecommondActivity.class).setup().get();
		PullToRefreshListView list = hot.findViewById(R.id.home_list);
		// 10 games is the first page; the end-of-list scroll below is expected to load more,
		// bringing the total to 14.
		Market.waitUntil(() -> games(list).size() == 10);
		assertEquals("斗地主欢乐场", games(list).get(0));
		assertEquals("僵尸花园", games(list).get(2));

		ListView rows = list.getRefreshableView();
		// Waits for row 2's extend_image to replace the big_image_defalut placeholder; row() also
		// scrolls there so the row is laid out.
		Market.waitUntil(() -> row(rows, 2) != null
				&& !isDefault(row(rows, 2).findViewById(R.id.extend_image), R.drawable.big_image_defalut));
		assertEquals(View.VISIBLE, row(rows, 2).findViewById(R.id.extend_image_bar).getVisibility());
		assertEquals("斗地主欢乐场", text(row(rows, 0), R.id.appname));

		// The list is expected to treat reaching the last row, with the scroll reported at rest,
		// as a request for the next page.
		scrollToEnd(list);
		Market.waitUntil(() -> games(list).size() == 14);
		assertEquals("围棋大师", games(list).get(13));
	}

	@Test
	public void classesOpenListsOfTheirGames() {
		GameClassesActivity classes = Robolectric.buildActivity(GameClassesActivity.class).setup().get();
		GridView keywords = classes.findViewById(R.id.keywords_classes);
		GridView images = classes.findViewById(R.id.image_classes);
		Market.waitUntil(() -> keywords.getChildCount() == 7 && images.getItemAtPosition(3) != null);
		assertEquals("角色扮演", text(keywords.getChildAt(0), R.id.keyword));
		assertEquals("休闲益智", text(keywords.getChildAt(1), R.id.keyword));
		Market.waitUntil(() -> !isDefault(images.getChildAt(3).findViewById(R.id.image_icon), R.drawable.image_class_template));

		// Keyword cell 1 and image cell 2 each start an AppListActivity; openList follows that
		// intent and returns its game names.
		click(keywords, 1);
		assertEquals(List.of("萌宠消消乐", "水果大作战", "魔塔探险", "僵尸花园"), openList(classes, "休闲益智"));
		click(images, 2);
		assertEquals(List.of("江湖剑影", "天空之城"), openList(classes, "大型数据包"));
	}

	@Test
	public void albumsShowTheirCountsAndOpenTheirGames() {
		CompilationsActivity albums = Robolectric.buildActivity(CompilationsActivity.class).setup().get();
		PullToRefreshListView list = albums.findViewById(R.id.listview);
		ListView rows = list.getRefreshableView();
		Market.waitUntil(() -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 3);
		View first = row(rows, 0);
		assertEquals("经典单机合集", text(first, R.id.subject_name));
		assertEquals("5", text(first, R.id.game_num));
		assertEquals("52万", text(first, R.id.down_count));
		Market.waitUntil(() -> row(rows, 0) != null
				&& !isDefault(row(rows, 0).findViewById(R.id.subject_image), R.drawable.big_image_defalut));

		// click takes an adapter position, which counts header views; e.g. with one header, data
		// row 1 is position 2.
		click(rows, 1 + rows.getHeaderViewsCount());
		assertEquals(List.of("江湖剑影", "末日突围", "极速狂飙"), openList(albums, "热血动作专辑"));
	}

	@Test
	public void firstRechargeFiltersByLetterAndOpensTheOfferPage() {
		FirstRechargeActivity recharge = Robolectric.buildActivity(FirstRechargeActivity.class).setup().get();
		ListView offers = recharge.findViewById(R.id.listview);
		GridView letters = recharge.findViewById(R.id.gridview);
		// The wait needs seven offers in all and at least one laid-out child, so getChildAt(0)
		// below is not null.
		Market.waitUntil(() -> offers.getCount() == 7 && offers.getChildCount() > 0);
		assertEquals("星海征途", text(offers.getChildAt(0), R.id.game_title));
		assertEquals("首充5折", text(offers.getChildAt(0), R.id.zhekou_text));
		Market.waitUntil(() -> !isDefault(offers.getChildAt(0).findViewById(R.id.game_icon), R.drawable.app_default_icon));

		// The cell is checked to read J before it is tapped, so the filter below is known to be by
		// J.
		assertEquals("J", text(letters.getChildAt(9), R.id.chartext));
		click(letters, 9);
		// Waiting on both count 2 and visibility keeps the checks from reading the old seven rows
		// during the reload.
		Market.waitUntil(() -> offers.getCount() == 2 && offers.getVisibility() == View.VISIBLE);
		Market.idle(200);
		assertEquals("江湖剑影", text(offers.getChildAt(0), R.id.game_title));
		assertEquals("极速狂飙", text(offers.getChildAt(1), R.id.game_title));

		// Tapping an offer starts an ACTION_VIEW intent; its expected address is built from the
		// server's own URL, so any port works.
		click(offers, 1);
		Intent browser = shadowOf(recharge).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Market.start().url() + "/pay/7.html", browser.getDataString());

		click(letters, 1);
		Market.waitUntil(() -> recharge.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
		assertEquals(0, offers.getAdapter().getCount());
		assertEquals(View.GONE, offers.getVisibility());
		assertEquals(View.GONE, recharge.findViewById(R.id.loading_view).getVisibility());

		click(letters, 0);
		Market.waitUntil(() -> offers.getVisibility() == View.VISIBLE && offers.getCount() == 7);
	}

	@Test
	public void listScreensRecreatedAfterRotationShowOneList() {
		// An album list, chosen by the type and column_id extras, and the hot list are each set
		// up, loaded, recreated as on rotation and loaded again.
		Intent album = new Intent(RuntimeEnvironment.getApplication(), AppListActivity.class)
				.putExtra("type", AppListActivity.ACTIVITY_TYPE_COMPILATIONS).putExtra("column_id", "1");
		for (ActivityController<? extends Activity> screen : List.of(Robolectric.buildActivity(AppListActivity.class, album),
				Robolectric.buildActivity(HotRecommondActivity.class))) {
			loaded(screen.setup().get());
			Activity again = loaded(screen.recreate().get());
			assertEquals(1, ((ViewGroup) again.findViewById(R.id.fragment_container)).getChildCount());
		}
	}

	// ---------------------------------------------------------------- helpers

	/** Follows the AppListActivity the screen started and returns the games it lists. */
	static List<String> openList(Activity from, String title) {
		// Takes the next intent the screen started, so call it right after the tap that opens the
		// list and before anything else reads that queue.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(AppListActivity.class.getName(), intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(AppListActivity.class, intent).setup().get();
		assertEquals(title, text(screen.getWindow().getDecorView(), R.id.title));
		PullToRefreshListView list = screen.findViewById(R.id.home_list);
		Market.waitUntil(() -> !games(list).isEmpty());
		Market.idle(2000);
		return games(list);
	}

	/** Waits until the screen's list shows its games and their loads are done. */
	private static Activity loaded(Activity screen) {
		PullToRefreshListView list = screen.findViewById(R.id.home_list);
		Market.waitUntil(() -> !games(list).isEmpty());
		Market.idle(2000);
		return screen;
	}

	/** Taps the row or cell at the given adapter position, as a finger would. */
	static void click(AdapterView<?> view, int position) {
		// Idling before and after the click lets pending layout create the child and lets work
		// posted by the click finish.
		Market.idle(100);
		// getChildAt takes a visible index; e.g. position 9 with 4 as the first visible position
		// gives child 5.
		View child = view.getChildAt(position - view.getFirstVisiblePosition());
		view.performItemClick(child, position, view.getItemIdAtPosition(position));
		Market.idle(100);
	}


	/** Scrolls the list to its last row and lets the scroll come to rest, as a fling does. */
	static void scrollToEnd(PullToRefreshListView list) {
		ListView rows = list.getRefreshableView();
		// Selects the last adapter position, footers included, and idles so the jump is laid out
		// before the idle scroll state is reported.
		rows.setSelection(rows.getCount() - 1);
		Market.idle(100);
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * Keeps only GameListItem entries, so headers, footers and ad rows are skipped while positions
	 * still count them.
	 */
	static List<String> games(AdapterView<?> list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof GameListItem)
				names.add(((GameListItem) list.getItemAtPosition(i)).getGameName());
		return names;
	}

	static List<String> games(PullToRefreshListView list) {
		return games(list.getRefreshableView());
	}

	/** The laid-out row of the given data position (headers counted). */
	static View row(ListView rows, int position) {
		// Shifts past the header views, scrolls there so the row is laid out, then converts to a
		// visible child index; getChildAt gives null if the row is still off screen.
		int at = position + rows.getHeaderViewsCount();
		rows.setSelection(at);
		Market.idle(100);
		return rows.getChildAt(at - rows.getFirstVisiblePosition());
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static boolean isDefault(View image, int drawable) {
		// True while the ImageView still shows the drawable created from the given resource id,
		// the placeholder, before a loaded picture replaces it.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId() == drawable;
	}
}
