/*
 * Exercises the 看点 tab of HomeActivity, ZixunActivity's news tabs, InvitationDetailActivity news
 * pages and WomanDetailActivity picture sets against the running MarketServer. Each test waits
 * with Market.waitUntil until views are filled, then reads their texts through
 * ClassesAndListsTest.text and the comments and titles helpers. It checks the activity each tap
 * starts through next. Request counters on the server ("NewsMoreList", "AppComment") show whether
 * a screen went to the server. The comment tests post with the post helper and open a fresh page
 * with news(id) to see the comment come back. One test stops the server, and it restarts it in a
 * finally block so that later tests find it running.
 */
package com.altenor.game.market.activity;

import static com.altenor.game.market.activity.ClassesAndListsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altenor.game.market.Market;
import com.altenor.game.market.data.GlobalData;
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
import org.robolectric.shadows.ShadowToast;

/** The 看点 tab, news, picture sets and comments, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KandianTest {

	@BeforeClass
	public static void startMarket() {
		Market.start();
	}

	@Test
	public void kandianTabShowsBannerNewsAndPagedPictures() throws InterruptedException {
		// as in a fresh process: a 看点 tab of an earlier test left its banner in GlobalData, and the
		// banner's first tick would turn to page 2 before the refresh sets the title of page 1
		GlobalData.getInstance().clearKandianBannerItems();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tab_bt_2).performClick();
		Market.idle(100);
		View tab = home.getSupportFragmentManager().findFragmentByTag("fragment2").getView();
		ViewGroup news = tab.findViewById(R.id.news_container);
		GridView pictures = tab.findViewById(R.id.women_grid);
		ScrollView scroll = tab.findViewById(R.id.scroll_view);
		// The tab shows its scroll view once its data is loaded, and waiting for a picture child
		// as well keeps the grid from being read while it is still empty.
		Market.waitUntil(() -> scroll.getVisibility() == View.VISIBLE && pictures.getChildCount() > 0);
		View banner = tab.findViewById(R.id.banner_container);
		ViewPager pager = banner.findViewById(R.id.vierpager);
		assertEquals(2, pager.getAdapter().getCount());
		// The banner may already have turned a page, so the expected title is chosen by the
		// pager's current item: item 0 expects the first title and item 1 the second.
		assertEquals(List.of("每日美图 精彩看点", "斗地主欢乐场 周末赛").get(pager.getCurrentItem()), text(banner, R.id.title));
		assertEquals(3, news.getChildCount());
		assertEquals("星海征途全新资料片「深空回响」今日上线", text(news.getChildAt(0), R.id.title));
		assertEquals("新增三个星系与十二艘战舰", text(news.getChildAt(0), R.id.description));
		// Only the first news row shows its detail container, and the following rows have it GONE.
		assertEquals(View.VISIBLE, news.getChildAt(0).findViewById(R.id.zixun_detail_container).getVisibility());
		assertEquals(View.GONE, news.getChildAt(1).findViewById(R.id.zixun_detail_container).getVisibility());
		// The first page holds 10 pictures; one bottom hit loads 2 more (12 in all), and a second
		// hit finds nothing more and shows the finished text.
		assertEquals(10, pictures.getCount());
		assertEquals("夏日海边", text(pictures.getChildAt(0), R.id.woman_title));

		// The scroll target is the content height minus the viewport height, which is the very
		// bottom of the scroll view and the point that asks for the next page.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
		Market.waitUntil(() -> pictures.getCount() == 12);
		Thread.sleep(1000); // the scroll view takes one bottom hit a second (wall clock)
		// Going back to the top first makes the next scroll a new bottom hit; staying at the
		// bottom would not count as another one.
		scroll.scrollTo(0, 0);
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
		Market.waitUntil(() -> "全部数据加载完成".equals(text(tab, R.id.info)));
		assertEquals(12, pictures.getCount());

		// Activities started earlier, such as the first search opened on launch, are cleared so
		// that next() returns only what the taps below start.
		shadowOf(home).clearNextStartedActivities();
		tab.findViewById(R.id.more_zixun).performClick();
		assertEquals(ZixunActivity.class.getName(), next(home).getComponent().getClassName());
		news.getChildAt(0).performClick();
		Intent detail = next(home);
		assertEquals(InvitationDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("news_id"));
		// Position 1 is the second picture, whose img_id must be "2".
		pictures.performItemClick(pictures.getChildAt(1), 1, 0);
		Intent woman = next(home);
		assertEquals(WomanDetailActivity.class.getName(), woman.getComponent().getClassName());
		assertEquals("2", woman.getStringExtra("img_id"));
	}

	@Test
	public void newsTabsListTheirOwnItemsAndARowOpensItsPageWithComments() throws InterruptedException {
		int asked = Market.start().requests("NewsMoreList");
		ZixunActivity zixun = Robolectric.buildActivity(ZixunActivity.class).setup().get();
		// The list sits inside a PullToRefreshListView, so rows and header counts are read from
		// its refreshable view.
		ListView rows = ((PullToRefreshListView) zixun.findViewById(R.id.zixun_list)).getRefreshableView();
		// the screen asks twice at start (its tab's select and onCreate): both answers come first
		Market.waitUntil(() -> Market.start().requests("NewsMoreList") == asked + 2 && titles(rows).size() == 6);
		Thread.sleep(300);
		// The extra sleep and idle let both startup answers be applied before the tab click, so
		// the rows checked next come from the click's own request.
		Market.idle(500);
		zixun.findViewById(R.id.rabt_goneluv).performClick();
		Market.waitUntil(() -> titles(rows).size() == 3);
		assertEquals(List.of("僵尸花园无尽模式高分攻略", "魔塔探险前二十层通关心得", "三国烽火录新手开局指南"), titles(rows));
		zixun.findViewById(R.id.rabt_zixun).performClick();
		Market.waitUntil(() -> titles(rows).size() == 3 && titles(rows).get(0).startsWith("星海征途"));
		assertEquals(List.of("星海征途全新资料片「深空回响」今日上线", "江湖剑影开启不删档测试", "斗地主欢乐场周末赛事预告"),
				titles(rows));

		// Header views come before the data rows, so the first data row is at position
		// getHeaderViewsCount(). getChildAt needs that position minus the first visible position:
		// with 1 header and first visible position 0, the row is child 1.
		int first = rows.getHeaderViewsCount();
		rows.performItemClick(rows.getChildAt(first - rows.getFirstVisiblePosition()), first, 0);
		Intent intent = next(zixun);
		assertEquals(InvitationDetailActivity.class.getName(), intent.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(InvitationDetailActivity.class, intent).setup().get();
		assertEquals("星海征途全新资料片「深空回响」今日上线", text(page.getWindow().getDecorView(), R.id.invitation_title));
		WebView web = page.findViewById(R.id.webview);
		// The page loads its news HTML from the server under /news/<id>.html.
		assertEquals(Market.start().url() + "/news/1.html", shadowOf(web).getLastLoadedUrl());
		Market.waitUntil(() -> !comments(page).isEmpty());
		assertEquals(List.of("新战舰太帅了，已经下载！"), comments(page));
	}

	@Test
	public void pictureSetShowsItsTitleImagesAndCommentsAndRefusesAnEmptyOne() {
		Activity set = Robolectric.buildActivity(WomanDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WomanDetailActivity.class).putExtra("img_id", "1"))
				.setup().get();
		ViewGroup images = set.findViewById(R.id.meinv_container);
		Market.waitUntil(() -> images.getChildCount() > 0);
		assertEquals("夏日海边", text(set.getWindow().getDecorView(), R.id.title));
		assertEquals(3, images.getChildCount());
		Market.waitUntil(() -> !comments(set).isEmpty());
		assertEquals(List.of("照片拍得真好看"), comments(set));

		// 发表 with an empty box that was never touched: nothing has focus, the toast still comes.
		int sent = Market.start().requests("AppComment");
		set.findViewById(R.id.submit_bt).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		Market.idle(1000);
		assertEquals(sent, Market.start().requests("AppComment"));
	}

	@Test
	public void commentsArePostedAndKept() {
		Activity page = news("5");
		Market.idle(2000);
		// News 5 starts with no comments, which the page shows through its empty container.
		assertEquals(View.VISIBLE, page.findViewById(R.id.pinglun_empty_container).getVisibility());
		assertEquals(List.of(), comments(page));

		post(page, "周末一起参赛");
		Market.waitUntil(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
		Market.waitUntil(() -> comments(page).size() == 1);
		assertEquals(View.GONE, page.findViewById(R.id.pinglun_empty_container).getVisibility());
		// A fresh activity for the same id shows that the comment is kept by the server and not
		// only in the first screen's list.
		Activity again = news("5");
		Market.waitUntil(() -> !comments(again).isEmpty());
		assertEquals(List.of("周末一起参赛"), comments(again));
	}

	@Test
	public void aFailedPostIsNotReportedAsPosted() {
		Activity page = news("6");
		Market.idle(2000);
		// The server is stopped only after the page has loaded, so just the post itself fails.
		Market.stop();
		try {
			post(page, "断网时发的评论");
			Market.idle(3000);
		} finally {
			Market.start();
		}
		// No toast at all was shown: neither the success text nor any other text.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	// ---------------------------------------------------------------- helpers

	private static Activity news(String id) {
		// Builds the same extras that callers of InvitationDetailActivity pass: news_id, a title
		// and a url pointing at the server's /news/<id>.html.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvitationDetailActivity.class)
				.putExtra("news_id", id).putExtra("title", "资讯").putExtra("url", Market.start().url() + "/news/" + id + ".html");
		return Robolectric.buildActivity(InvitationDetailActivity.class, intent).setup().get();
	}

	/** Types the text into the comment box and taps 发表. */
	private static void post(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.pinglun_content)).setText(text);
		screen.findViewById(R.id.submit_bt).performClick();
		Market.idle(100);
	}

	/** The comments a detail screen shows. */
	private static List<String> comments(Activity screen) {
		ViewGroup list = screen.findViewById(R.id.pinglun_container);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			out.add(text(list.getChildAt(i), R.id.content));
		return out;
	}

	private static List<String> titles(ListView rows) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View title = rows.getChildAt(i).findViewById(R.id.title);
			// Children without a title view are skipped, so only rows that carry a title are
			// counted.
			if (title != null)
				out.add(((TextView) title).getText().toString());
		}
		return out;
	}

	private static Intent next(Activity from) {
		// Returns null once no further started activity is left.
		return shadowOf(from).getNextStartedActivity();
	}
}
