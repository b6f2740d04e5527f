/*
 * Shows two tabs, one for downloads in progress and one for finished downloads, backed by lists
 * taken from the DownloadManager2 singleton. onCreate builds an adapter over each list, attaches a
 * separate empty view to each, and groups the two tab buttons so the selected index decides which
 * list group is visible. A broadcast receiver is registered in onResume and unregistered in
 * onPause, so progress and state updates arrive only while the screen is in the foreground. Each
 * broadcast carries a "cmd" and a "flag". The update methods match the flag against the
 * packageName in the holder of each row currently on screen and change only those rows. Tapping a
 * row toggles its action bar, keeping at most one bar open per list.
 */
package com.altenor.game.market.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.altenor.game.market.main.R;
import com.altenor.game.market.view.DownCompleteAdapter;
import com.altenor.game.market.view.DownCompleteAdapter.DownCompleteHolder;
import com.altenor.game.market.view.DownloadButton;
import com.altenor.game.market.view.DownloadEmptyView;
import com.altenor.game.market.view.DownloadingAdapter;
import com.altenor.game.market.view.DownloadingAdapter.DownloadingHolder;
import com.zalvotec.mlike.downloader.DownloadBroadcast;
import com.zalvotec.mlike.downloader.DownloadManager2;
import com.zalvotec.mlike.downloader.DownloadTask2;
import com.zalvotec.mlike.utils.Utils;
import com.zalvotec.mlike.utils.view.TRadioButton;
import com.zalvotec.mlike.utils.view.TRadioGroup;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.Vector;

public class DownloadActivity extends Activity {
	public static final String TAG = "DownloadActivity";
	private TRadioGroup mRadioGroup = null;

	private TRadioButton mDownloadingBt = null;
	private TRadioButton mDownloadCompleteBt = null;

	private View mDownloadingListViewGroup = null;
	private View mCompleteListViewGroup = null;

	private ListView mDownloadingList = null;
	private ListView mDownCompleteList = null;

	private DownloadingAdapter mDownloadingAdapter = null;
	private DownCompleteAdapter mDownCompleteAdapter = null;

	private Handler mHandler = null;

	private DownloadEmptyView mDownloadingEmptyView;
	private DownloadEmptyView mCompleteEmptyView;
	private FrameLayout mDownloadEmptyContainer;
	private FrameLayout mCompleteEmptyContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.activityNoTitle(this);

		setContentView(R.layout.activity_download);

		mHandler = new Handler();

		// The adapters receive these collections as they are. The complete and remove broadcasts
		// only call notifyDataSetChanged and never edit them here.
		Vector<DownloadTask2> downloadTasks = DownloadManager2
				.getInstance(null).getDownloadingList();
		LinkedList<DownloadTask2> completeTasks = DownloadManager2
				.getInstance(null).getCompleteList();

		// Two separate empty views are needed because an Android View can have only one parent,
		// and each list gets its own container.
		mDownloadingEmptyView = new DownloadEmptyView(this);
		mDownloadingEmptyView.setButtonListener(mEmptyButtonListener);
		mCompleteEmptyView = new DownloadEmptyView(this);
		mCompleteEmptyView.setButtonListener(mEmptyButtonListener);

		mDownloadEmptyContainer = (FrameLayout) findViewById(R.id.downloading_empty_container);
		mCompleteEmptyContainer = (FrameLayout) findViewById(R.id.complete_empty_container);
		mDownloadEmptyContainer.addView(mDownloadingEmptyView.getView());
		mCompleteEmptyContainer.addView(mCompleteEmptyView.getView());

		mDownloadingListViewGroup = findViewById(R.id.downloading_list_group);
		mCompleteListViewGroup = findViewById(R.id.complete_list_group);

		mDownloadingList = (ListView) findViewById(R.id.list_downloading);
		mDownloadingAdapter = new DownloadingAdapter(this, downloadTasks);
		mDownloadingList.setAdapter(mDownloadingAdapter);
		mDownloadingList.setOnItemClickListener(mItemClickListener);
		// The ListView shows this container instead of the list whenever the adapter reports no
		// items.
		mDownloadingList.setEmptyView(mDownloadEmptyContainer);

		mDownCompleteList = (ListView) findViewById(R.id.list_down_complete);
		mDownCompleteAdapter = new DownCompleteAdapter(this, completeTasks);
		mDownCompleteList.setAdapter(mDownCompleteAdapter);
		mDownCompleteList.setOnItemClickListener(mCompleteItemClickListener);
		mDownCompleteList.setEmptyView(mCompleteEmptyContainer);

		mDownloadingBt = (TRadioButton) findViewById(R.id.downloading_bt);
		mDownloadCompleteBt = (TRadioButton) findViewById(R.id.download_complete_bt);

		mDownloadingBt.setIsBack(true);
		mDownloadCompleteBt.setIsBack(true);

		mDownloadingBt.setImageId(R.drawable.normal_bg, R.drawable.green_back);
		mDownloadCompleteBt
				.setImageId(R.drawable.normal_bg, R.drawable.green_back);

		mRadioGroup = new TRadioGroup(this);
		mRadioGroup.addButton(mDownloadingBt);
		mRadioGroup.addButton(mDownloadCompleteBt);

		View view = findViewById(R.id.bt_back);
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mRadioGroup.setChangeListener(mTabChangeListener);
		// Opens on the downloading tab, index 0.
		mRadioGroup.setSelect(0);

	}

	private TRadioGroup.ChangeListener mTabChangeListener = new TRadioGroup.ChangeListener() {
		@Override
		public void change(TRadioButton tBt, int index) {
			// Index 0 shows the downloading group and hides the completed one, and index 1 does
			// the reverse. Any other index leaves visibility unchanged.
			switch (index) {
			case 0:
				mDownloadingListViewGroup.setVisibility(View.VISIBLE);
				mCompleteListViewGroup.setVisibility(View.GONE);
				break;
			case 1:
				mDownloadingListViewGroup.setVisibility(View.GONE);
				mCompleteListViewGroup.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

		}
	};

	public void initDownloadingData() {

	}

	public void initDownloadCompleteData() {

	}

	public void onPause() {

		System.out.println("onPause()");
		super.onPause();

		MobclickAgent.onPause(this);

		// Must stay paired with the registration in onResume. Unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(mDownloadReceiver);
	}

	public void onResume() {
		System.out.println("onResume()");
		super.onResume();

		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "activity_download_show");

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.altenor.game.market.activity.download.action");
		// The action string must match the one the sender uses. Only broadcasts from senders
		// holding DownloadBroadcast.DOWNLOAD_PERMISSION are delivered.
		registerReceiver(mDownloadReceiver, intentFilter, DownloadBroadcast.DOWNLOAD_PERMISSION, null);

	}

	private OnItemClickListener mItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> listview, View itemview,
				int position, long id) {
			Log.d(TAG, "点击item");

			View itemRootView = itemview.findViewById(R.id.downloading_list_root);

			
			if (itemRootView == null) {
				Log.d(TAG, "找不到点击的item");
				return;
			}

			// The row's root view carries its DownloadingHolder as its tag. This is how the
			// holder's position, item_bar and packageName are reached from a plain View.
			DownloadingHolder viewHolder = (DownloadingHolder) itemRootView
					.getTag();

			// If the tapped bar is open, it is closed and the adapter's open index is reset to -1.
			// If it is closed, every visible row is visited below and only the tapped one is
			// opened.
			if (viewHolder.item_bar.getVisibility() == View.VISIBLE) {
				viewHolder.item_bar.setVisibility(View.GONE);
				mDownloadingAdapter.setShowItemBarIndex(-1);
			} else if (viewHolder.item_bar.getVisibility() == View.GONE) {
				// 先全部隐藏，之后再显示出来

				for (int i = 0; i < listview.getChildCount(); i++) {
					View item = listview.getChildAt(i);

					View rootview = item.findViewById(R.id.downloading_list_root);
					if (rootview == null) {
						System.out.println("itemrootview is null");
						continue;
					}
					DownloadingHolder viewHolder2 = (DownloadingHolder) rootview
							.getTag();

					// Rows are matched by the adapter position stored in the holder, not by child
					// index. For example, with positions 3 to 8 on screen and a tap on 5, child 2
					// opens and the rest close.
					if (position == viewHolder2.position) {
						viewHolder2.item_bar.setVisibility(View.VISIBLE);
						mDownloadingAdapter.setShowItemBarIndex(position);
					} else {
						viewHolder2.item_bar.setVisibility(View.GONE);
					}

				}

			}
		}
	};

	private OnItemClickListener mCompleteItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> listview, View itemview,
				int position, long id) {
			Log.d(TAG, "点击item");

			View itemRootView = itemview
					.findViewById(R.id.complete_list_root);

			if (itemRootView == null) {
				Log.d(TAG, "找不到点击的item");
				return;
			}
			DownCompleteHolder viewHolder = (DownCompleteHolder) itemRootView
					.getTag();
			// Same toggle as the downloading list, applied to the completed-list holders.
			if (viewHolder.item_bar.getVisibility() == View.VISIBLE) {
				viewHolder.item_bar.setVisibility(View.GONE);
			} else if (viewHolder.item_bar.getVisibility() == View.GONE) {
				// 先全部隐藏，之后再显示出来

				for (int i = 0; i < listview.getChildCount(); i++) {
					View item = listview.getChildAt(i);
					View rootview = item
							.findViewById(R.id.complete_list_root);
					if (rootview == null) {
						System.out.println("itemrootview is null");
						continue;
					}

					DownCompleteHolder viewHolder2 = (DownCompleteHolder) rootview
							.getTag();

					if (position == viewHolder2.position) {
						viewHolder2.item_bar.setVisibility(View.VISIBLE);
						mDownCompleteAdapter.setShowItemBarIndex(position);
					} else {
						viewHolder2.item_bar.setVisibility(View.GONE);
					}

				}

			}
		}
	};

	private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A missing "cmd" reads as 0. A value that matches none of the DownloadBroadcast
			// constants changes nothing.
			int cmd = intent.getIntExtra("cmd", 0);

			if (cmd == DownloadBroadcast.DOWNLOAD_CMD_PROGRESS) {
				int progress = intent.getIntExtra("progress", 0);
				int filelength = intent.getIntExtra("filelength", 0);
				int percent = intent.getIntExtra("percent", 0);
				String flag = intent.getStringExtra("flag");
				int netspeed = intent.getIntExtra("netspeed", 0);

				// The bar percent comes straight from the broadcast and is not computed from
				// progress and filelength.
				updateDownloadUI(progress, filelength, percent, netspeed, flag);
			} else if (cmd == DownloadBroadcast.DOWNLOAD_CMD_COMPLETE) {

				Log.d(TAG, "此为完成广播");

				String flag = intent.getStringExtra("flag");
				String taskName = intent.getStringExtra("taskname");
				intent.getIntExtra("filelength", 0);

				Toast.makeText(DownloadActivity.this,
						"\"" + taskName + "\" 下载完成", 2000).show();
				MobclickAgent.onEvent(DownloadActivity.this,
						"doanload_complete", flag);

				// Both adapters redraw from their lists, so a finished task shows up in whichever
				// list now holds it.
				mDownloadingAdapter.notifyDataSetChanged();
				mDownCompleteAdapter.notifyDataSetChanged();
			} else if (cmd == DownloadBroadcast.DOWNLOAD_CMD_FAILD) {
				Log.d(TAG, "此为失败广播");

				String flag = intent.getStringExtra("flag");
				MobclickAgent.onEvent(DownloadActivity.this, "doanload_faild",
						flag);
				// A failed download shows the failure text and a retry button on its row.
				updateButtonRetry(flag);
			} else if (cmd == DownloadBroadcast.DOWNLOAD_CMD_PAUSE) {
				Log.d(TAG, "此为暂停广播");
				String flag = intent.getStringExtra("flag");
				// A paused download shows the paused text, and its button is set to
				// STATE_CONTINUE.
				updateButtonPause(flag);
			} else if (cmd == DownloadBroadcast.DOWNLOAD_CMD_RESUME) {
				Log.d(TAG, "此为恢复广播");
				String flag = intent.getStringExtra("flag");
				updateTaskResume(flag);

			} else if (cmd == DownloadBroadcast.DOWNLOAD_CMD_RETRY) {
				Log.d(TAG, "此为重试广播");
				String flag = intent.getStringExtra("flag");
				updateTaskRetry(flag);
			} else if (cmd == DownloadBroadcast.DOWNLOAD_CMD_REMOVE) {
				Log.d(TAG, "此为移除广播");
				String flag = intent.getStringExtra("flag");

				MobclickAgent
						.onEvent(DownloadActivity.this, "doanload_delete", flag);
				mDownloadingAdapter.notifyDataSetChanged();

			}
		}

		// Retry and resume put the row into the same text and state, STATE_WAIT.
		public void updateTaskRetry(String flag) {
			ListView listView = mDownloadingList;

			for (int i = 0; i < listView.getChildCount(); i++) {
				View itemview = listView.getChildAt(i);
				View rootView = itemview.findViewById(R.id.downloading_list_root);

				if (rootView == null) {
					System.out.println("itemrootview is null");
					continue;
				}

				DownloadingHolder viewHolder = (DownloadingHolder) rootView
						.getTag();

				// Every update method calls flag.equals, so each of these broadcasts must carry a
				// non-null "flag". Rows scrolled off screen are not touched here.
				if (flag.equals(viewHolder.packageName)) {
					viewHolder.netSpeed
							.setText("等待中");
					viewHolder.state
							.setState(DownloadButton.STATE_WAIT);
				}
			}
		}

		// This sets STATE_READY. updateDownloadUI treats STATE_READY like STATE_WAIT.
		public void updateTaskReady(String flag) {
			ListView listView = mDownloadingList;

			for (int i = 0; i < listView.getChildCount(); i++) {
				View itemview = listView.getChildAt(i);
				View itemRootView = itemview.findViewById(R.id.downloading_list_root);

				if (itemRootView == null) {
					System.out.println("itemrootview is null");
					continue;
				}

				DownloadingHolder viewHolder = (DownloadingHolder) itemRootView
						.getTag();

				if (flag.equals(viewHolder.packageName)) {
					viewHolder.netSpeed
							.setText("准备下载");
					viewHolder.state
							.setState(DownloadButton.STATE_READY);
				}
			}
		}

		public void updateTaskResume(String flag) {
			ListView listView = mDownloadingList;

			for (int i = 0; i < listView.getChildCount(); i++) {

				View itemview = listView.getChildAt(i);

				View itemRootView = itemview.findViewById(R.id.downloading_list_root);

				if (itemRootView == null) {
					System.out.println("itemrootview is null");
					continue;
				}

				DownloadingHolder viewHolder = (DownloadingHolder) itemRootView
						.getTag();

				if (flag.equals(viewHolder.packageName)) {
					viewHolder.netSpeed
							.setText("等待中");
					viewHolder.state
							.setState(DownloadButton.STATE_WAIT);
				}
			}
		}

		public void updateButtonPause(String flag) {
			ListView listView = mDownloadingList;

			for (int i = 0; i < listView.getChildCount(); i++) {
				View itemview = listView.getChildAt(i);

				View itemRootView = itemview.findViewById(R.id.downloading_list_root);

				if (itemRootView == null) {
					System.out.println("itemrootview is null");
					continue;
				}

				DownloadingHolder viewHolder = (DownloadingHolder) itemRootView
						.getTag();

				if (flag.equals(viewHolder.packageName)) {
					viewHolder.netSpeed
							.setText("已暂停");
					// STATE_CONTINUE also shields the row from the progress handler, which changes
					// state only from STATE_WAIT or STATE_READY.
					viewHolder.state
							.setState(DownloadButton.STATE_CONTINUE);
				}
			}
		}

		public void updateButtonRetry(String flag) {
			ListView listView = mDownloadingList;

			for (int i = 0; i < listView.getChildCount(); i++) {
				View itemview = listView.getChildAt(i);

				View itemRootView = itemview.findViewById(R.id.downloading_list_root);

				if (itemRootView == null) {
					System.out.println("itemrootview is null");
					continue;
				}

				DownloadingHolder viewHolder = (DownloadingHolder) itemRootView
						.getTag();

				if (flag.equals(viewHolder.packageName)) {
					viewHolder.netSpeed
							.setText("下载失败");
					viewHolder.state
							.setState(DownloadButton.STATE_RETRY);
				}
			}
		}

		// Example: progress 512000 of filelength 2048000 with percent 25 sets the bar to 25. The
		// size text becomes the two formatted lengths joined by "/", and the speed text is the
		// formatted netspeed followed by "/s".
		public void updateDownloadUI(int progress, int filelength,
				int percent, int netspeed, String flag) {
			ListView listView = mDownloadingList;

			for (int i = 0; i < listView.getChildCount(); i++) {
				View itemview = listView.getChildAt(i);

				View itemRootView = itemview.findViewById(R.id.downloading_list_root);

				if (itemRootView == null) {
					System.out.println("itemrootview is null");
					continue;
				}

				DownloadingHolder viewHolder = (DownloadingHolder) itemRootView
						.getTag();

				if (flag.equals(viewHolder.packageName)) {

					viewHolder.percent.setProgress(percent);

					viewHolder.sizePercent.setText(Utils
							.formatFileLength(DownloadActivity.this, progress)
							+ "/"
							+ Utils.formatFileLength(DownloadActivity.this,
									filelength));

					viewHolder.netSpeed.setText(Utils
							.formatFileLength(DownloadActivity.this, netspeed)
							+ "/s");

					// Only rows in STATE_WAIT or STATE_READY move to STATE_PAUSE on progress. A row
					// set to STATE_CONTINUE by updateButtonPause keeps that state even if a late
					// progress broadcast arrives.
					if (viewHolder.state.getState() == DownloadButton.STATE_WAIT
							|| viewHolder.state.getState() == DownloadButton.STATE_READY) {
						viewHolder.state
								.setState(DownloadButton.STATE_PAUSE);
					}
				}
			}
		}
	};
	/**
	 * Shared by both empty views. Their button closes this screen.
	 */
	private OnClickListener mEmptyButtonListener = new OnClickListener() {
		public void onClick(View v) {
			finish();
		};
	};
}
