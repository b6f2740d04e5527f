/*
 * Robolectric tests that drive HomeActivity's pull-to-refresh home list against the local server
 * that Market starts. They check the counts of game and ad rows, paging by scroll events, a
 * pull-down reload, a reload that fails while the server is stopped, the banner ViewPager's
 * timing, and clicks that start other activities. The helpers count adapter items by class, fake
 * scroll and touch events, read the footer text, find header views and empty Robolectric's queue
 * of started activities. The server is started once per class; the failing-reload test stops it
 * and restarts it in a finally block so later steps can still reach it.
 */
package com.altenor.game.market.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altenor.game.market.Market;
import com.altenor.game.market.activity.AppDetailActivity;
import com.altenor.game.market.activity.CompilationsActivity;
import com.altenor.game.market.activity.DownloadActivity;
import com.altenor.game.market.activity.FirstRechargeActivity;
import com.altenor.game.market.activity.GameClassesActivity;
import com.altenor.game.market.activity.HomeActivity;
import com.altenor.game.market.activity.HotRecommondActivity;
import com.altenor.game.market.activity.SearchActivity;
import com.altenor.game.market.bean.AdsListItem;
import com.altenor.game.market.bean.GameListItem;
import com.altenor.game.market.data.GlobalData;
import com.altenor.game.market.main.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import marketserver.MarketServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The home tab's banner, ads rows and paged games, its reload, dice and shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest {

	@BeforeClass
	public static void startMarket() {
		Market.start();
	}

	@Test
	public void homeListPagesReloadsAndOpensGames() {
		// Market.start() is called again here to get the server handle, whose GetBoutique request
		// count shows whether the list asked for another page.
		MarketServer server = Market.start();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.home_list);
		ListView listView = list.getRefreshableView();
		// The first page gives 10 game rows, 2 ad rows and 3 banner items.
		Market.waitUntil(() -> count(listView, GameListItem.class) == 10);
		assertEquals(2, count(listView, AdsListItem.class));
		assertEquals(3, GlobalData.getInstance().getHomeBannerItems().size());

		scrollToEnd(list);
		// The second page adds 4 games (10 → 14); the idle lets the footer settle before its text
		// is read.
		Market.waitUntil(() -> count(listView, GameListItem.class) == 14);
		Market.idle(2000);
		assertEquals("page 2 shown: the loading text is gone", "", footerText(listView));

		scrollToEnd(list);
		// A third scroll finds no more games, and the footer switches to its all-loaded text.
		Market.waitUntil(() -> "全部数据加载完成".equals(footerText(listView)));
		Market.idle(3000);
		// The request count is taken after that, so a further scroll at the end must leave it
		// unchanged.
		int requests = server.requests("GetBoutique");
		scrollToEnd(list);
		Market.idle(1000);
		assertEquals("all loaded: no more pages asked", requests, server.requests("GetBoutique"));

		pullDown(list);
		Market.waitUntil(() -> server.requests("GetBoutique") > requests);
		Market.waitUntil(() -> !list.isRefreshing());
		// After the reload the list is back to one page (10 games, 2 ads), so the reload replaces
		// the rows rather than appending to them.
		assertEquals(10, count(listView, GameListItem.class));
		assertEquals(2, count(listView, AdsListItem.class));

		// Earlier clicks may have queued started activities, so they are removed before this one
		// is checked.
		drain(home);
		home.findViewById(R.id.iButton).performClick();
		// The detail screen may be started later than the click, so the test waits for it instead
		// of reading the queue at once.
		Market.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertNotNull(detail.getStringExtra("game_no"));

		assertOpens(home, header(listView, R.id.bt_first_recharge), FirstRechargeActivity.class);
		assertOpens(home, header(listView, R.id.bt_hot_recommond), HotRecommondActivity.class);
		assertOpens(home, header(listView, R.id.bt_game_classes), GameClassesActivity.class);
		assertOpens(home, header(listView, R.id.bt_compilations), CompilationsActivity.class);
		assertOpens(home, home.findViewById(R.id.search_frame_bg), SearchActivity.class);
		assertOpens(home, home.findViewById(R.id.download_bt), DownloadActivity.class);
	}

	@Test
	public void failedReloadKeepsThePageNumber() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.home_list);
		ListView listView = list.getRefreshableView();
		Market.waitUntil(() -> count(listView, GameListItem.class) == 10);
		scrollToEnd(list);
		Market.waitUntil(() -> count(listView, GameListItem.class) == 14);
		Market.idle(2000);

		// The server is stopped so that the reload's page-1 request fails.
		Market.stop();
		try {
			pullDown(list);
			Market.idle(3000);
		} finally {
			Market.start();
		}
		// The reload asked for page 1 and failed; the next page is still page 2, not page 1 again.
		scrollToEnd(list);
		Market.waitUntil(() -> count(listView, GameListItem.class) != 14);
		// 4 is the size of page 2 as seen above (14 − 10).
		assertEquals(4, count(listView, GameListItem.class));
	}

	@Test
	public void bannerTurnsOncePerIntervalAfterAQuickPauseAndResume() {
		// The controller is kept so the activity can be paused and resumed.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		ListView listView = ((PullToRefreshListView) controller.get().findViewById(R.id.home_list)).getRefreshableView();
		Market.waitUntil(() -> count(listView, GameListItem.class) == 10);
		ViewPager pager = controller.get().findViewById(R.id.vierpager);
		Market.idle(1000);
		// A quick pause and resume; the pager must still move exactly one step in the next 5000
		// ms.
		controller.pause().resume();
		Market.idle(100);
		int page = pager.getCurrentItem();
		Market.idle(5000);
		// Modulo the 3 banner items, so page 2 wraps to 0.
		assertEquals((page + 1) % 3, pager.getCurrentItem());
	}

	/**
	 * Counts adapter positions whose item is an instance of type; header and footer positions hold
	 * null items, and isInstance(null) is false, so they are never counted.
	 */
	private static int count(ListView listView, Class<?> type) {
		ListAdapter adapter = listView.getAdapter();
		int n = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (type.isInstance(adapter.getItem(i))) {
				n++;
			}
		}
		return n;
	}

	/** What the list's own scroll callbacks get when its last row comes into view. */
	private static void scrollToEnd(PullToRefreshListView list) {
		int total = list.getRefreshableView().getAdapter().getCount();
		// First visible position total − 2 with 2 visible rows makes first + visible equal total,
		// which means the last row is in view; the idle state change then reports that the scroll
		// has stopped there.
		list.onScroll(list.getRefreshableView(), total - 2, 2, total);
		list.onScrollStateChanged(list.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A finger pulling the list down from its top and letting go. */
	private static void pullDown(PullToRefreshListView list) {
		long time = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// 30 small moves 30 px apart, from y 10 to 900, so the list sees a steady drag past its
		// pull threshold instead of one jump.
		for (int y = 30; y <= 900; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 900, 0));
	}

	/**
	 * Returns null when the list ends without a footer holding an info TextView, which keeps that
	 * case apart from the empty text asserted after page 2.
	 */
	private static String footerText(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		// Walks backwards only over trailing positions with null items, which are the footer
		// views, and inflates each one to look for R.id.info.
		for (int i = adapter.getCount() - 1; i >= 0 && adapter.getItem(i) == null; i--) {
			TextView info = (TextView) adapter.getView(i, null, listView).findViewById(R.id.info);
			if (info != null) {
				return info.getText().toString();
			}
		}
		return null;
	}

	/**
	 * Header views fill the first getHeaderViewsCount() positions; each one is searched for the
	 * id, and the test fails if none holds it.
	 */
	private static View header(ListView listView, int id) {
		for (int i = 0; i < listView.getHeaderViewsCount(); i++) {
			View view = listView.getAdapter().getView(i, null, listView).findViewById(id);
			if (view != null) {
				return view;
			}
		}
		throw new AssertionError("no header view " + id);
	}

	/**
	 * Pops every queued started-activity intent so that the next read sees only the one caused by
	 * the next click.
	 */
	private static void drain(HomeActivity home) {
		while (shadowOf(home).getNextStartedActivity() != null) {
		}
	}

	private static void assertOpens(HomeActivity home, View view, Class<?> screen) {
		drain(home);
		// The click is expected to start the screen at once; if it does not,
		// getNextStartedActivity() returns null and the chained call throws.
		view.performClick();
		assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
