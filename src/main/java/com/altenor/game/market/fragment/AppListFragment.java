/*
 * Shows one of five paged game lists (home, hot, class, compilation or search results), chosen by
 * the "type" argument, in a pull-to-refresh list whose rows are kept in the shared GlobalData
 * singleton. onCreateView builds the view once, and firstNet sends the first request. For home
 * that request is a chain of banner, ads and game-list requests, each started from the previous
 * one's onEnd, and the games are merged with the ads before display. Reaching the last row
 * requests the next page, and pulling down clears the cached list and restarts from page 1; mPage
 * is shared by both paths and read by the list request packs. A download broadcast receiver,
 * registered only between onResume and onPause, updates the progress buttons of visible rows by
 * package name.
 */
package com.altenor.game.market.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altenor.game.market.activity.AppDetailActivity;
import com.altenor.game.market.activity.CompilationsActivity;
import com.altenor.game.market.activity.DownloadActivity;
import com.altenor.game.market.activity.FirstRechargeActivity;
import com.altenor.game.market.activity.GameClassesActivity;
import com.altenor.game.market.activity.HotRecommondActivity;
import com.altenor.game.market.activity.SearchActivity;
import com.altenor.game.market.banner.Banner;
import com.altenor.game.market.bean.AdsListItem;
import com.altenor.game.market.bean.GameListItem;
import com.altenor.game.market.bean.ImageLinkItem;
import com.altenor.game.market.bean.JsonBean;
import com.altenor.game.market.bean.ListItem;
import com.altenor.game.market.data.GlobalData;
import com.altenor.game.market.data.RequestPack;
import com.altenor.game.market.event.FirstNetCtrl;
import com.altenor.game.market.event.LastRefreshCtrl;
import com.altenor.game.market.event.PageLoadingProtectTime;
import com.altenor.game.market.event.UpRefreshCtrl;
import com.altenor.game.market.event.UpRefreshProtectTime;
import com.altenor.game.market.main.R;
import com.altenor.game.market.net.NetCase;
import com.altenor.game.market.view.AppListAdapter;
import com.altenor.game.market.view.AppListAdapter.AppListHolder;
import com.altenor.game.market.view.FootViewUtil;
import com.altenor.game.market.view.ImageGridAdapter;
import com.altenor.game.market.view.LoadingView;
import com.zalvotec.mlike.downloader.DownloadBroadcast;
import com.zalvotec.mlike.utils.view.ProgressButton;
import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListFragment extends Fragment {
	public static final String TAG = "AppListFragment";

	/**
	 * Values of the "type" argument; each picks the NetCase used for first load, paging and
	 * refresh, and the GlobalData list that is cleared and shown. Any other value, including 0
	 * when the argument is missing, matches none of them, so no list request is made.
	 */
	public static final int FRAGMENT_TYPE_HOME = 0x10001;
	public static final int FRAGMENT_TYPE_HOTRECOMMOND = 0x10002;
	public static final int FRAGMENT_TYPE_GAMECLASSES = 0x10003;
	public static final int FRAGMENT_TYPE_COMPILATIONS = 0x10004;
	public static final int FRAGMENT_TYPE_SEARCH = 0x10005;

	/**
	 * Raised when a search request starts and lowered by a handler post 3000 ms later; being
	 * static it is shared by every instance and readable without a fragment reference.
	 */
	public static boolean sIsSearching = false;

	private long mRefrushTime;
	private long mCurrentTime;
	private long mSleepTime;

	/**
	 * Request parameters read from the arguments in onCreateView: column id for the class and
	 * compilation types, type flag only for class, keyword only for search; they stay null for the
	 * other types.
	 */
	private String mColumn_id;
	private String mTypeFlag;
	private String mKeyword;
	private int mFragmentType;
	private ImageGridAdapter mImageGridAdapter;
	private AnimationDrawable mAnimationDrawable;
	private AppListAdapter mAppListAdapter = null;
	private GlobalData mGlobalData = null;
	private Banner mBanner = null;
	private JsonBean mJsonBean;
	private Handler mHandler = null;
	private PageLoadingProtectTime mPageLoadingProtectTime;
	private UpRefreshProtectTime mUpRefreshProtectTime;
	private FirstNetCtrl mFirstNetCtrl;
	/**
	 * Page number sent by the list requests: starts at 1, is advanced by mLastRefreshCtrl.onStart,
	 * rolled back by its unsuccessful ends and reset to 1 by mUpRefreshCtrl.onStart.
	 */
	private int mPage = 1;
	private PullToRefreshListView mAppListView = null;
	private ImageButton mDice;
	/**
	 * Built on the first onCreateView and returned as-is afterwards, so the list, header and
	 * loaded data survive the view being requested again.
	 */
	private View mRootView;
	private View mSearchBar;
	private FrameLayout mLoadingContainer;
	private ImageView mSearchFrame;
	private ImageView mDownloadBt;
	/**
	 * Footer showing the loading, complete, no-data and error states; its isOver flag is what
	 * stops onLastItemVisible from paging further.
	 */
	private AppListFootView mFootView;

	private OnClickListener mBannerClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each banner page's view carries its Integer index into GlobalData's home banner
			// items as its tag; that index picks the game_no to open.
			int index = (Integer) v.getTag();
			Vector<ImageLinkItem> imageLinkItems = mGlobalData.getHomeBannerItems();
			ImageLinkItem imageLinkItem = imageLinkItems.get(index);
			String game_no = imageLinkItem.getGameNO();
			runtoAppDetalActivity(game_no);
		}

	};

	private OnLastItemVisibleListener mLastItemVisibleListener = new OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			// Once the footer is marked over, scrolling to the end sends nothing.
			// mLastRefreshCtrl's onStart override advances mPage and shows the loading footer, and
			// the recorded start time later sets the delay used by refreshListDelay.
			if (!mFootView.isOver()) {
				mLastRefreshCtrl.startLastRefresh("start");
				mPageLoadingProtectTime.recordStartTime();
				switch (mFragmentType) {
				case FRAGMENT_TYPE_HOME:
					mNetHomeAppList.execute();
					break;
				case FRAGMENT_TYPE_HOTRECOMMOND:
					mNetHotAppList.execute();
					break;
				case FRAGMENT_TYPE_GAMECLASSES:
					mNetGameClasses.execute();
					break;
				case FRAGMENT_TYPE_COMPILATIONS:
					mNetComplations.execute();
					break;
				case FRAGMENT_TYPE_SEARCH:
					mNetSearchGame.execute();
					break;
				default:
					break;
				}

				System.out.println("拉取第" + mPage + "页数据");
			}
		}

	};

	private OnRefreshListener<ListView> mRefreshListener = new OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// mUpRefreshCtrl's onStart override resets mPage to 1, and the type's cached list is
			// cleared so the response replaces rather than extends it. Home refetches only its
			// game list here, not the banner or the ads, so the ads already held in GlobalData are
			// merged in again.
			mUpRefreshCtrl.startUpRefresh("");
			mUpRefreshProtectTime.recordStartTime();

			switch (mFragmentType) {
			case FRAGMENT_TYPE_HOME:
				mGlobalData.clearHomeAppsInfos();
				mNetHomeAppList.execute();
				break;
			case FRAGMENT_TYPE_HOTRECOMMOND:
				mGlobalData.clearHotAppsInfos();
				mNetHotAppList.execute();
				break;
			case FRAGMENT_TYPE_GAMECLASSES:
				mGlobalData.clearClassAppInfos();
				mNetGameClasses.execute();
				break;
			case FRAGMENT_TYPE_COMPILATIONS:
				mGlobalData.clearAlbumAppsInfos();
				mNetComplations.execute();
				break;
			case FRAGMENT_TYPE_SEARCH:
				mGlobalData.clearSearchAppsInfos();
				mNetSearchGame.execute();
				break;
			default:
				break;
			}

		}

	};

	private OnClickListener mImageClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Shared by the search frame, the download button and the four home header buttons;
			// the view id alone picks which activity to start, and any other id does nothing.
			int id = v.getId();
			switch (id) {
			case R.id.search_frame_bg: {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.download_bt: {
				Intent intent = new Intent(getActivity(), DownloadActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.bt_first_recharge: {
				Intent intent = new Intent(getActivity(), FirstRechargeActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.bt_hot_recommond: {
				Intent intent = new Intent(getActivity(), HotRecommondActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.bt_game_classes: {
				Intent intent = new Intent(getActivity(), GameClassesActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.bt_compilations: {
				Intent intent = new Intent(getActivity(), CompilationsActivity.class);
				startActivity(intent);
				break;
			}

			default:
				break;
			}

		}
	};
	private OnItemClickListener mItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> listView, View itemView, int position, long id) {
			// getItemAtPosition goes through the list's own adapter, so positions already account
			// for the home header row.
			ListItem listItem = (ListItem) listView.getItemAtPosition(position);
			String game_no = null;
			if (listItem instanceof GameListItem) {
				GameListItem gameListItem = (GameListItem) listItem;
				game_no = gameListItem.getGameNO();
			} else if (listItem instanceof AdsListItem) {
				AdsListItem adsListItem = (AdsListItem) listItem;
				game_no = adsListItem.getGame_no();
			}
			// the banner header and the loading footer rows hold no game
			if (game_no != null)
				runtoAppDetalActivity(game_no);
		}

	};
	private OnItemSelectedListener mItemSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> listView, View itemView, int position, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> listView) {
		}

	};
	private long mProtectTime = 1000;

	/**
	 * 下载广播
	 */
	private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast carries a cmd and a flag; flag is the package name compared with
			// each row holder's packageName. Progress broadcasts set the matched button to
			// STATE_PAUSE with the percent, and the other commands set a fixed state with -1 in
			// place of a percent.
			int cmd = intent.getIntExtra("cmd", 0);
			String flag = intent.getStringExtra("flag");
			if (cmd == DownloadBroadcast.DOWNLOAD_CMD_PROGRESS) {
				int progress = intent.getIntExtra("progress", 0);
				int filelength = intent.getIntExtra("filelength", 0);
				int percent = intent.getIntExtra("percent", 0);
				int netspeed = intent.getIntExtra("netspeed", 0);
				updateDownloadUI(progress, filelength, percent, netspeed, flag);
			} else if (cmd == DownloadBroadcast.DOWNLOAD_CMD_COMPLETE) {
				Log.d(TAG, "此为完成广播");
				String taskname = intent.getStringExtra("taskname");
				int filelength = intent.getIntExtra("filelength", 0);
				// Complete, failed and removed downloads are also reported to Umeng analytics,
				// with the package name as the event label.
				MobclickAgent.onEvent(getActivity(), "doanload_complete", flag);
				updateTaskComplete(flag);
			} else if (cmd == DownloadBroadcast.DOWNLOAD_CMD_FAILD) {
				Log.d(TAG, "此为失败广播");
				MobclickAgent.onEvent(getActivity(), "doanload_faild", flag);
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
				MobclickAgent.onEvent(getActivity(), "doanload_delete", flag);
				updateTaskRemove(flag);
			} else if (cmd == DownloadBroadcast.DOWNLOAD_CMD_WAIT) {
				Log.d(TAG, "此为等待广播");
				updateTaskWait(flag);
			}
		}

		public void updateTaskWait(String flag) {
			// Only rows currently laid out are children of the ListView, so only visible rows
			// change; if several visible rows share the package, all of them are updated. Header
			// and footer children lack applist_root_view and are skipped on null. The other update
			// methods repeat this scan and differ only in the state they set.
			ListView listView = mAppListView.getRefreshableView();
			for (int i = 0; i < listView.getChildCount(); i++) {
				View itemRootView = listView.getChildAt(i).findViewById(R.id.applist_root_view);
				if (itemRootView == null) {
					System.out.println("itemrootview is null");
					continue;
				}
				AppListHolder appListHolder = (AppListHolder) itemRootView.getTag();
				if (flag.equals(appListHolder.packageName)) {
					appListHolder.stateButton.setState(ProgressButton.STATE_WAIT, -1);
				}
			}
		}

		public void updateTaskComplete(String flag) {
			// A COMPLETE broadcast sets STATE_COMPLETE.
			ListView listView = mAppListView.getRefreshableView();
			for (int i = 0; i < listView.getChildCount(); i++) {
				View itemRootView = listView.getChildAt(i).findViewById(R.id.applist_root_view);
				if (itemRootView == null) {
					System.out.println("itemrootview is null");
					continue;
				}
				AppListHolder appListHolder = (AppListHolder) itemRootView.getTag();
				if (flag.equals(appListHolder.packageName)) {
					appListHolder.stateButton.setState(ProgressButton.STATE_COMPLETE, -1);
				}
			}
		}

		public void updateTaskRemove(String flag) {
			// A REMOVE broadcast returns the button to STATE_NORMAL.
			ListView listView = mAppListView.getRefreshableView();
			for (int i = 0; i < listView.getChildCount(); i++) {
				View itemRootView = listView.getChildAt(i).findViewById(R.id.applist_root_view);
				if (itemRootView == null) {
					System.out.println("itemrootview is null");
					continue;
				}
				AppListHolder appListHolder = (AppListHolder) itemRootView.getTag();
				if (flag.equals(appListHolder.packageName)) {
					appListHolder.stateButton.setState(ProgressButton.STATE_NORMAL, -1);
				}
			}
		}

		public void updateTaskRetry(String flag) {
			// A RETRY broadcast sets STATE_RETRY, the same state updateButtonRetry sets for a
			// failure.
			ListView listView = mAppListView.getRefreshableView();
			for (int i = 0; i < listView.getChildCount(); i++) {
				View itemRootView = listView.getChildAt(i).findViewById(R.id.applist_root_view);
				if (itemRootView == null) {
					System.out.println("itemrootview is null");
					continue;
				}
				AppListHolder appListHolder = (AppListHolder) itemRootView.getTag();
				if (flag.equals(appListHolder.packageName)) {
					appListHolder.stateButton.setState(ProgressButton.STATE_RETRY, -1);
				}
			}
		}

		public void updateTaskReady(String flag) {
			ListView listView = mAppListView.getRefreshableView();
			for (int i = 0; i < listView.getChildCount(); i++) {
				View itemRootView = listView.getChildAt(i).findViewById(R.id.applist_root_view);
				if (itemRootView == null) {
					System.out.println("itemrootview is null");
					continue;
				}
				AppListHolder appListHolder = (AppListHolder) itemRootView.getTag();
				if (flag.equals(appListHolder.packageName)) {
					appListHolder.stateButton.setState(ProgressButton.STATE_READY, -1);
				}
			}
		}

		public void updateTaskResume(String flag) {
			// A RESUME broadcast sets STATE_WAIT, the same state as a WAIT broadcast.
			ListView listView = mAppListView.getRefreshableView();
			for (int i = 0; i < listView.getChildCount(); i++) {
				View itemRootView = listView.getChildAt(i).findViewById(R.id.applist_root_view);
				if (itemRootView == null) {
					System.out.println("itemrootview is null");
					continue;
				}
				AppListHolder appListHolder = (AppListHolder) itemRootView.getTag();
				if (flag.equals(appListHolder.packageName)) {
					appListHolder.stateButton.setState(ProgressButton.STATE_WAIT, -1);
				}
			}
		}

		public void updateButtonPause(String flag) {
			// A PAUSE broadcast sets STATE_CONTINUE.
			ListView listView = mAppListView.getRefreshableView();
			for (int i = 0; i < listView.getChildCount(); i++) {
				View itemRootView = listView.getChildAt(i).findViewById(R.id.applist_root_view);
				if (itemRootView == null) {
					System.out.println("itemrootview is null");
					continue;
				}
				AppListHolder appListHolder = (AppListHolder) itemRootView.getTag();
				if (flag.equals(appListHolder.packageName)) {
					appListHolder.stateButton.setState(ProgressButton.STATE_CONTINUE, -1);
				}
			}
		}

		public void updateButtonRetry(String flag) {
			// A failure broadcast sets STATE_RETRY.
			ListView listView = mAppListView.getRefreshableView();
			for (int i = 0; i < listView.getChildCount(); i++) {
				View itemRootView = listView.getChildAt(i).findViewById(R.id.applist_root_view);
				if (itemRootView == null) {
					System.out.println("itemrootview is null");
					continue;
				}
				AppListHolder appListHolder = (AppListHolder) itemRootView.getTag();
				if (flag.equals(appListHolder.packageName)) {
					appListHolder.stateButton.setState(ProgressButton.STATE_RETRY, -1);
				}
			}
		}

		public void updateDownloadUI(int progress, int filelength, int percent, int netspeed, String flag) {
			// Passes the broadcast's percent as the button's value together with STATE_PAUSE;
			// every other update passes -1.
			ListView listView = mAppListView.getRefreshableView();
			for (int i = 0; i < listView.getChildCount(); i++) {
				View itemRootView = listView.getChildAt(i).findViewById(R.id.applist_root_view);
				if (itemRootView == null) {
					System.out.println("itemrootview is null");
					continue;
				}
				AppListHolder appListHolder = (AppListHolder) itemRootView.getTag();
				if (flag.equals(appListHolder.packageName)) {
					appListHolder.stateButton.setState(ProgressButton.STATE_PAUSE, percent);
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returning the cached root skips all setup below, including firstNet, so the first-load
		// requests run once per fragment instance.
		if (mRootView != null) {
			return mRootView;
		}
		mHandler = new Handler();
		mJsonBean = new JsonBean();
		mFirstNetCtrl = new FirstNetCtrl();
		mPageLoadingProtectTime = new PageLoadingProtectTime(1500);
		mUpRefreshProtectTime = new UpRefreshProtectTime(1500);
		// getArguments() must be non-null here; a missing "type" reads as 0 and matches no type.
		mFragmentType = getArguments().getInt("type");
		switch (mFragmentType) {
		case AppListFragment.FRAGMENT_TYPE_GAMECLASSES:
			mColumn_id = getArguments().getString("column_id");
			mTypeFlag = getArguments().getString("type_flag");
			break;
		case AppListFragment.FRAGMENT_TYPE_COMPILATIONS:
			mColumn_id = getArguments().getString("column_id");
			break;
		case AppListFragment.FRAGMENT_TYPE_SEARCH:
			mKeyword = getArguments().getString("keyword");
			break;
		default:
			break;
		}

		mGlobalData = GlobalData.getInstance();
		// Inflated with no parent, so the layout root's own layout params are not applied until
		// the fragment manager attaches the view.
		mRootView = inflater.inflate(R.layout.applist_fragment, null);
		mSearchBar = mRootView.findViewById(R.id.search_bar);
		mLoadingContainer = (FrameLayout) mRootView.findViewById(R.id.loading_container);
		mSearchFrame = (ImageView) mRootView.findViewById(R.id.search_frame_bg);
		mSearchFrame.setOnClickListener(mImageClickListener);
		mDownloadBt = (ImageView) mRootView.findViewById(R.id.download_bt);
		mDownloadBt.setOnClickListener(mImageClickListener);
		mAppListView = (PullToRefreshListView) mRootView.findViewById(R.id.home_list);
		// The adapter starts with no items; each NetCase's onExplain hands it a list, and
		// refreshListDelay notifies it afterwards.
		mAppListAdapter = new AppListAdapter(getActivity(), null, mFragmentType);
		mAppListView.setAdapter(mAppListAdapter);
		mAppListView.setOnLastItemVisibleListener(mLastItemVisibleListener);
		mAppListView.setOnRefreshListener(mRefreshListener);
		mAppListView.getRefreshableView().setOnItemClickListener(mItemClickListener);
		mFootView = new AppListFootView(getActivity());
		// Only the home type shows the search bar; for the others its visibility is whatever the
		// layout declares.
		if (mFragmentType == FRAGMENT_TYPE_HOME) {
			mSearchBar.setVisibility(View.VISIBLE);
		}
		// Runs last because its NetCases use the loading container, the list, the adapter and the
		// footer set up above.
		firstNet();
		return mRootView;
	}

	/**
	 * Home defers its list request to the banner chain started in initHomeHeadViews. Every type
	 * clears its cached list first (home its games and ads), since GlobalData is a shared
	 * singleton and may hold results from another instance.
	 */
	public void firstNet() {
		if (mFragmentType == FRAGMENT_TYPE_HOME) {
			mGlobalData.clearHomeAppsInfos();
			// Ads are cleared too, because mergeHomeListItems interleaves every stored ad into the
			// home list.
			mGlobalData.getAdsListItems().clear();
			initHomeHeadViews();
			MobclickAgent.onEvent(getActivity(), "tab_game_show");
		} else if (mFragmentType == FRAGMENT_TYPE_SEARCH) {
			mGlobalData.clearSearchAppsInfos();
			mNetSearchGame.execute();
		} else if (mFragmentType == FRAGMENT_TYPE_GAMECLASSES) {
			mGlobalData.clearClassAppInfos();
			mNetGameClasses.execute();
		} else if (mFragmentType == FRAGMENT_TYPE_HOTRECOMMOND) {
			mGlobalData.clearHotAppsInfos();
			mNetHotAppList.execute();
		} else if (mFragmentType == FRAGMENT_TYPE_COMPILATIONS) {
			mGlobalData.clearAlbumAppsInfos();
			mNetComplations.execute();
		}
	}

	@Override
	public void onPause() {
		System.out.println("onPause()");
		super.onPause();
		// Registration happens in onResume and unregistration here, and the two must stay paired:
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		getActivity().unregisterReceiver(mDownloadReceiver);
		if (mBanner != null) {
			mBanner.stopRepeat();
		}
	}

	@Override
	public void onResume() {
		System.out.println("onResume()");
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.altenor.game.market.activity.download.action");
		// The broadcast permission limits delivery to senders that hold
		// DownloadBroadcast.DOWNLOAD_PERMISSION.
		getActivity().registerReceiver(mDownloadReceiver, intentFilter, DownloadBroadcast.DOWNLOAD_PERMISSION, null);
		// Rows are rebound on return, since download broadcasts sent while paused were not
		// received here.
		mAppListAdapter.notifyDataSetChanged();
		if (mBanner != null) {
			mBanner.startRepeat();
		}
	}

	/**
	 * 合并listItem
	 */
	private Vector<ListItem> mergeHomeListItems() {
		// Rebuilds the whole display list from every home game loaded so far plus every ad, so
		// each new page reinserts the ads from the top. k counts loop passes: each pass adds one
		// game, and every fifth pass first adds the next ad, or an extra game once ads run out.
		// With 10 games and 2 ads the result is g0 g1 g2 g3 a0 g4 g5 g6 g7 g8 a1 g9. With no games
		// it is empty.
		Vector<ListItem> adsListItems = mGlobalData.getAdsListItems();
		Vector<ListItem> homeListItems = mGlobalData.getHomeAppInfos();
		Vector<ListItem> newListItems = new Vector<ListItem>();
		int i = 0, j = 0, k = 0;
		while (true) {
			int adsSize = adsListItems.size();
			int homeSize = homeListItems.size();
			// Games drive the loop, so ads left over when the games run out are not added.
			if (i >= homeSize) {
				break;
			}
			k++;
			if (k % 5 == 0) {
				if (j >= adsSize) {
					// With the ads used up, the fifth slot takes a game as well, so that pass adds
					// two games.
					GameListItem gameListItem = (GameListItem) homeListItems.get(i);
					newListItems.add(gameListItem);
					i++;
				} else {
					AdsListItem adsListItem = (AdsListItem) adsListItems.get(j);
					newListItems.add(adsListItem);
					j++;
				}

			}
			// the fifth slot may already have consumed the last game item
			if (i >= homeSize) {
				break;
			}
			GameListItem gameListItem = (GameListItem) homeListItems.get(i);
			newListItems.add(gameListItem);
			i++;

		}
		return newListItems;
	}

	private void initHomeHeadViews() {
		// Builds the header row with four shortcut buttons and the banner, adds it above the list,
		// wires the dice button, then starts the home request chain. It needs mAppListView already
		// set, and each call adds another header.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.applistview_headview, null);
		View first_recharge = view.findViewById(R.id.bt_first_recharge);
		View hot_recommond = view.findViewById(R.id.bt_hot_recommond);
		View game_classes = view.findViewById(R.id.bt_game_classes);
		View compilations = view.findViewById(R.id.bt_compilations);
		first_recharge.setOnClickListener(mImageClickListener);
		hot_recommond.setOnClickListener(mImageClickListener);
		game_classes.setOnClickListener(mImageClickListener);
		compilations.setOnClickListener(mImageClickListener);
		// The banner is built on GlobalData's home banner vector, and its page clicks go to
		// mBannerClickListener.
		mBanner = new Banner(getActivity(), mGlobalData.getHomeBannerItems(), mBannerClickListener, Banner.TYPE_SHOUYE);
		ViewGroup bannerContainer = (ViewGroup) view.findViewById(R.id.banner_container);
		bannerContainer.addView(mBanner.getRootView());
		mAppListView.getRefreshableView().addHeaderView(view);
		initDiceView();
		mNetHomeBanner.execute();
	}

	public void runtoAppDetalActivity(String game_no) {
		// Passes the game id under the "game_no" extra, the same key mNetDice uses.
		Intent intent = new Intent(getActivity(), AppDetailActivity.class);
		intent.putExtra("game_no", game_no);
		getActivity().startActivity(intent);
	}

	private void recordRefrushTime() {
		mRefrushTime = System.currentTimeMillis();
	}

	private void completeRefrush() {
		mCurrentTime = System.currentTimeMillis();
		long gaptime = mCurrentTime - mRefrushTime;
		if (gaptime > mProtectTime) {
			mSleepTime = 10;
		} else {
			mSleepTime = mProtectTime - gaptime;
		}
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mAppListView.onRefreshComplete();
			}
		}, mSleepTime);
	}

	public void initDiceView() {
		// The dice button sits in the fragment's root layout but is wired only for the home type,
		// from initHomeHeadViews.
		mDice = (ImageButton) mRootView.findViewById(R.id.iButton);
		mDice.setOnClickListener(mDiceClickListener);
	}

	/**
	 * Adapts FootViewUtil to this list's ListView. A footer count of 1 is taken as the state
	 * without this footer, so addFootView adds it at most once and removeFootView does nothing
	 * while it is absent. Removing it marks the list over, which ends paging.
	 */
	public class AppListFootView extends FootViewUtil {

		public AppListFootView(Context context) {
			super(context);
		}

		@Override
		public void removeFootView(View footView) {
			if (mAppListView.getRefreshableView().getFooterViewsCount() == 1) {
				return;
			}
			mAppListView.getRefreshableView().removeFooterView(footView);
			setIsOver(true);
		}

		@Override
		public void addFootView(View footView) {
			if (mAppListView.getRefreshableView().getFooterViewsCount() == 1) {
				mAppListView.getRefreshableView().addFooterView(footView);

			}
		}
	}

	private OnClickListener mDiceClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Plays the dice animation once, sums every frame's duration in milliseconds, and
			// sends mNetDice only after that total; for example 8 frames of 100 ms each post the
			// request 800 ms later.
			AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.dice_animation);

			mDice.setImageDrawable(animationDrawable);
			animationDrawable.start();

			int numberOfFrames = animationDrawable.getNumberOfFrames();
			int durations = 0;
			for (int i = 0; i < numberOfFrames; i++) {
				durations += animationDrawable.getDuration(i);
			}

			System.out.println("durations is " + durations);

			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mNetDice.execute();
				}
			}, durations);
		}
	};
	private NetCase mNetDice = new NetCase() {
		private String gameNo = null;

		@Override
		public void onStart() {
		}

		@Override
		public void onNoData() {
		}

		@Override
		public void onFaild() {
		}

		@Override
		public void onExplain(String json) {

			// Reads game_no from each array element and keeps the last one read; with an empty
			// array, or a parse failure before the first element, gameNo is null when onEnd starts
			// the detail activity.
			String game_no = null;
			try {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					game_no = jsonObject.getString("game_no");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			gameNo = game_no;

		}

		@Override
		public void onError() {

		}

		@Override
		public void onEnd() {
			Intent intent = new Intent(getActivity(), AppDetailActivity.class);
			intent.putExtra("game_no", gameNo);
			startActivity(intent);
		}

		@Override
		public RequestPack getRequestPack() {
			// Always asks for page 1 with types "6", independent of mPage.
			RequestPack requestPack = new RequestPack("GetBoutique");
			requestPack.addDatasItem("types", "6");
			requestPack.addDatasItem("pages", "1");
			return requestPack;
		}

	};

	private NetCase mNetSearchGame = new NetCase() {
		private String gameNo = null;

		@Override
		public void onStart() {
			// Starts the loading view and raises sIsSearching for 3000 ms through mHandler.
			mLoadingView.startLoading(getActivity());
			sIsSearching = true;
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					sIsSearching = false;
				}
			}, 3000);

		}

		@Override
		public void onNoData() {
			// A search that finds nothing ends its first load with the list's no-data end.
			if (!mLastRefreshCtrl.isStarted()) {
				mLoadingView.stopLoading();
				mFootView.showNoData();
			}
			mLastRefreshCtrl.endLastRefresh("nodata");
		}

		@Override
		public void onFaild() {
			mLastRefreshCtrl.endLastRefresh("faild");
		}

		@Override
		public void onExplain(String json) {
			// Appends this page to the search list in GlobalData and hands the adapter the
			// accumulated list; the adapter is notified later by refreshListDelay from onEnd.
			Vector<ListItem> listItems = mJsonBean.getAppListItems(json);
			mGlobalData.addSearchAppInfos(listItems);
			mAppListAdapter.setListItems(mGlobalData.getSearchAppInfos());
		}

		@Override
		public void onError() {
			mLastRefreshCtrl.endLastRefresh("error");
		}

		@Override
		public void onEnd() {
			// Ends both the paging and the pull-refresh controllers, whichever one started the
			// request; each list NetCase's onEnd does the same.
			mLoadingView.stopLoading();
			mLastRefreshCtrl.endLastRefresh("end");
			mUpRefreshCtrl.endUpRefresh("end");
			refreshListDelay();
		}

		@Override
		public RequestPack getRequestPack() {
			RequestPack requestPack = new RequestPack("SerachGame");
			requestPack.addDatasItem("keyword", mKeyword);
			// Sends the current mPage as a decimal string; after two successful page loads that is
			// "3".
			requestPack.addDatasItem("pages", mPage + "");
			return requestPack;
		}

	};
	private NetCase mNetHotAppList = new NetCase() {
		private String gameNo = null;

		@Override
		public void onStart() {
			mLoadingView.startLoading(getActivity());
		}

		@Override
		public void onNoData() {
			mLastRefreshCtrl.endLastRefresh("nodata");
		}

		@Override
		public void onFaild() {
			mLastRefreshCtrl.endLastRefresh("faild");
		}

		@Override
		public void onExplain(String json) {
			System.out.println("nethot json is " + json);
			// Same flow as search, applied to the hot list in GlobalData.
			Vector<ListItem> listItems = mJsonBean.getAppListItems(json);
			mGlobalData.addHotAppInfos(listItems);
			mAppListAdapter.setListItems(mGlobalData.getHotAppInfos());
		}

		@Override
		public void onError() {
			mLastRefreshCtrl.endLastRefresh("error");
		}

		@Override
		public void onEnd() {
			mLoadingView.stopLoading();
			mLastRefreshCtrl.endLastRefresh("end");
			mUpRefreshCtrl.endUpRefresh("end");
			refreshListDelay();
		}

		@Override
		public RequestPack getRequestPack() {
			RequestPack requestPack = new RequestPack("GetBoutique");
			// Sends types "4" with the current page.
			requestPack.addDatasItem("types", "4");
			requestPack.addDatasItem("pages", mPage + "");
			System.out.println("nethot request is " + requestPack.packToJson());
			return requestPack;
		}

	};
	private NetCase mNetHomeBanner = new NetCase() {
		@Override
		public void onStart() {
			// First link of the home chain. Its onEnd refreshes the banner and starts
			// mNetAppListAds, whose onEnd in turn sends the home game list request.
			mLoadingView.startLoading(getActivity());
		}

		@Override
		public void onNoData() {
		}

		@Override
		public void onFaild() {
		}

		@Override
		public void onExplain(String json) {
			// Parses the banner items first, then pauses 300 ms on the calling thread before
			// storing them in GlobalData.
			Vector<ImageLinkItem> bannerItems = mJsonBean.getHomeBannerItems(json);
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mGlobalData.addHomeBannerItems(bannerItems);
		}

		@Override
		public void onError() {
		}

		@Override
		public void onEnd() {
			// The banner is refreshed only after the items are stored in onExplain.
			mBanner.refrush();
			mNetAppListAds.execute();
		}

		@Override
		public RequestPack getRequestPack() {
			RequestPack requestPack = new RequestPack("AppAds");
			requestPack.addDatasItem("position", "1");
			return requestPack;
		}

	};
	private NetCase mNetAppListAds = new NetCase() {
		@Override
		public void onStart() {
		}

		@Override
		public void onNoData() {
		}

		@Override
		public void onFaild() {
		}

		@Override
		public void onExplain(String json) {
			// Stores the home ad rows in GlobalData for mergeHomeListItems; the adapter is
			// untouched, so ads appear only when the game list is merged after this request.
			Vector<ListItem> listItems = mJsonBean.getHomeAdsItems(json);
			mGlobalData.addAdsListItems(listItems);
		}

		@Override
		public void onError() {

		}

		@Override
		public void onEnd() {
			// Continues the chain to the home game list once the ads request ends.
			mNetHomeAppList.execute();
		}

		@Override
		public RequestPack getRequestPack() {
			RequestPack requestPack = new RequestPack("GetBoutique");
			requestPack.addDatasItem("types", "7");
			return requestPack;
		}

	};

	private NetCase mNetHomeAppList = new NetCase() {

		@Override
		public void onStart() {
		}

		@Override
		public void onNoData() {
			System.out.println("onNoData");
			mLastRefreshCtrl.endLastRefresh("nodata");
		}

		@Override
		public void onFaild() {
			System.out.println("onFaild");
			mLastRefreshCtrl.endLastRefresh("faild");
		}

		@Override
		public void onExplain(String json) {
			System.out.println("nethomeapp response is " + json);

			// Appends the new page to the home games, then rebuilds the merged list with the ads
			// and hands the whole list to the adapter.
			Vector<ListItem> listItems = mJsonBean.getAppListItems(json);
			mGlobalData.addHomeAppInfos(listItems);
			Vector<ListItem> newListItems = mergeHomeListItems();
			mAppListAdapter.setListItems(newListItems);
		}

		@Override
		public void onError() {
			System.out.println("onError");
			mLastRefreshCtrl.endLastRefresh("error");
		}

		@Override
		public void onEnd() {
			System.out.println("onEnd");
			// Stops the loading view that the banner request started at the head of the chain.
			mLoadingView.stopLoading();
			mLastRefreshCtrl.endLastRefresh("end");
			mUpRefreshCtrl.endUpRefresh("end");
			refreshListDelay();
		}

		@Override
		public RequestPack getRequestPack() {
			RequestPack requestPack = new RequestPack("GetBoutique");
			// Sends types "1" with the current page.
			requestPack.addDatasItem("types", "1");
			requestPack.addDatasItem("pages", mPage + "");
			System.out.println("nethomeapp request is " + requestPack.packToJson());
			return requestPack;
		}

	};
	private NetCase mNetComplations = new NetCase() {

		@Override
		public void onStart() {
			mLoadingView.startLoading(getActivity());
		}

		@Override
		public void onNoData() {
			mLastRefreshCtrl.endLastRefresh("nodata");
		}

		@Override
		public void onFaild() {
			mLastRefreshCtrl.endLastRefresh("faild");
		}

		@Override
		public void onExplain(String json) {
			// Same flow as search, applied to the album list in GlobalData.
			Vector<ListItem> listItems = mJsonBean.getAppListItems(json);
			mGlobalData.addAlbumAppInfos(listItems);
			mAppListAdapter.setListItems(mGlobalData.getAlbumAppInfos());
		}

		@Override
		public void onError() {
			mLastRefreshCtrl.endLastRefresh("error");
		}

		@Override
		public void onEnd() {
			mLoadingView.stopLoading();
			refreshListDelay();
			mLastRefreshCtrl.endLastRefresh("end");
			mUpRefreshCtrl.endUpRefresh("end");
		}

		@Override
		public RequestPack getRequestPack() {
			RequestPack requestPack = new RequestPack("GetBoutique");
			// Sends the column id from the arguments together with the current page.
			requestPack.addDatasItem("types", "3");
			requestPack.addDatasItem("clomun_id", mColumn_id);
			requestPack.addDatasItem("pages", mPage + "");
			return requestPack;
		}

	};

	private NetCase mNetGameClasses = new NetCase() {

		@Override
		public void onStart() {
			mLoadingView.startLoading(getActivity());
		}

		@Override
		public void onNoData() {
			mLastRefreshCtrl.endLastRefresh("nodata");
		}

		@Override
		public void onFaild() {
			mLastRefreshCtrl.endLastRefresh("faild");
		}

		@Override
		public void onExplain(String json) {
			// Same flow as search, applied to the class list in GlobalData.
			Vector<ListItem> listItems = mJsonBean.getAppListItems(json);
			mGlobalData.addClassAppInfos(listItems);
			mAppListAdapter.setListItems(mGlobalData.getClassAppInfos());
		}

		@Override
		public void onError() {
			mLastRefreshCtrl.endLastRefresh("error");
		}

		@Override
		public void onEnd() {
			mLoadingView.stopLoading();
			refreshListDelay();
			mLastRefreshCtrl.endLastRefresh("end");
			mUpRefreshCtrl.endUpRefresh("end");
		}

		@Override
		public RequestPack getRequestPack() {
			RequestPack requestPack = new RequestPack("GetBoutique");
			// Both the type and the column come from the arguments for this fragment type.
			requestPack.addDatasItem("types", mTypeFlag);
			requestPack.addDatasItem("column_id", mColumn_id);
			requestPack.addDatasItem("pages", mPage + "");
			return requestPack;
		}

	};
	private LastRefreshCtrl mLastRefreshCtrl = new LastRefreshCtrl() {

		@Override
		public void onStart(String flag) {
			// Advances before the request pack reads mPage, so the next page is the one requested.
			mPage++;
			mFootView.showLoading();
		}

		@Override
		public void onEnd(String flag) {
			// Any unsuccessful end rolls mPage back, so the next scroll to the bottom asks for the
			// same page again. For example, if page 3 fails, mPage returns to 2 and the retry
			// advances it to 3 once more. Only "end" keeps the new page; other flags change
			// nothing.
			if (flag.equals("nodata")) {
				mPage--;
				mFootView.showNoData();
			} else if (flag.equals("faild")) {
				mPage--;

				mFootView.showFiald();
			} else if (flag.equals("error")) {
				mPage--;
				mFootView.showError();
			} else if (flag.equals("end")) {
				mFootView.showComplete();
			}

		}
	};

	private UpRefreshCtrl mUpRefreshCtrl = new UpRefreshCtrl() {

		@Override
		public void onStart(String flag) {
			// Refresh restarts paging at page 1; the refresh listener clears the type's cached
			// list.
			mPage = 1;
		}

		@Override
		public void onEnd(String flag) {
			// Closes the pull header after the protect delay and resets the footer for the new
			// first page.
			refreshCompleteDelay();
			mFootView.reset();
		}

	};

	private LoadingView mLoadingView = new LoadingView(1500) {

		@Override
		public void onStopRotate() {
		}

		@Override
		public void onStartRotate() {
		}

		@Override
		public boolean onRemoveFromContainer(View rootView) {
			// The add and remove hooks place the loading view in mLoadingContainer. The show and
			// hide hooks below swap that container with the list, guarded by mFirstNetCtrl: show
			// acts only while no first request is recorded as started, hide only while one is.
			mLoadingContainer.removeView(rootView);
			return true;
		}

		@Override
		public void onHideLoadingContainer() {
			if (mFirstNetCtrl.isStarted()) {
				mLoadingContainer.setVisibility(View.GONE);
				mAppListView.setVisibility(View.VISIBLE);
				mFirstNetCtrl.recordFirstNetEnd();
			}
		}

		@Override
		public boolean onAddToContainer(View rootView) {
			mLoadingContainer.addView(rootView);
			return true;
		}

		@Override
		public void onShowLoadingContainer() {
			if (!mFirstNetCtrl.isStarted()) {
				mLoadingContainer.setVisibility(View.VISIBLE);
				mAppListView.setVisibility(View.GONE);
				mFirstNetCtrl.recordFirstNetStart();
			}
		}
	};

	public void refreshCompleteDelay() {
		// Closes the pull header after the delay given by mUpRefreshProtectTime, whose start time
		// the refresh listener records.
		long sleepTime = mUpRefreshProtectTime.getElseTime();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mAppListView.onRefreshComplete();
			}
		}, sleepTime);
	}

	public void refreshListDelay() {
		// Notifies the adapter after the delay given by mPageLoadingProtectTime, whose start time
		// is recorded when paging begins; the items were already handed to the adapter in
		// onExplain.
		long sleepTime = mPageLoadingProtectTime.getElseTime();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mAppListAdapter.notifyDataSetChanged();
			}
		}, sleepTime);
	}
}
