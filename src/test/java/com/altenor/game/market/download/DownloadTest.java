/*
 * Tests the download flow: buttons on the detail screen and the home list start tasks in
 * DownloadManager2, DownloadService handles finished files, unpacks data archives and opens the
 * installer, and DownloadActivity lists running and finished tasks. The static MarketServer fields
 * apkDelay (ms per 4 KB) and ignoreRange shape how APKs are served, and lastRange shows the Range
 * header that arrived. Market.stop and Market.start take the server away and bring it back. Before
 * and after each test, the manager singleton is stopped and cleared through reflection and the
 * download folder is deleted, so every test begins like a fresh app. Helpers find rows by package
 * name or task flag, wait for progress, compare files with what the server serves and collect
 * installer intents.
 */
package com.altenor.game.market.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altenor.game.market.Market;
import com.altenor.game.market.activity.AppDetailActivity;
import com.altenor.game.market.activity.DownloadActivity;
import com.altenor.game.market.activity.HomeActivity;
import com.altenor.game.market.data.GlobalData;
import com.altenor.game.market.main.R;
import com.altenor.game.market.view.AppListAdapter.AppListHolder;
import com.altenor.game.market.view.DownCompleteAdapter.DownCompleteHolder;
import com.altenor.game.market.view.DownloadingAdapter.DownloadingHolder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvotec.mlike.downloader.DownloadBroadcast;
import com.zalvotec.mlike.downloader.DownloadManager2;
import com.zalvotec.mlike.downloader.DownloadRunning2;
import com.zalvotec.mlike.downloader.DownloadService;
import com.zalvotec.mlike.utils.FileDelete;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import marketserver.MarketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** Downloads from the detail screen and the home list, pause/resume/delete/retry, SQLite, install. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * The MIME type that every installer intent must carry for an APK.
	 */
	private static final String APK_MIME = "application/vnd.android.package-archive";
	/** ms per 4 KB served while screens open (a first start under Robolectric can take seconds). */
	private static final int SLOW = 2000;

	@BeforeClass
	public static void startMarket() {
		Market.start();
	}

	/** A fresh manager, as after a restart of the app. */
	@Before
	@After
	public void renewManager() throws Exception {
		// The private static singleton field and the manager's thread flag are read through
		// reflection.
		Field field = DownloadManager2.class.getDeclaredField("sDownloadManager2");
		Field running = DownloadManager2.class.getDeclaredField("mManagerThreadIsRun");
		field.setAccessible(true);
		running.setAccessible(true);
		DownloadManager2 old = (DownloadManager2) field.get(null);
		// The thread is stopped only when it is running, and the singleton field is then set to
		// null.
		if (old != null && running.getBoolean(old)) {
			old.stopManager();
		}
		field.set(null, null);
	}

	@Before
	@After
	public void serveAtOnceAndEmptyDownloads() {
		// Resetting the server settings keeps a slow or Range-ignoring setting from one test out
		// of the next, and the download folder is emptied as well.
		MarketServer.apkDelay = 0;
		MarketServer.ignoreRange = false;
		FileDelete.delete(new File(GlobalData.APK_DOWNLOAD_PATH));
	}

	@Test
	public void detailAndListDownloadsRunToInstall() throws Exception {
		// Slow serving while the screens open keeps both downloads from finishing before their
		// rows are checked.
		MarketServer.apkDelay = SLOW;
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Given an activity, startService creates the service from the intent that HomeActivity
		// itself started.
		startService(home);
		ListView list = homeList(home);
		Market.waitUntil(() -> listRow(list, "com.example.sanguo") != null);
		TextView listButton = listRow(list, "com.example.sanguo").stateButton;
		TextView detailButton = (TextView) detail("fsbhs1005").findViewById(R.id.down_bt_bottom);
		listButton.performClick();
		detailButton.performClick();

		// both tasks run at once, their rows and buttons following the progress broadcasts
		ActivityController<DownloadActivity> first = Robolectric.buildActivity(DownloadActivity.class).setup();
		ListView downloading = (ListView) first.get().findViewById(R.id.list_downloading);
		// At 300 ms per 4 KB, progress moves in steps that followsProgress can see without a task
		// finishing first.
		MarketServer.apkDelay = 300;
		followsProgress(downloading, "com.example.sanguo");
		followsProgress(downloading, "fsbhs1005");
		assertTrue(listButton.getText().toString().endsWith("%"));
		assertTrue(detailButton.getText().toString().endsWith("%"));
		// leave the screen while they end (the manager changes its list from its own thread)
		first.pause();

		MarketServer.apkDelay = 50;
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb");
		File obbFile = new File(obb, "fsbhs.jianghu.jianying/main.1.fsbhs.jianghu.jianying.obb");
		// The wait ends once both buttons show 安装, the obb file exists and unpacking of fsbhs1005
		// is no longer in progress.
		Market.waitUntil(() -> "安装".equals(listButton.getText().toString()) && "安装".equals(detailButton.getText().toString())
				&& obbFile.exists() && !DownloadService.isUnZipApp("fsbhs1005"));
		Market.idle(2500);
		DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		assertEquals(0, ((ListView) downloads.findViewById(R.id.list_downloading)).getCount());
		downloads.findViewById(R.id.download_complete_bt).performClick();
		ListView complete = (ListView) downloads.findViewById(R.id.list_down_complete);
		Market.idle(500);
		// Both tasks appear as completed rows.
		assertEquals(2, complete.getChildCount());

		// the plain apk as served; the fsbhs zip unpacked: its apk to the download folder, its obb folder to Android/obb
		MarketServer.apkDelay = 0;
		assertArrayEquals(served("1002.apk"), Files.readAllBytes(new File(apk("com.example.sanguo")).toPath()));
		Map<String, byte[]> zip = unzip(served("fsbhs1005.apk"));
		assertArrayEquals(zip.get("fsbhs.jianghu.jianying.apk"), Files.readAllBytes(new File(apk("fsbhs1005")).toPath()));
		assertArrayEquals(zip.get("fsbhs.jianghu.jianying/main.1.fsbhs.jianghu.jianying.obb"), Files.readAllBytes(obbFile.toPath()));
		// The obb folder holds a single entry, the package folder taken from the archive.
		assertEquals(1, obb.list().length);
		// Nothing named after the task flag is left in the download folder once unpacking is done.
		assertFalse(new File(GlobalData.APK_DOWNLOAD_PATH, "fsbhs1005").exists());

		// the service opened the installer for each; a completed row's button opens it again
		assertInstaller(apk("com.example.sanguo"), apk("fsbhs1005"));
		DownCompleteHolder row = (DownCompleteHolder) complete.getChildAt(1).getTag();
		row.install.performClick();
		assertInstaller(apk(row.downloadTask.getFlag()));
	}

	@Test
	public void pauseResumesFromWhereItStoppedAndDeleteRemoves() throws Exception {
		MarketServer.apkDelay = SLOW;
		startService(RuntimeEnvironment.getApplication());
		detail("1004").findViewById(R.id.down_bt_bottom).performClick();
		detail("1002").findViewById(R.id.down_bt_bottom).performClick();
		DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		ListView downloading = (ListView) downloads.findViewById(R.id.list_downloading);
		Market.waitUntil(() -> running(downloading, "1004") && running(downloading, "1002"));

		// pause: the row says so and the file stops growing
		downloadingRow(downloading, "1004").state.performClick();
		Market.waitUntil(() -> "继续".equals(downloadingRow(downloading, "1004").state.getText().toString()));
		assertEquals("已暂停", downloadingRow(downloading, "1004").netSpeed.getText().toString());

		// delete: the row's bar, then its delete button
		DownloadingHolder deleted = downloadingRow(downloading, "1002");
		// Clicking the row at its holder's position shows its bar with the delete button.
		downloading.performItemClick(downloading.getChildAt(deleted.position), deleted.position, 0);
		assertEquals(View.VISIBLE, deleted.item_bar.getVisibility());
		deleted.deleteBt.performClick();
		Market.waitUntil(() -> downloading.getCount() == 1 && downloading.getChildCount() == 1);
		assertEquals(null, DownloadManager2.getInstance(null).getDownloadTask("1002"));
		// Waiting for SLOW ms, the time one 4 KB chunk takes, before the first measurement; two
		// readings a second apart must then agree.
		Thread.sleep(SLOW);
		File temp = new File(apk("1004") + ".tmp");
		long paused = temp.length();
		Thread.sleep(1000);
		Market.idle(1000);
		assertEquals(paused, temp.length());
		assertTrue(paused > 0);

		// resume: a Range request from the paused length, and the file ends as served
		MarketServer.apkDelay = 50;
		downloadingRow(downloading, "1004").state.performClick();
		Market.waitUntil(() -> new File(apk("1004")).exists());
		// The resumed request asks for the bytes from the paused length onward, as
		// "bytes=<length>-".
		assertEquals("bytes=" + paused + "-", MarketServer.lastRange);
		MarketServer.apkDelay = 0;
		assertArrayEquals(served("1004.apk"), Files.readAllBytes(new File(apk("1004")).toPath()));
	}

	@Test
	public void failedDownloadsRetryFromListAndDetail() throws Exception {
		ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
		startService(homeController.get());
		ListView list = homeList(homeController.get());
		Market.waitUntil(() -> listRow(list, "com.example.xinghai") != null);
		AppDetailActivity detail = detail("1002");

		Market.stop();
		try {
			listRow(list, "com.example.xinghai").stateButton.performClick();
			detail.findViewById(R.id.down_bt_bottom).performClick();
			Market.waitUntil(() -> failed("com.example.xinghai") && failed("1002"));
		} finally {
			Market.start();
		}

		// back on the list, and the detail opened again: the failed state's button retries
		homeController.pause().resume();
		Market.idle(500);
		TextView listButton = listRow(list, "com.example.xinghai").stateButton;
		TextView detailButton = (TextView) detail("1002").findViewById(R.id.down_bt_bottom);
		assertEquals("重试", listButton.getText().toString());
		assertEquals("重试", detailButton.getText().toString());
		listButton.performClick();
		Market.waitUntil(() -> !failed("com.example.xinghai"));
		detailButton.performClick();
		Market.waitUntil(() -> "安装".equals(listButton.getText().toString()) && "安装".equals(detailButton.getText().toString()));
		assertTrue(new File(apk("com.example.xinghai")).exists() && new File(apk("1002")).exists());
	}

	@Test
	public void aPauseAskedAsTheDownloadEndsLeavesLaterPausesAndResumeFromAServerWithoutRange() throws Exception {
		MarketServer.apkDelay = SLOW;
		startService(RuntimeEnvironment.getApplication());
		TextView first = (TextView) detail("1004").findViewById(R.id.down_bt_bottom);
		first.performClick();
		// the pause is asked just after a manager pass, and the download ends (its server gone) before the next
		Market.waitUntil(() -> first.getText().toString().matches("[1-9]\\d*%"));
		first.performClick();
		Market.stop();
		try {
			// The server is restarted in finally even if the wait fails, so later tests find it
			// running.
			Market.waitUntil(() -> !DownloadManager2.getInstance(null).isAtRunningList("1004"));
		} finally {
			Market.start();
		}

		// a later pause is taken
		TextView button = (TextView) detail("1002").findViewById(R.id.down_bt_bottom);
		button.performClick();
		Market.waitUntil(() -> button.getText().toString().matches("[1-9]\\d*%"));
		button.performClick();
		// A pause asked after that earlier one must still be carried out, which the button shows
		// as 继续.
		Market.waitUntil(() -> "继续".equals(button.getText().toString()));

		// resumed from a server that sends the whole file: the file ends as served
		MarketServer.apkDelay = 0;
		// With ignoreRange the server sends the whole file despite the Range header, and the
		// result must still match the served bytes.
		MarketServer.ignoreRange = true;
		button.performClick();
		Market.waitUntil(() -> new File(apk("1002")).exists());
		assertArrayEquals(served("1002.apk"), Files.readAllBytes(new File(apk("1002")).toPath()));
	}

	@Test
	public void aRowsBarIsHiddenAfterItsRetryOrDeleteWhenTheListRefreshes() throws Exception {
		startService(RuntimeEnvironment.getApplication());
		AppDetailActivity[] details = { detail("1002"), detail("1004"), detail("1006") };
		Market.stop();
		try {
			for (AppDetailActivity detail : details) {
				detail.findViewById(R.id.down_bt_bottom).performClick();
			}
			Market.waitUntil(() -> failed("1002") && failed("1004") && failed("1006"));
		} finally {
			Market.start();
		}
		DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		ListView downloading = (ListView) downloads.findViewById(R.id.list_downloading);

		// the first row's retry, then its task completes: the row now first shows no bar
		downloading.performItemClick(downloading.getChildAt(0), 0, 0);
		((DownloadingHolder) downloading.getChildAt(0).getTag()).retryBt.performClick();
		Market.waitUntil(() -> downloading.getCount() == 2 && downloading.getChildCount() == 2);
		assertEquals(View.GONE, ((DownloadingHolder) downloading.getChildAt(0).getTag()).item_bar.getVisibility());

		// the first row's delete: the row now first shows no bar
		downloading.performItemClick(downloading.getChildAt(0), 0, 0);
		((DownloadingHolder) downloading.getChildAt(0).getTag()).deleteBt.performClick();
		Market.waitUntil(() -> downloading.getCount() == 1 && downloading.getChildCount() == 1);
		assertEquals(View.GONE, ((DownloadingHolder) downloading.getChildAt(0).getTag()).item_bar.getVisibility());

		// the bar shown and hidden again by taps: a refresh shows no bar
		downloading.performItemClick(downloading.getChildAt(0), 0, 0);
		downloading.performItemClick(downloading.getChildAt(0), 0, 0);
		((BaseAdapter) downloading.getAdapter()).notifyDataSetChanged();
		Market.idle(100);
		assertEquals(View.GONE, ((DownloadingHolder) downloading.getChildAt(0).getTag()).item_bar.getVisibility());
	}

	@Test
	public void aDataArchiveThatFailsToUnpackIsKept() throws Exception {
		startService(RuntimeEnvironment.getApplication());
		byte[] zip = served("fsbhs1005.apk");
		// an archive cut short, and a file that is no zip at all
		for (byte[] cut : new byte[][] { Arrays.copyOf(zip, zip.length / 4), "no zip".getBytes() }) {
			File file = new File(apk("fsbhs1005"));
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), cut);
			// the install broadcast the manager sends for a finished data download
			Intent install = new Intent(DownloadBroadcast.DOWNLOAD_ACTION).setPackage(RuntimeEnvironment.getApplication().getPackageName())
					.putExtra("cmd", DownloadBroadcast.DOWNLOAD_CMD_INSTALL).putExtra("flag", "fsbhs1005").putExtra("filepath", file.getPath());
			RuntimeEnvironment.getApplication().sendBroadcast(install);
			Market.idle(100);
			Market.waitUntil(() -> !DownloadService.isUnZipApp("fsbhs1005"));
			Market.idle(1000);
			// A failed unpack leaves the file exactly as it was written.
			assertArrayEquals(cut, Files.readAllBytes(file.toPath()));
		}
		// Called with no files, this asserts that no installer was opened for either bad archive.
		assertInstaller();
	}

	@Test
	public void tasksAreKeptAcrossANewManager() throws Exception {
		ServiceController<DownloadService> service = startService(RuntimeEnvironment.getApplication());
		detail("1006").findViewById(R.id.down_bt_bottom).performClick();
		Market.waitUntil(() -> DownloadManager2.getInstance(null).isAtCompleteList("1006"));
		MarketServer.apkDelay = 300;
		TextView button = (TextView) detail("1007").findViewById(R.id.down_bt_bottom);
		button.performClick();
		Market.waitUntil(() -> button.getText().toString().matches("[1-9]\\d*%"));
		button.performClick();
		Market.waitUntil(() -> "继续".equals(button.getText().toString()));
		Thread.sleep(500);
		// The length of the .tmp file after the pause is later expected as the start of the
		// resumed Range.
		long paused = new File(apk("1007") + ".tmp").length();

		// the app starts again: a new service and manager read both lists back from SQLite
		MarketServer.apkDelay = SLOW;
		// Destroying the service, clearing the manager and starting a new service stands in for an
		// app restart; both lists must come back from storage.
		service.destroy();
		renewManager();
		startService(RuntimeEnvironment.getApplication());
		assertEquals("安装", ((TextView) detail("1006").findViewById(R.id.down_bt_bottom)).getText().toString());
		DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		ListView downloading = (ListView) downloads.findViewById(R.id.list_downloading);
		assertEquals(1, downloading.getCount());
		assertEquals(1, ((ListView) downloads.findViewById(R.id.list_down_complete)).getCount());

		// the unfinished task goes on from its file, its row following it, and ends as served
		MarketServer.apkDelay = 300;
		followsProgress(downloading, "1007");
		MarketServer.apkDelay = 50;
		Market.waitUntil(() -> new File(apk("1007")).exists());
		// The task continues from the length it had when paused and does not start over.
		assertEquals("bytes=" + paused + "-", MarketServer.lastRange);
		MarketServer.apkDelay = 0;
		assertArrayEquals(served("1007.apk"), Files.readAllBytes(new File(apk("1007")).toPath()));
	}

	private static ServiceController<DownloadService> startService(android.content.Context context) {
		// For an activity, this uses the service intent it started; otherwise it builds one.
		// Either way the intent must target DownloadService.
		Intent intent = context instanceof Activity ? shadowOf((Activity) context).getNextStartedService()
				: new Intent(context, DownloadService.class);
		assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildService(DownloadService.class, intent).create();
	}

	private static AppDetailActivity detail(String gameNo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class).putExtra("game_no", gameNo);
		AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
		// The detail screen counts as loaded once app_name has text, which means the game's data
		// has arrived.
		Market.waitUntil(() -> ((TextView) detail.findViewById(R.id.app_name)).getText().length() > 0);
		return detail;
	}

	private static ListView homeList(HomeActivity home) {
		return ((PullToRefreshListView) home.findViewById(R.id.home_list)).getRefreshableView();
	}

	private static AppListHolder listRow(ListView list, String packageName) {
		for (int i = 0; i < list.getChildCount(); i++) {
			Object tag = list.getChildAt(i).getTag();
			// Children whose tag is not an AppListHolder, or that are not on screen, are not
			// matched, and null is returned when no visible row has the package.
			if (tag instanceof AppListHolder && packageName.equals(((AppListHolder) tag).packageName)) {
				return (AppListHolder) tag;
			}
		}
		return null;
	}

	private static DownloadingHolder downloadingRow(ListView list, String flag) {
		for (int i = 0; i < list.getChildCount(); i++) {
			DownloadingHolder holder = (DownloadingHolder) list.getChildAt(i).getTag();
			// Every child is cast to DownloadingHolder, and the row is matched by its task's flag.
			if (flag.equals(holder.downloadTask.getFlag())) {
				return holder;
			}
		}
		return null;
	}

	/** The row shows the task downloading: its pause button, a progress and a speed. */
	private static boolean running(ListView list, String flag) {
		DownloadingHolder row = downloadingRow(list, flag);
		// Running means progress above 0, the button showing 暂停 and a speed text ending in "/s".
		return row != null && row.percent.getProgress() > 0 && "暂停".equals(row.state.getText().toString())
				&& row.netSpeed.getText().toString().endsWith("/s");
	}

	/** The task's row shows a higher progress than when first seen, while no task has completed. */
	private static void followsProgress(ListView list, String flag) {
		int completed = DownloadManager2.getInstance(null).getCompleteList().size();
		Market.waitUntil(() -> downloadingRow(list, flag) != null);
		// The first progress is read once the row exists, and the wait then needs a higher value;
		// a task completing in the meantime fails the closing count check.
		int first = downloadingRow(list, flag).percent.getProgress();
		Market.waitUntil(() -> downloadingRow(list, flag) != null && downloadingRow(list, flag).percent.getProgress() > first);
		assertEquals(completed, DownloadManager2.getInstance(null).getCompleteList().size());
	}

	private static boolean failed(String flag) {
		// Reads the state of the manager's task for this flag and compares it with the failed
		// state.
		return DownloadManager2.getInstance(null).getDownloadTask(flag).getDownloadRunning().getDownloadState() == DownloadRunning2.DOWNLOAD_STATE_FAILD;
	}

	private static String apk(String flag) {
		// Finished files are named <flag>.apk in the download folder, and the partial file adds
		// ".tmp".
		return GlobalData.APK_DOWNLOAD_PATH + File.separator + flag + ".apk";
	}

	/** The installer was opened (since the last call) for exactly these files. */
	private static void assertInstaller(String... files) {
		Set<Uri> opened = new HashSet<>();
		// Drains every activity started on the application. Each ACTION_VIEW must have the APK
		// MIME type and FLAG_ACTIVITY_NEW_TASK, and must open a file not opened before; other
		// intents are ignored.
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				assertEquals(APK_MIME, intent.getType());
				assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
				assertTrue(opened.add(intent.getData()));
			}
		}
		Set<Uri> expected = new HashSet<>();
		for (String file : files) {
			expected.add(Uri.fromFile(new File(file)));
		}
		// The opened set must equal the expected set: no file missing and none extra.
		assertEquals(expected, opened);
	}

	private static byte[] served(String name) throws Exception {
		// Fetches the file from the server's /apk/ path, honouring whatever apkDelay is set.
		try (InputStream in = new URL(Market.start().url() + "/apk/" + name).openStream()) {
			return in.readAllBytes();
		}
	}

	private static Map<String, byte[]> unzip(byte[] zip) throws Exception {
		Map<String, byte[]> entries = new HashMap<>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				// Each entry name maps to its full bytes, so callers can look up a file by its
				// path inside the archive.
				entries.put(e.getName(), in.readAllBytes());
			}
		}
		return entries;
	}
}
