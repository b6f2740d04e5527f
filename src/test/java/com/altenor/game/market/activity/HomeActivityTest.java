/*
 * Drives HomeActivity under Robolectric against the market server that Market.start() brings up
 * once for the class. The first test checks which two services the home screen starts. It then
 * switches tabs by clicking their buttons, checks which tagged fragment is shown and which is
 * hidden, and presses back twice. The second test counts "GetUserNumber" requests on the server
 * around a first launch and a second launch to show that registration happens once.
 */
package com.altenor.game.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.altenor.game.market.Market;
import com.altenor.game.market.fragment.AppListFragment;
import com.altenor.game.market.fragment.Fragment2;
import com.altenor.game.market.fragment.Fragment4;
import com.altenor.game.market.main.R;
import com.altenor.game.market.sql.LocalValue;
import com.zalvotec.mlike.downloader.DownloadService;

import marketserver.MarketServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@BeforeClass
	public static void startMarket() {
		Market.start();
	}

	@Test
	public void tabsSwitchFragmentsAndBackTwiceLeaves() {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		Market.idle(200);

		// Started services are read back in the order they were started, so DownloadService must
		// come before SydUpdateService; swapping that order in HomeActivity fails these two
		// checks.
		Intent service = shadowOf(home).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		assertEquals(SydUpdateService.class.getName(),
				shadowOf(home).getNextStartedService().getComponent().getClassName());

		assertTrue(visible(home, "fragment1") instanceof AppListFragment);

		home.findViewById(R.id.tab_bt_2).performClick();
		Market.idle(200);
		assertTrue(visible(home, "fragment2") instanceof Fragment2);
		// A tab switch hides the previous fragment instead of removing it, so it can still be
		// found by its tag.
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("fragment1").isHidden());

		home.findViewById(R.id.tab_bt_4).performClick();
		Market.idle(200);
		assertTrue(visible(home, "fragment4") instanceof Fragment4);
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("fragment2").isHidden());

		home.onBackPressed();
		// One back press leaves the activity running; only the second one finishes it.
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void firstLaunchRegistersOnceAndOpensTheFirstSearch() {
		MarketServer server = Market.start();
		// The count starts from the server's current total rather than zero, so requests sent
		// earlier in the class do not break the +1 check.
		int registrations = server.requests("GetUserNumber");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		LocalValue localValue = new LocalValue(home);
		Market.waitUntil(() -> !localValue.isUserIdNull());
		assertEquals(registrations + 1, server.requests("GetUserNumber"));
		// Registration is complete once LocalValue holds a user id, and that id must be made of
		// digits only.
		assertTrue(localValue.getUserid().matches("\\d+"));

		Intent search = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("三国", search.getStringExtra("first_searchkey"));

		// A second HomeActivity sees the saved id, so after 2000 ms the request count must still
		// be the baseline plus one.
		Robolectric.buildActivity(HomeActivity.class).setup();
		Market.idle(2000);
		assertEquals(registrations + 1, server.requests("GetUserNumber"));
	}

	private static Fragment visible(HomeActivity home, String tag) {
		Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(tag);
		// The tag is the assertion message, so a failure names the fragment that was missing or
		// hidden.
		assertNotNull(tag, fragment);
		assertFalse(tag, fragment.isHidden());
		return fragment;
	}
}
