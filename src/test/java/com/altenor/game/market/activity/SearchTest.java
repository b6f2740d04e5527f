/*
 * Tests SearchActivity against the running server. It waits for the hot-word grid, searches by
 * filling the edit box and clicking the search icon, and reads the results from the list inside
 * the "applist_fragment" fragment. Search history is checked through LocalValue, which reads the
 * same stored keywords the screen writes. A search with no matches must end with the list visible,
 * no data rows and only one footer left. Deleting the history must clear both the stored keywords
 * and the record grid.
 */
package com.altenor.game.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.altenor.game.market.Market;
import com.altenor.game.market.bean.GameListItem;
import com.altenor.game.market.bean.KeywordItem;
import com.altenor.game.market.main.R;
import com.altenor.game.market.sql.LocalValue;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Hot words, search results, history, and the searches that show nothing. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@BeforeClass
	public static void startMarket() {
		Market.start();
	}

	@Test
	public void searchListsMatchesAndKeepsHistory() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		GridView hot = (GridView) search.findViewById(R.id.search_hot);
		// The server's hot-word list has 6 entries, and the first must be 星海征途.
		Market.waitUntil(() -> hot.getAdapter().getCount() == 6);
		assertEquals("星海征途", ((KeywordItem) hot.getAdapter().getItem(0)).getTag_app());

		search("江湖", search);
		ListView results = results(search);
		// The list's adapter counts header and footer views too, so results are present only when
		// the count is larger than both together.
		Market.waitUntil(() -> results.getAdapter().getCount() > results.getHeaderViewsCount() + results.getFooterViewsCount());
		ListAdapter adapter = results.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Null items are the header and footer positions, and they are skipped; every real
			// item's game name must contain the keyword.
			if (adapter.getItem(i) != null) {
				assertTrue(((GameListItem) adapter.getItem(i)).getGameName().contains("江湖"));
			}
		}
		LocalValue history = new LocalValue(search);
		// The newest keyword is stored first.
		assertEquals("江湖", history.getSearchKeywords().get(0).getKeyword());

		Market.idle(3500);
		search("没有这个游戏", search);
		ListView none = results(search);
		// The no-data end: the loading view gives way to the list, whose "loading" footer is gone.
		Market.waitUntil(() -> none.getFooterViewsCount() == 1);
		Market.idle(2000);
		assertEquals(View.VISIBLE, none.getVisibility());
		// Rows minus headers minus footers gives the number of data rows, which must be zero for
		// this keyword.
		assertEquals(0, none.getCount() - none.getHeaderViewsCount() - none.getFooterViewsCount());

		search.findViewById(R.id.delete_search_record_bt).performClick();
		// The delete button clears the stored history as well as the grid that shows it.
		assertEquals(0, history.getSearchKeywords().size());
		assertEquals(0, ((GridView) search.findViewById(R.id.search_record)).getAdapter().getCount());
	}

	private static void search(String keyword, SearchActivity search) {
		EditText edit = (EditText) search.findViewById(R.id.search_edit);
		edit.setText(keyword);
		search.findViewById(R.id.search_icon_bt).performClick();
		// A short idle lets the click's work start before the caller looks for results.
		Market.idle(100);
	}

	private static ListView results(SearchActivity search) {
		return ((PullToRefreshListView) search.getSupportFragmentManager().findFragmentByTag("applist_fragment")
				.getView().findViewById(R.id.home_list)).getRefreshableView();
	}
}
