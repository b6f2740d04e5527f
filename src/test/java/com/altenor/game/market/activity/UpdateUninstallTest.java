/*
 * Tests the update check, the update and uninstall screens and the 我 tab's grid. Apps are faked in
 * Robolectric's package manager with install(). SydUpdateService is started by hand after
 * LocalValue's last-check time is reset, and it fills the shared GlobalData update list that
 * UpdateActivity then shows. Update buttons create tasks in DownloadManager2, and one test lets a
 * task finish while the screen is paused. settle() waits one second of wall-clock time so that
 * late replies would still show up in the counts.
 */
package com.altenor.game.market.activity;

import static com.altenor.game.market.activity.ClassesAndListsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.altenor.game.market.Market;
import com.altenor.game.market.bean.UpdateInfo;
import com.altenor.game.market.data.GlobalData;
import com.altenor.game.market.main.R;
import com.altenor.game.market.sql.LocalValue;
import com.zalvotec.mlike.downloader.DownloadManager2;
import com.zalvotec.mlike.downloader.DownloadService;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Updates, uninstall and the 我 tab. */
@RunWith(RobolectricTestRunner.class)
public class UpdateUninstallTest {

	@BeforeClass
	public static void startMarket() {
		Market.start();
	}

	@Test
	public void updateServiceListsNewerVersionsAndStartsTheirDownloads() {
		// the stand-in has mota 1.3.0, weiqi 2.2.2, haidao 2.0.0, zuqiu 1.0.8, moritu 1.5.2
		install("com.example.mota", "魔塔", "1.2.9", false);
		install("com.example.weiqi", "围棋", "2.2.2", false);
		install("com.example.haidao", "海岛", "1.0", true);
		install("com.example.zuqiu", "足球", "0.9", false);
		// A last-check time of 0 lets the next service start run a check at once.
		new LocalValue(RuntimeEnvironment.getApplication()).setLastCheckUpdateTime(0);
		Vector<UpdateInfo> infos = GlobalData.getInstance().getUpdateInfos();

		Robolectric.buildService(SydUpdateService.class).create().startCommand(0, 1);
		// Two updates are expected: mota (1.2.9 installed) and zuqiu (0.9 installed) are older
		// than the server's versions, weiqi is equal, and haidao is flagged as a system app.
		Market.waitUntil(() -> infos.size() == 2);
		settle();
		// The count is checked again after settle, so a late extra entry would fail here.
		assertEquals(2, infos.size());

		// within PROTECT_TIME a new start checks nothing: a newly installed app stays unlisted
		install("com.example.moritu", "末日", "1.0", false);
		Robolectric.buildService(SydUpdateService.class).create().startCommand(0, 2);
		settle();
		assertEquals(2, infos.size());

		Activity screen = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		Market.idle(200);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.no_update_container).getVisibility());
		View mota = row(list, "魔塔");
		View zuqiu = row(list, "足球");
		// The version text has the form "V<installed> → V<server>".
		assertEquals("V1.2.9 → V1.3.0", text(mota, R.id.version));
		assertEquals("V0.9 → V1.0.8", text(zuqiu, R.id.version));
		assertNotNull(((ImageView) mota.findViewById(R.id.image)).getDrawable());

		DownloadManager2 downloads = DownloadManager2.getInstance(screen);
		assertEquals("更新", text(mota, R.id.state_bt));
		mota.findViewById(R.id.state_bt).performClick();
		assertNotNull(downloads.getDownloadTask("com.example.mota"));
		// A single row's button starts only that app's task.
		assertNull(downloads.getDownloadTask("com.example.zuqiu"));
		screen.findViewById(R.id.update_all_bt).performClick();
		assertNotNull(downloads.getDownloadTask("com.example.zuqiu"));
		Market.idle(200);
		// A task that has not started yet shows 等待中 on its row.
		assertEquals("等待中", text(zuqiu, R.id.state_bt));

		// a later check with nothing newer installed: the no-update view instead of the list
		for (String pkg : new String[] { "com.example.mota", "com.example.zuqiu", "com.example.moritu" }) {
			// Only weiqi (same version) and haidao (a system app) stay installed, so the next
			// check finds nothing to update.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(pkg);
		}
		new LocalValue(RuntimeEnvironment.getApplication()).setLastCheckUpdateTime(0);
		Robolectric.buildService(SydUpdateService.class).create().startCommand(0, 3);
		settle();
		assertEquals(0, infos.size());
		// A new screen is built because the earlier one was laid out with the old list.
		screen = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_update_container).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.listview).getVisibility());
	}

	@Test
	public void anUpdateEndingWhileTheListIsHiddenLeavesTheList() {
		install("com.example.haidao", "海岛", "1.9", false);
		new LocalValue(RuntimeEnvironment.getApplication()).setLastCheckUpdateTime(0);
		Vector<UpdateInfo> infos = GlobalData.getInstance().getUpdateInfos();
		Robolectric.buildService(SydUpdateService.class).create().startCommand(0, 1);
		Market.waitUntil(() -> infos.size() == 1);
		ActivityController<UpdateActivity> screen = Robolectric.buildActivity(UpdateActivity.class).setup();
		Market.idle(200);
		ListView list = (ListView) screen.get().findViewById(R.id.listview);
		// The service is created here so the download actually runs and reaches the complete list.
		Robolectric.buildService(DownloadService.class).create();
		DownloadManager2 downloads = DownloadManager2.getInstance(null);
		try {
			row(list, "海岛").findViewById(R.id.state_bt).performClick();
			// The task ends while the screen is paused, and the resumed screen must no longer list
			// it.
			screen.pause();
			Market.waitUntil(() -> downloads.isAtCompleteList("com.example.haidao"));
			settle();
			screen.resume();
			assertEquals(0, infos.size());
			assertEquals(0, list.getCount());
		} finally {
			// The manager is stopped in finally so its thread does not carry on into later tests.
			downloads.stopManager();
		}
	}

	@Test
	public void uninstallListsUserAppsAndAsksTheSystemToRemoveOne() {
		install("com.example.user", "用户应用", "3.1", false);
		install("com.example.sys", "系统应用", "1.0", true);
		Activity screen = Robolectric.buildActivity(UninstallActivity.class).setup().get();
		Market.idle(200);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		View user = row(list, "用户应用");
		assertEquals("3.1", text(user, R.id.version));
		assertNotNull(((ImageView) user.findViewById(R.id.image)).getDrawable());
		for (int i = 0; i < list.getChildCount(); i++) {
			// No row may carry the system app's title, because uninstall lists user apps only.
			assertFalse("系统应用".equals(text(list.getChildAt(i), R.id.title)));
		}
		user.findViewById(R.id.bt_uninstall).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, intent.getAction());
		// Uninstalling goes through the system with ACTION_DELETE and a package: URI for the
		// chosen app.
		assertEquals("package:com.example.user", intent.getDataString());
	}

	@Test
	public void meTabGridOpensItsFourScreens() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tab_bt_4).performClick();
		Market.idle(500);
		// Earlier starts are cleared so that each click below is matched with the activity it
		// opens.
		shadowOf(home).clearNextStartedActivities();
		GridView grid = (GridView) home.findViewById(R.id.grid_view);
		String[] titles = { "应用升级", "应用卸载", "下载管理", "关于手游岛" };
		Class<?>[] screens = { UpdateActivity.class, UninstallActivity.class, DownloadActivity.class,
				AboutActivity.class };
		for (int i = 0; i < screens.length; i++) {
			View cell = grid.getChildAt(i);
			assertEquals(titles[i], text(cell, R.id.title));
			// Cells are checked in grid order: each title must match, and clicking it must start
			// the screen at the same index.
			grid.performItemClick(cell, i, 0);
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * Builds a PackageInfo with the given package, version and label, sets FLAG_SYSTEM when system
	 * is true, and registers it with the shadow package manager.
	 */
	private static void install(String pkg, String label, String version, boolean system) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Lets the update chain's remaining requests (the stand-in answers at once) come back. */
	private static void settle() {
		// Waits through Market.waitUntil instead of sleeping, with a condition that turns true
		// once one second of wall-clock time has passed.
		long end = System.nanoTime() + 1_000_000_000L;
		Market.waitUntil(() -> System.nanoTime() > end);
	}

	private static View row(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (title.equals(text(list.getChildAt(i), R.id.title))) {
				return list.getChildAt(i);
			}
		}
		// A title that no visible row shows fails the test with that title in the message.
		throw new AssertionError("no row " + title);
	}
}
