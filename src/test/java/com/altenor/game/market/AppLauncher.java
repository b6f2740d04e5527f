/*
 * Drives HomeActivity against the local market server and waits until its list has data rows. It
 * then prints the tab labels, GlobalData's home banner titles and every adapter row, telling games
 * from ads by class; it asserts nothing.
 */
package com.altenor.game.market;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altenor.game.market.activity.HomeActivity;
import com.altenor.game.market.bean.AdsListItem;
import com.altenor.game.market.bean.GameListItem;
import com.altenor.game.market.bean.ImageLinkItem;
import com.altenor.game.market.data.GlobalData;
import com.altenor.game.market.main.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test suite): starts the market stand-in, launches
 * HomeActivity against it under Robolectric and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() {
		System.out.println("market stand-in: " + Market.start().url() + "/AppInterface");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The pull-to-refresh widget wraps a plain ListView; counts and the adapter come from that
		// inner view.
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.home_list)).getRefreshableView();
		// Header and footer views count in getCount, so data rows exist only once the total
		// exceeds them, e.g. 1 header and 1 footer need a count of 3.
		Market.waitUntil(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Two more seconds of looper time let posted and delayed callbacks run before the views
		// are read.
		Market.idle(2000);

		StringBuilder tabs = new StringBuilder();
		// Walks up two parents from the first tab button to the row holding all the tabs; each tab
		// is then read as a group whose second child is its label.
		ViewGroup tabBar = (ViewGroup) ((View) home.findViewById(R.id.tab_bt_1).getParent()).getParent();
		for (int i = 0; i < tabBar.getChildCount(); i++) {
			ViewGroup tab = (ViewGroup) tabBar.getChildAt(i);
			tabs.append(' ').append(((TextView) tab.getChildAt(1)).getText());
		}
		System.out.println("tabs:" + tabs);
		for (ImageLinkItem banner : GlobalData.getInstance().getHomeBannerItems()) {
			System.out.println("banner: " + banner.getTitle());
		}
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof GameListItem) {
				GameListItem game = (GameListItem) item;
				System.out.println("game: " + game.getGameName() + "  " + game.getFileSize() + "  " + game.getDownNum()
						+ "  " + game.getTitle());
			} else if (item instanceof AdsListItem) {
				System.out.println("ad: " + ((AdsListItem) item).getTitle());
			}
		}
	}
}
