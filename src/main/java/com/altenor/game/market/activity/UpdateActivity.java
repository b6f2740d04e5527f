/*
 * Shows the pending app updates held by the GlobalData singleton in a ListView, or a no-data view
 * when there are none. A receiver listens for download broadcasts. For each command it sets the
 * ProgressButton state of every visible row whose holder.packageName equals the broadcast's
 * "flag". A completed download also removes that entry from GlobalData. The update-all button
 * replays a tap on each visible row's state button.
 */
package com.altenor.game.market.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.altenor.game.market.bean.UpdateInfo;
import com.altenor.game.market.data.GlobalData;
import com.altenor.game.market.main.R;
import com.altenor.game.market.view.UpdateAdapter;
import com.altenor.game.market.view.UpdateAdapter.UpdateListHolder;
import com.zalvotec.mlike.downloader.DownloadBroadcast;
import com.zalvotec.mlike.utils.Utils;
import com.zalvotec.mlike.utils.view.ProgressButton;

import java.util.Vector;

/**
 * 更新列表界面，数据来自 GlobalData，并通过下载广播刷新各项按钮状态
 */
public class UpdateActivity extends Activity {
	public static final String TAG = "UpdateActivity";
	// 应用列表
	private GlobalData mGlobalData;
	private ListView mListView = null;
	private UpdateAdapter mUpdateAdapter = null;

	// 无数据展示
	private RelativeLayout mNoDataContainer = null;

	// 一键升级
	private Button mUpdateAllBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.activityNoTitle(this);
		setContentView(R.layout.activity_update);
		// 初始化数据
		mGlobalData = GlobalData.getInstance();

		// 初始化控件
		mListView = (ListView) findViewById(R.id.listview);
		mUpdateAdapter = new UpdateAdapter(this);
		mListView.setAdapter(mUpdateAdapter);
		mNoDataContainer = (RelativeLayout) findViewById(R.id.no_update_container);

		mUpdateAllBt = (Button) findViewById(R.id.update_all_bt);
		mUpdateAllBt.setOnClickListener(mUpdateAllListener);

		// 标题栏设置
		View view = findViewById(R.id.bt_back);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UpdateActivity.this.finish();
			}
		});

		init();
		// Registered until onDestroy, so downloads that end or change while the screen is hidden
		// still update the list and its buttons.
		registerDownloadReceiver();
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	public void onDestroy() {
		// This must stay paired with the register in onCreate. Unregistering a receiver that is
		// not registered throws IllegalArgumentException.
		unregisterDownloadReceiver();
		super.onDestroy();
	}

	/**
	 * 初始化视图显示
	 */
	private void init() {
		// This runs only from onCreate. An empty list shows the no-data view; removing the last
		// entry later shows it too.
		Vector<UpdateInfo> localApps = mGlobalData.getUpdateInfos();
		if (localApps.size() == 0) { // 如果没有数据需要显示
			showNoDataContainer();
		} else {
			mUpdateAdapter.setUpdateInfos(localApps);
			showListView();
		}
	}

	private void showNoDataContainer() {
		mNoDataContainer.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}

	private void showListView() {
		mListView.setVisibility(View.VISIBLE);
		mNoDataContainer.setVisibility(View.GONE);
	}

	/**
	 * 一键升级按钮触发事件，逐个触发列表中每项状态按钮的点击事件
	 */
	private View.OnClickListener mUpdateAllListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// getChildCount counts only rows currently on screen. With 20 updates and 6 visible
			// rows, only those 6 are triggered, and rows scrolled away are not started.
			for (int i = 0; i < mListView.getChildCount(); i++) {
				View itemRootView = mListView.getChildAt(i)
						.findViewById(R.id.item_root_view);
				// Children without an item_root_view are skipped before the holder cast.
				if (itemRootView == null) {
					System.out.println("itemrootview is null");
					continue;
				}
				UpdateListHolder holder = (UpdateListHolder) itemRootView.getTag();
				// Calls the row button's own click listener with that button, so each row reacts
				// as it would to a tap.
				holder.statebt.getOnClickListener().onClick(holder.statebt);
			}
		}
	};

	// 下载相关的广播
	public void registerDownloadReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.altenor.game.market.activity.download.action");
		// The action must match the one the download sender uses. Only broadcasts from senders
		// holding DownloadBroadcast.DOWNLOAD_PERMISSION are delivered, and the null scheduler
		// makes onReceive run on the main thread.
		registerReceiver(mDownloadReceiver, intentFilter, DownloadBroadcast.DOWNLOAD_PERMISSION, null);
	}

	public void unregisterDownloadReceiver() {
		unregisterReceiver(mDownloadReceiver);
	}

	private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// cmd defaults to 0 when absent. flag carries the package name that each helper
			// matches against row holders.
			int cmd = intent.getIntExtra("cmd", 0); // 传递过来的命令
			String flag = intent.getStringExtra("flag");
			// Each command sets one button state on matching rows. Progress sets STATE_PAUSE with
			// the percent, complete sets STATE_COMPLETE and removes the entry, and failure and
			// retry set STATE_RETRY. Pause sets STATE_CONTINUE, resume and wait set STATE_WAIT,
			// and remove sets STATE_NORMAL. Any other cmd is ignored.
			if (cmd == DownloadBroadcast.DOWNLOAD_CMD_PROGRESS) { // 此为更新广播
				// Of these four values only percent reaches the row button.
				int progress = intent.getIntExtra("progress", 0);
				int filelength = intent.getIntExtra("filelength", 0);
				int percent = intent.getIntExtra("percent", 0);
				int netspeed = intent.getIntExtra("netspeed", 0);
				updateDownloadUI(progress, filelength, percent, netspeed, flag);
			} else if (cmd == DownloadBroadcast.DOWNLOAD_CMD_COMPLETE) {
				Log.d(TAG, "此为完成广播");
				String taskname = intent.getStringExtra("taskname");
				int filelength = intent.getIntExtra("filelength", 0);
				// Completion first marks the row and then drops the entry from GlobalData.
				updateTaskComplete(flag);
			} else if (cmd == DownloadBroadcast.DOWNLOAD_CMD_FAILD) {
				Log.d(TAG, "此为失败广播");
				updateButtonRetry(flag);
			} else if (cmd == DownloadBroadcast.DOWNLOAD_CMD_PAUSE) {
				Log.d(TAG, "此为暂停广播");
				updateButtonPause(flag);
			} else if (cmd == DownloadBroadcast.DOWNLOAD_CMD_RESUME) {
				Log.d(TAG, "此为恢复广播");
				updateTaskResume(flag);
			} else if (cmd == DownloadBroadcast.DOWNLOAD_CMD_RETRY) {
				Log.d(TAG, "此为重试广播");
				updateTaskRetry(flag);
			} else if (cmd == DownloadBroadcast.DOWNLOAD_CMD_REMOVE) {
				Log.d(TAG, "此为移除广播");
				updateTaskRemove(flag);
			} else if (cmd == DownloadBroadcast.DOWNLOAD_CMD_WAIT) {
				Log.d(TAG, "此为等待广播");
				updateTaskWait(flag);
			}
		}

		// Waiting uses the same state, STATE_WAIT, as resume.
		public void updateTaskWait(String packageName) {
			ListView list = mListView;
			// Like every helper here, the loop scans only rows attached to the ListView and
			// updates every match without stopping at the first. A matching row that is scrolled
			// off screen misses the change.
			for (int i = 0; i < list.getChildCount(); i++) {
				View v = list.getChildAt(i).findViewById(
						R.id.item_root_view);
				if (v == null) {
					System.out.println("itemrootview is null");
					continue;
				}
				// The tag on item_root_view is read as the row's UpdateListHolder, whose
				// packageName is compared with the broadcast flag.
				UpdateListHolder holder = (UpdateListHolder) v.getTag();
				if (packageName.equals(holder.packageName)) { // 如果找到对应包名
					holder.statebt.setState(ProgressButton.STATE_WAIT, -1);
				}
			}
		}

		public void updateTaskComplete(String packageName) {
			ListView list = mListView;
			for (int i = 0; i < list.getChildCount(); i++) {
				View v = list.getChildAt(i).findViewById(
						R.id.item_root_view);
				if (v == null) {
					System.out.println("itemrootview is null");
					continue;
				}
				UpdateListHolder holder = (UpdateListHolder) v.getTag();
				if (packageName.equals(holder.packageName)) { // 如果找到对应包名
					// Every state except download progress passes -1 as the second setState
					// argument.
					holder.statebt.setState(
							ProgressButton.STATE_COMPLETE, -1);
				}
			}
			// 从更新列表中移除当前任务
			removeCompleteUpdateInfo(packageName);
		}

		// Removing the last entry shows the no-data view.
		public void removeCompleteUpdateInfo(String packageName) {
			// 将此任务从mGlobalData的update中去除
			mGlobalData.removeUpdateInfo(packageName);
			// 并notify adapter
			mUpdateAdapter.notifyDataSetChanged();
			if (mGlobalData.getUpdateInfos().size() == 0) {
				showNoDataContainer();
			}
		}

		public void updateTaskRemove(String packageName) {
			ListView list = mListView;
			for (int i = 0; i < list.getChildCount(); i++) {
				View v = list.getChildAt(i).findViewById(
						R.id.item_root_view);
				if (v == null) {
					System.out.println("itemrootview is null");
					continue;
				}
				UpdateListHolder holder = (UpdateListHolder) v.getTag();
				if (packageName.equals(holder.packageName)) { // 如果找到对应包名
					holder.statebt.setState(ProgressButton.STATE_NORMAL,
							-1);
				}
			}
		}

		public void updateTaskRetry(String packageName) {
			ListView list = mListView;
			for (int i = 0; i < list.getChildCount(); i++) {
				View v = list.getChildAt(i).findViewById(
						R.id.item_root_view);
				if (v == null) {
					System.out.println("itemrootview is null");
					continue;
				}
				UpdateListHolder holder = (UpdateListHolder) v.getTag();
				if (packageName.equals(holder.packageName)) { // 如果找到对应包名
					holder.statebt.setState(
							ProgressButton.STATE_RETRY, -1);
				}
			}
		}

		public void updateTaskReady(String packageName) {
			ListView list = mListView;
			for (int i = 0; i < list.getChildCount(); i++) {
				View v = list.getChildAt(i).findViewById(
						R.id.item_root_view);
				if (v == null) {
					System.out.println("itemrootview is null");
					continue;
				}
				UpdateListHolder holder = (UpdateListHolder) v.getTag();
				if (packageName.equals(holder.packageName)) { // 如果找到对应包名
					holder.statebt.setState(
							ProgressButton.STATE_READY, -1);
				}
			}
		}

		public void updateTaskResume(String packageName) {
			ListView list = mListView;
			for (int i = 0; i < list.getChildCount(); i++) {
				View v = list.getChildAt(i).findViewById(
						R.id.item_root_view);
				if (v == null) {
					System.out.println("itemrootview is null");
					continue;
				}
				UpdateListHolder holder = (UpdateListHolder) v.getTag();
				if (packageName.equals(holder.packageName)) { // 如果找到对应包名
					holder.statebt.setState(
							ProgressButton.STATE_WAIT, -1);
				}
			}
		}

		public void updateButtonPause(String packageName) {
			ListView list = mListView;
			for (int i = 0; i < list.getChildCount(); i++) {
				View v = list.getChildAt(i).findViewById(
						R.id.item_root_view);
				if (v == null) {
					System.out.println("itemrootview is null");
					continue;
				}
				UpdateListHolder holder = (UpdateListHolder) v.getTag();
				if (packageName.equals(holder.packageName)) { // 如果找到对应包名
					holder.statebt.setState(
							ProgressButton.STATE_CONTINUE, -1);
				}
			}
		}

		// Failure (DOWNLOAD_CMD_FAILD) and retry (DOWNLOAD_CMD_RETRY) both set STATE_RETRY.
		public void updateButtonRetry(String packageName) {
			ListView list = mListView;
			for (int i = 0; i < list.getChildCount(); i++) {
				View v = list.getChildAt(i).findViewById(
						R.id.item_root_view);
				if (v == null) {
					System.out.println("itemrootview is null");
					continue;
				}
				UpdateListHolder holder = (UpdateListHolder) v.getTag();
				if (packageName.equals(holder.packageName)) { // 如果找到对应包名
					holder.statebt
							.setState(ProgressButton.STATE_RETRY, -1);
				}
			}
		}

		public void updateDownloadUI(int currentSize, int total, int percent,
				int netSpeed, String packageName) {
			ListView listview = mListView;
			for (int i = 0; i < listview.getChildCount(); i++) {
				View v = listview.getChildAt(i).findViewById(
						R.id.item_root_view);
				if (v == null) {
					System.out.println("itemrootview is null");
					continue;
				}
				UpdateListHolder holder = (UpdateListHolder) v.getTag();
				if (packageName.equals(holder.packageName)) { // 如果找到对应包名
					// Here the broadcast percent is passed through, so a progress broadcast with
					// percent 45 for a visible matching row calls setState(STATE_PAUSE, 45).
					holder.statebt.setState(
							ProgressButton.STATE_PAUSE, percent);
				}
			}
		}
	};
}
