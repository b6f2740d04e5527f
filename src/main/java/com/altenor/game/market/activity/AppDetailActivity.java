/*
 * Shows the details of one app, identified by the "game_no" intent extra, and drives a single
 * progress button that controls that app's download. onCreate binds the views and listeners, seeds
 * the button from the download manager's active or completed task, then runs mNetDetail. That
 * request's onEnd fills the texts, rating, icon and screenshot strip. While the activity is
 * resumed, mDownloadReceiver turns download broadcasts for this app into button states, and the
 * button's listeners add, pause, resume or retry the task, or open the finished file. mLoadingView
 * swaps mLoadingContainer and mScrollView around the first request.
 */
package com.altenor.game.market.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.altenor.game.market.bean.AppDetailItem;
import com.altenor.game.market.bean.JsonBean;
import com.altenor.game.market.data.GlobalData;
import com.altenor.game.market.data.RequestPack;
import com.altenor.game.market.event.FirstNetCtrl;
import com.altenor.game.market.main.R;
import com.altenor.game.market.net.NetCase;
import com.altenor.game.market.view.LoadingView;
import com.zalvotec.mlike.downloader.DownloadBroadcast;
import com.zalvotec.mlike.downloader.DownloadManager2;
import com.zalvotec.mlike.downloader.DownloadRunning2;
import com.zalvotec.mlike.downloader.DownloadService;
import com.zalvotec.mlike.downloader.DownloadTask2;
import com.zalvotec.mlike.utils.FileUtil;
import com.zalvotec.mlike.utils.ImageUtil;
import com.zalvotec.mlike.utils.Utils;
import com.zalvotec.mlike.utils.view.ProgressButton;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class AppDetailActivity extends FragmentActivity {
	public static final String TAG = "AppDetailActivity";

	private Handler mHandler;
	private String mGameNo;
	private JsonBean mJsonBean;
	private FirstNetCtrl mFirstNetCtrl;
	private LinearLayout mLoadingContainer;
	private ScrollView mScrollView;
	/**
	 * Set only when a response parses to a non-null item, so every button listener and the
	 * receiver do nothing until data has arrived.
	 */
	private AppDetailItem mAppDetailItem = null;

	private TextView mTitle = null;
	private TextView mAppName = null;
	private TextView mFileSize = null;
	private TextView mDownNum = null;
	private TextView mDescription = null;
	private ImageView mAppIcon = null;
	private ProgressButton mDownBtBig;
	private HorizontalScrollView mShot;
	private LinearLayout mShotContainer;
	private RatingBar mLevel = null;
	private ImageView mZhankaiImage = null;
	/**
	 * Starts false, so the first tap on mZhankaiImage switches the description to the 100-line
	 * limit and the next tap returns it to four lines.
	 */
	private boolean mIsZhankai = false;

	/** 首次请求获取应用数据 */
	private NetCase mNetDetail = new NetCase() {
		@Override
		public void onStart() {
			// The loading view is shown only when firstNet has recorded a first request as
			// started; firstNet records it before calling execute.
			if (mFirstNetCtrl.isStarted()) {
				mLoadingView.startLoading(AppDetailActivity.this);
			}
		}

		@Override
		public RequestPack getRequestPack() {
			// The request named "GeAppDetails" carries the app's game number under the key
			// "markit".
			RequestPack requestPack = new RequestPack("GeAppDetails");
			requestPack.addDatasItem("markit", mGameNo);
			return requestPack;
		}

		@Override
		public void onExplain(String json) {
			// A null parse result leaves mAppDetailItem unchanged, so onEnd shows earlier data, or
			// nothing if there was none.
			AppDetailItem appDetailItem = mJsonBean.toAppDetailItem(json);
			if (appDetailItem != null) {
				// The parsed item is stamped with mGameNo, which the receiver compares against
				// each broadcast flag and the listeners pass to the download manager.
				appDetailItem.setGame_no(mGameNo);
				mAppDetailItem = appDetailItem;
			}
		}

		@Override
		public void onEnd() {
			if (mAppDetailItem != null) {
				mTitle.setText(mAppDetailItem.getGame_name());
				mAppName.setText(mAppDetailItem.getGame_name());
				mFileSize.setText(mAppDetailItem.getFilesize());
				mDownNum.setText(mAppDetailItem.getDownnum());
				mDescription.setText(Html.fromHtml(mAppDetailItem.getIntroduce()));

				String level = mAppDetailItem.getLevel();
				// The level string is parsed as a float and halved for the rating bar; for
				// example, "7" gives 3.5.
				float levelnum = Float.parseFloat(level);
				mLevel.setRating(levelnum / 2);

				dealIcon(mAppIcon, mAppDetailItem.getGame_logo());
				// initShotView appends views, so each onEnd that has data adds another set of
				// screenshots.
				initShotView();
			}

			// Mirrors onStart: the loading view is stopped and the first-request end recorded only
			// under the same isStarted check.
			if (mFirstNetCtrl.isStarted()) {
				mLoadingView.stopLoading();
				mFirstNetCtrl.recordFirstNetEnd();
			}
		}

		@Override
		public void onNoData() {
			// onNoData, onFaild and onError only print a line, so the views and button keep their
			// current state.
			System.out.println("onNoData()");
		}

		@Override
		public void onFaild() {
			System.out.println("onFaild()");
		}

		@Override
		public void onError() {
			System.out.println("onError()");
		}
	};

	private OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the zhankai_image id is handled; clicks from any other view have no effect.
			switch (v.getId()) {
				case R.id.zhankai_image:
					if (mIsZhankai) {
						// 默认4行
						mDescription.setMaxLines(4);
						mIsZhankai = false;
						mZhankaiImage.setImageResource(R.drawable.weizhankai_image);
					} else {
						// 展开所有行
						mDescription.setMaxLines(100);
						mIsZhankai = true;
						mZhankaiImage.setImageResource(R.drawable.zhankai_image);
					}
			}

		}
	};

	// 点击下载实现逻辑
	private OnClickListener mNormalClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.d(TAG, "mNormalClickListener");

			if (mAppDetailItem != null) {
				// After the item is handed to the download manager, the button shows STATE_EXECUTE
				// with -1 as its percent, the value this class passes whenever no progress figure
				// is known, until a broadcast sets the next state.
				DownloadManager2.getInstance(AppDetailActivity.this).addTask(mAppDetailItem);

				((ProgressButton) v).setState(ProgressButton.STATE_EXECUTE, -1);
			}
		}
	};

	private OnClickListener mPauseClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d(TAG, "mNormalClickListener");

			if (mAppDetailItem != null) {
				// Pause, resume and retry address the task by game number, while addTask takes the
				// whole item.
				DownloadManager2.getInstance(AppDetailActivity.this).pauseTask(mAppDetailItem.getGame_no());
				((ProgressButton) v).setState(ProgressButton.STATE_EXECUTE, -1);
			}
		}
	};

	private OnClickListener mContinueClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d(TAG, "mNormalClickListener");

			if (mAppDetailItem != null) {
				DownloadManager2.getInstance(AppDetailActivity.this).resumeTask(mAppDetailItem.getGame_no());
				((ProgressButton) v).setState(ProgressButton.STATE_EXECUTE, -1);
			}
		}
	};

	private OnClickListener mRetryClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d(TAG, "mNormalClickListener");

			if (mAppDetailItem != null) {
				DownloadManager2.getInstance(AppDetailActivity.this).retryTask(mAppDetailItem.getGame_no());
				((ProgressButton) v).setState(ProgressButton.STATE_EXECUTE, -1);
			}
		}
	};

	private OnClickListener mCompleteClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d(TAG, "mNormalClickListener");

			if (mAppDetailItem != null) {
				String dirPath = mAppDetailItem.getDirPath();
				String fileName = mAppDetailItem.getFileName();
				// Joins the item's directory and file name; for example, "/a" and "b" give "/a/b".
				String filePath = dirPath + File.separator + fileName;
				String flag = mGameNo;
				// While DownloadService reports this game number as unzipping, only a toast is
				// shown; otherwise the file is opened and an install-click event is logged.
				if (DownloadService.isUnZipApp(flag)) {
					Toast.makeText(AppDetailActivity.this, "数据正在解压中, 请稍等几分钟", 1000).show();
				} else {
					FileUtil.form(AppDetailActivity.this).openFile(new File(filePath), 12293);
					MobclickAgent.onEvent(AppDetailActivity.this, "download_click_install", mGameNo);
				}
			}
		}
	};

	/**
	 * 下载广播
	 */
	private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// cmd defaults to 0 when missing, and any value that no branch below matches is
			// ignored.
			int cmd = intent.getIntExtra("cmd", 0);
			String flag = intent.getStringExtra("flag");

			if (mAppDetailItem != null) {
				// Every download broadcast with this action reaches the receiver, so those for
				// other game numbers are dropped here.
				if (!flag.equals(mAppDetailItem.getGame_no())) {
					Log.d(TAG, "不是这个应用, 不处理");
					return;
				}

				// 正在下载
				if (cmd == DownloadBroadcast.DOWNLOAD_CMD_PROGRESS) {
					// progress, filelength and netspeed are read, but only percent reaches the
					// button.
					int progress = intent.getIntExtra("progress", 0);
					int filelength = intent.getIntExtra("filelength", 0);
					int percent = intent.getIntExtra("percent", 0);
					int netspeed = intent.getIntExtra("netspeed", 0);
					updateDownloadUI(progress, filelength, percent, netspeed, flag);
				}

				// 整个列表中的完成
				else if (cmd == DownloadBroadcast.DOWNLOAD_CMD_COMPLETE) {
					Log.d(TAG, "此为完成广播");
					MobclickAgent.onEvent(AppDetailActivity.this, "doanload_complete", flag);
					updateTaskComplete(flag);
				}

				// 失败
				else if (cmd == DownloadBroadcast.DOWNLOAD_CMD_FAILD) {
					Log.d(TAG, "此为失败广播");
					MobclickAgent.onEvent(AppDetailActivity.this, "doanload_faild", flag);
					// A failure broadcast shows STATE_RETRY, whereas setButtonState shows
					// STATE_FAILD for a failed task found at startup.
					updateButtonRetry(flag);
				}

				// 暂停
				else if (cmd == DownloadBroadcast.DOWNLOAD_CMD_PAUSE) {
					Log.d(TAG, "此为暂停广播");
					updateButtonPause(flag);
				}

				// 重新开始
				else if (cmd == DownloadBroadcast.DOWNLOAD_CMD_RESUME) {
					Log.d(TAG, "此为恢复广播");
					// A resume broadcast puts the button in the wait state; the running state
					// appears with the next progress broadcast.
					updateTaskResume(flag);
				}

				// 重试广播
				else if (cmd == DownloadBroadcast.DOWNLOAD_CMD_RETRY) {
					Log.d(TAG, "此为重试广播");
					updateTaskRetry(flag);
				}

				// 清除
				else if (cmd == DownloadBroadcast.DOWNLOAD_CMD_REMOVE) {
					Log.d(TAG, "此为移除广播");
					MobclickAgent.onEvent(AppDetailActivity.this, "doanload_delete", flag);
					updateTaskRemove(flag);
				}

				// 等待
				else if (cmd == DownloadBroadcast.DOWNLOAD_CMD_WAIT) {
					Log.d(TAG, "此为等待广播");
					updateTaskWait(flag);
				}
			}
		}

		// These helpers ignore flag, because onReceive has already matched it against the current
		// app.
		public void updateTaskWait(String flag) {
			mDownBtBig.setState(ProgressButton.STATE_WAIT, -1);

		}

		public void updateTaskComplete(String flag) {

			mDownBtBig.setState(ProgressButton.STATE_COMPLETE, -1);
		}

		public void updateTaskRemove(String flag) {
			mDownBtBig.setState(ProgressButton.STATE_NORMAL, -1);
		}

		public void updateTaskRetry(String flag) {
			mDownBtBig.setState(ProgressButton.STATE_RETRY, -1);
		}

		public void updateTaskReady(String flag) {
			mDownBtBig.setState(ProgressButton.STATE_READY, -1);
		}

		public void updateTaskResume(String flag) {
			mDownBtBig.setState(ProgressButton.STATE_WAIT, -1);
		}

		public void updateButtonPause(String flag) {
			mDownBtBig.setState(ProgressButton.STATE_CONTINUE, -1);

		}

		public void updateButtonRetry(String flag) {
			mDownBtBig.setState(ProgressButton.STATE_RETRY, -1);
		}

		public void updateDownloadUI(int progress, int filelength, int percent, int netspeed, String flag) {
			// A running download shows STATE_PAUSE with its percent, the same mapping
			// setButtonState uses for DOWNLOAD_STATE_RUNNING.
			mDownBtBig.setState(ProgressButton.STATE_PAUSE, percent);
		}

	};

	/**
	 * The callbacks keep the loading view inside mLoadingContainer and toggle that container
	 * against mScrollView, so only one of the two is visible at a time.
	 */
	private LoadingView mLoadingView = new LoadingView(1500) {

		@Override
		public boolean onAddToContainer(View rootView) {
			// Adding only to an empty container keeps a single loading view across repeated
			// starts.
			if (mLoadingContainer.getChildCount() == 0) {
				mLoadingContainer.addView(rootView);
			}
			return true;
		}

		@Override
		public boolean onRemoveFromContainer(View rootView) {
			if (mLoadingContainer.getChildCount() != 0) {
				mLoadingContainer.removeView(rootView);
			}
			return true;
		}

		@Override
		public void onHideLoadingContainer() {
			mLoadingContainer.setVisibility(View.GONE);
			mScrollView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onShowLoadingContainer() {
			mLoadingContainer.setVisibility(View.VISIBLE);
			mScrollView.setVisibility(View.GONE);
		}

		@Override
		public void onStartRotate() {
		}

		@Override
		public void onStopRotate() {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.activityNoTitle(this);
		setContentView(R.layout.activity_app_detail);
		mHandler = new Handler();
		mJsonBean = new JsonBean();
		mFirstNetCtrl = new FirstNetCtrl();
		// mGameNo keys the detail request, the download-task lookups and the analytics events.
		mGameNo = getIntent().getStringExtra("game_no");
		mLoadingContainer = (LinearLayout) findViewById(R.id.loading_container);
		mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		mTitle = (TextView) findViewById(R.id.title);
		mAppName = (TextView) findViewById(R.id.app_name);
		mFileSize = (TextView) findViewById(R.id.filesize);
		mDownNum = (TextView) findViewById(R.id.downnum);
		mDescription = (TextView) findViewById(R.id.description);

		mZhankaiImage = (ImageView) findViewById(R.id.zhankai_image);
		mZhankaiImage.setOnClickListener(mClickListener);

		mAppIcon = (ImageView) findViewById(R.id.app_icon);

		mDownBtBig = (ProgressButton) findViewById(R.id.down_bt_bottom);
		mDownBtBig.setNormalClickListener(mNormalClickListener);
		mDownBtBig.setPauseClickListener(mPauseClickListener);
		mDownBtBig.setContinueClickListener(mContinueClickListener);
		mDownBtBig.setRetryClickListener(mRetryClickListener);
		// The failed state reuses the retry listener.
		mDownBtBig.setFaildClickListener(mRetryClickListener);
		mDownBtBig.setCompleteClickListener(mCompleteClickListener);

		mShot = (HorizontalScrollView) findViewById(R.id.shot);
		mShotContainer = (LinearLayout) findViewById(R.id.shot_container);

		mLevel = (RatingBar) findViewById(R.id.level);
		View view = findViewById(R.id.bt_back);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// The button is seeded from local download records before the request runs, but its
		// listeners act only once mAppDetailItem is set.
		initButtonState();
		firstNet();
	}

	private void firstNet() {
		mFirstNetCtrl.recordFirstNetStart();
		mNetDetail.execute();
	}

	public void onPause() {
		System.out.println("onPause()");
		super.onPause();
		MobclickAgent.onPause(this);
		unregisterReceiver(mDownloadReceiver);
	}

	public void onResume() {
		System.out.println("onResume()");
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "activity_appdetai_show", mGameNo);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.altenor.game.market.activity.download.action");
		// Paired with unregisterReceiver in onPause, so broadcasts sent while paused are not
		// received; initButtonState runs only from onCreate. Only senders holding
		// DOWNLOAD_PERMISSION can deliver.
		registerReceiver(mDownloadReceiver, intentFilter, DownloadBroadcast.DOWNLOAD_PERMISSION, null);
	}

	public void initButtonState() {
		// The active list is checked first and supplies its percent; otherwise the complete list
		// is checked with -1 as the percent. If the app is in neither list, the button keeps its
		// initial state.
		DownloadTask2 downloadTask2 = DownloadManager2.getInstance(this).getDownloadTask(mGameNo);
		Log.d(TAG, "mGameNo is " + mGameNo);

		if (downloadTask2 != null) {
			Log.d(TAG, "DownloadTask Flag is " + downloadTask2.getFlag());

			int state = downloadTask2.getDownloadRunning().getDownloadState();
			int percent = downloadTask2.getDownloadRunning().getPercent();
			setButtonState(state, percent);
			Log.d(TAG, "这个应用正在下载列表中.");
		} else {
			Log.d(TAG, "这个应用不在下载列表");
			boolean isComplete = DownloadManager2.getInstance(this).isAtCompleteList(mGameNo);
			if (isComplete) {
				DownloadTask2 downloadTask = DownloadManager2.getInstance(this).getCompleteTask(mGameNo);
				int state = downloadTask.getDownloadRunning().getDownloadState();
				setButtonState(state, -1);
			}
		}
	}

	public void setButtonState(int state, int percent) {
		Log.d(TAG, "percent is " + percent);
		// A paused task maps to STATE_CONTINUE and a running one to STATE_PAUSE; any state not
		// listed leaves the button unchanged.
		switch (state) {
			case DownloadRunning2.DOWNLOAD_STATE_COMPLETE:
				mDownBtBig.setState(ProgressButton.STATE_COMPLETE, percent);
				break;
			case DownloadRunning2.DOWNLOAD_STATE_FAILD:
				mDownBtBig.setState(ProgressButton.STATE_FAILD, percent);
				break;
			case DownloadRunning2.DOWNLOAD_STATE_PAUSE:
				mDownBtBig.setState(ProgressButton.STATE_CONTINUE, percent);
				break;
			case DownloadRunning2.DOWNLOAD_STATE_WAIT:
				mDownBtBig.setState(ProgressButton.STATE_WAIT, percent);
				break;
			case DownloadRunning2.DOWNLOAD_STATE_RUNNING:
				mDownBtBig.setState(ProgressButton.STATE_PAUSE, percent);
				break;
		}
	}

	public void dealIcon(ImageView imageView, String iconUrl) {
		// Both cache callbacks set the drawable as is, unlike dealShot, which also resizes the
		// view.
		ImageUtil.loadImageFromSdCache(imageView, iconUrl, GlobalData.IMAGE_CACHE_PATH,
				new ImageUtil.ImageCacheListener() {
					@Override
					public void loadImageATime(ImageView imageView, String imageUrl, Drawable imageDrawable) {
						imageView.setImageDrawable(imageDrawable);
					}

					public void loadImage(ImageView imageView, String imageUrl, Drawable imageDrawable) {
						imageView.setImageDrawable(imageDrawable);
					};

				});
	}

	public void initShotView() {
		String[] imgs = mAppDetailItem.getImgArray();
		// A null or empty array adds no screenshot views.
		if (imgs == null || imgs.length == 0) {
			return;
		}
		for (int i = 0; i < imgs.length; i++) {

			// Each image URL gets its own inflated shot_item, appended to mShotContainer in array
			// order.
			View view = LayoutInflater.from(this).inflate(R.layout.shot_item, null);
			ImageView shotImage = ((ImageView) view.findViewById(R.id.shot_image));
			dealShot(shotImage, imgs[i]);
			mShotContainer.addView(view);
		}
	}

	public void dealShot(final ImageView imageView, String iconUrl) {
		ImageUtil.loadImageFromSdCache(imageView, iconUrl, GlobalData.IMAGE_CACHE_PATH,
				new ImageUtil.ImageCacheListener() {
					@Override
					public void loadImageATime(ImageView imageView, String imageUrl, Drawable imageDrawable) {
						setShotImage(imageView, imageDrawable);
					}

					public void loadImage(ImageView imageView, String imageUrl, Drawable imageDrawable) {
						setShotImage(imageView, imageDrawable);
					};

				});
	}

	public void setShotImage(ImageView imageView, Drawable imageDrawable) {
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		int height = imageDrawable.getIntrinsicHeight();
		int width = imageDrawable.getIntrinsicWidth();
		int view_height = lp.height;
		// The width is scaled to keep the drawable's aspect ratio at the view's layout height; for
		// example, height 300 and a 480×800 drawable give 300*480/800 = 180. Multiplying before
		// dividing keeps integer precision.
		int view_width = (view_height * width) / height;
		lp.width = view_width;
		imageView.setLayoutParams(lp);
		imageView.setImageDrawable(imageDrawable);
	}

}
