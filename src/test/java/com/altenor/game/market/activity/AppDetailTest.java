/*
 * Starts AppDetailActivity with a game_no extra against the server that Market starts once per
 * class. It then checks the fields a known game fills and what an unknown number leaves behind.
 */
package com.altenor.game.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.altenor.game.market.Market;
import com.altenor.game.market.main.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A game's detail from the market, and an unknown game. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailTest {

	@BeforeClass
	public static void startMarket() {
		Market.start();
	}

	@Test
	public void showsTheGamesDetails() {
		AppDetailActivity detail = open("1001");
		TextView name = (TextView) detail.findViewById(R.id.app_name);
		// The name appearing is the sign that the detail answer arrived; the other fields are
		// checked only after it.
		Market.waitUntil(() -> "星海征途".equals(name.getText().toString()));
		assertEquals("48.3KB", text(detail, R.id.filesize));
		assertEquals("128.5万", text(detail, R.id.downnum));
		assertEquals(4.5f, ((RatingBar) detail.findViewById(R.id.level)).getRating(), 0.01f);
		assertEquals(3, ((LinearLayout) detail.findViewById(R.id.shot_container)).getChildCount());
		// The scroll view is checked only after two more seconds, so posted or delayed steps that
		// reveal it get to run.
		Market.idle(2000);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.scroll_view).getVisibility());

		TextView description = (TextView) detail.findViewById(R.id.description);
		// The expand image toggles the description between 100 lines and 4, so a second click
		// returns it to the collapsed state.
		detail.findViewById(R.id.zhankai_image).performClick();
		assertEquals(100, description.getMaxLines());
		detail.findViewById(R.id.zhankai_image).performClick();
		assertEquals(4, description.getMaxLines());
	}

	@Test
	public void unknownGameKeepsTheLoadingView() {
		AppDetailActivity detail = open("no-such-game");
		// Nothing shows up to wait for here, so three seconds of looper time give any answer the
		// chance to arrive before the empty state is checked.
		Market.idle(3000);
		assertEquals("", text(detail, R.id.app_name));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.loading_container).getVisibility());
		assertFalse(detail.isFinishing());
	}

	private static AppDetailActivity open(String gameNo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class);
		intent.putExtra("game_no", gameNo);
		return Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
	}

	private static String text(AppDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}
}
