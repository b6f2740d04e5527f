/*
 * Shows saved search keywords from LocalValue and hot keywords fetched by mNetHotKeys in two
 * grids. It runs a search by replacing the fragment in applist_fragment_container with a
 * search-type AppListFragment. A search starts from the Enter key or the search icon through
 * enterSearch, which records the typed text, or from a history tap, which searches that keyword
 * directly; both paths hide the whole keyword container. Tapping a hot keyword opens
 * AppDetailActivity instead of searching. When the intent carries "first_searchkey", history and
 * hot loading are skipped and that key is searched after a short delay.
 */
package com.altenor.game.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.altenor.game.market.bean.JsonBean;
import com.altenor.game.market.bean.KeywordItem;
import com.altenor.game.market.data.RequestPack;
import com.altenor.game.market.fragment.AppListFragment;
import com.altenor.game.market.main.R;
import com.altenor.game.market.net.NetCase;
import com.altenor.game.market.sql.LocalValue;
import com.altenor.game.market.view.KeywordAdapter;
import com.zalvotec.mlike.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

/**
 * 搜索界面：显示搜索记录和热门搜索，并在容器中显示搜索结果
 */
public class SearchActivity extends FragmentActivity {
	public static final String TAG = "SearchActivity";
	// 其他变量
	private Handler mHandler = null;
	/**
	 * Holds the search history: it builds the history grid and feeds loadKeywordHistory,
	 * enterSearch appends to it, and the delete button clears it.
	 */
	private LocalValue mLocalValue;
	// 搜索记录和热门搜索
	private View mSearchKeywordContainer;
	private GridView mSearchRecord = null;
	private GridView mSearchHot = null;
	private JsonBean mJsonBean;
	private KeywordAdapter mRecordAdapter, mHotAdapter;

	// 搜索结果显示
	private FragmentManager mFragmentManager;
	private AppListFragment mAppListFragment = null;
	private FrameLayout mAppListContainer = null; // 搜索结果的容器

	/**
	 * This is null when the intent has no "first_searchkey" extra, which selects the normal
	 * start-up branch at the end of onCreate.
	 */
	private String mFirstSearchKey = null;
	private View mRecordTopBar;
	private EditText mSearchEdit;
	private View mDeleteSeaRec;
	private ImageView mSearchIconBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.activityNoTitle(this);
		setContentView(R.layout.activity_search);

		// 数据初始化
		mJsonBean = new JsonBean();
		mFirstSearchKey = getIntent().getStringExtra("first_searchkey");
		mHandler = new Handler();
		mLocalValue = new LocalValue(this);

		// 搜索记录和热门搜索初始化
		mSearchKeywordContainer = findViewById(R.id.search_keyword_container);
		mRecordTopBar = findViewById(R.id.record_topbar);
		mSearchRecord = (GridView) findViewById(R.id.search_record);
		// The history grid receives the stored keywords only once, here; loadKeywordHistory reads
		// them again only to decide whether to hide the bar.
		mRecordAdapter = new KeywordAdapter(this, mLocalValue
				.getSearchKeywords(), KeywordAdapter.ADAPTER_TYPE_SEARCH_HISTORY_KEY);
		mSearchRecord.setAdapter(mRecordAdapter);
		mSearchRecord.setOnItemClickListener(mItemSearchHistoryClickListener);
		mSearchHot = (GridView) findViewById(R.id.search_hot);
		// This adapter starts with no items and gets them only in mNetHotKeys.onExplain.
		mHotAdapter = new KeywordAdapter(this, null,
				KeywordAdapter.ADAPTER_TYPE_SEARCH_HOT_KEYWORD);
		mSearchHot.setAdapter(mHotAdapter);
		mSearchHot.setOnItemClickListener(mItemClickListener);

		// 右侧搜索图标
		mSearchIconBt = (ImageView) findViewById(R.id.search_icon_bt);
		mSearchIconBt.setOnClickListener(mSearchIconBtListener);

		// 搜索填写框初始化
		mSearchEdit = (EditText) findViewById(R.id.search_edit);
		mSearchEdit.setOnKeyListener(mSearchEditKeyListener);
		mSearchEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the box clears its placeholder hint, and nothing restores it.
				mSearchEdit.setHint("");
			}
		});

		mDeleteSeaRec = findViewById(R.id.delete_search_record_bt);
		mDeleteSeaRec.setOnClickListener(mDeleteSeaRecListener);

		// App列表容器显示
		mAppListContainer = (FrameLayout) findViewById(R.id.applist_fragment_container);
		mFragmentManager = getSupportFragmentManager();

		// 后退按钮功能
		View view = findViewById(R.id.bt_back);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 如果传入的关键字为空，一切如常
		if (mFirstSearchKey == null) {
			loadKeywordHistory(); // 显示历史搜索
			// 加载热门搜索
			loadHotKeyword();
		} else { // 如果关键字不为空，默认开始搜索这一个关键字
			// This runs on the main-thread Handler 100 ms after onCreate returns. The key goes
			// into the box first because enterSearch reads the search text from there. History and
			// hot keywords are never loaded on this path.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mSearchEdit.setText(mFirstSearchKey);
					enterSearch();
				}
			}, 100);
		}

	}

	/**
	 * 加载本地搜索记录，没有记录时隐藏记录栏
	 */
	public void loadKeywordHistory() {
		// Only an empty history matters here: with zero entries the grid and its top bar are
		// hidden; otherwise nothing changes, because the adapter already holds the list.
		Vector<KeywordItem> keywords = mLocalValue.getSearchKeywords();
		int count = keywords.size();
		if (count == 0)
			hideRecord();
	}

	/**
	 * 加载热门搜索，其实是在网络
	 */
	public void loadHotKeyword() {
		// The hot grid is filled by the mNetHotKeys callbacks, not by this call.
		mNetHotKeys.execute();
	}

	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause; the "activity_search_show" event is logged on every
		// resume, not only the first.
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "activity_search_show");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 隐藏历史搜索记录栏
	 */
	public void hideRecord() {
		mSearchRecord.setVisibility(View.GONE);
		mRecordTopBar.setVisibility(View.GONE);
	}

	/**
	 * Each call builds a new fragment, and replace() removes the one shown before, so repeated
	 * searches never stack result lists. The keyword and the search type travel in the fragment's
	 * arguments.
	 */
	public void showAppListFragment(String keyword) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", AppListFragment.FRAGMENT_TYPE_SEARCH);
		bundle.putString("keyword", keyword);

		AppListFragment fragment = new AppListFragment();
		fragment.setArguments(bundle);

		mFragmentManager.beginTransaction().replace(
				R.id.applist_fragment_container, fragment, "applist_fragment")
				.commit();
	}

	public void hideKeywordRecord() {
		// This hides the history and hot grids together, and nothing in this class shows them
		// again.
		mSearchKeywordContainer.setVisibility(View.GONE);
	}

	/**
	 * 利用网络加载热门搜索
	 */
	private NetCase mNetHotKeys = new NetCase() {
		@Override
		public RequestPack getRequestPack() {
			return new RequestPack("GameSerachRem");
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onEnd() {
			mHotAdapter.notifyDataSetChanged();
		}

		@Override
		public void onError() {
		}

		@Override
		public void onExplain(String jsonStr) {
			Vector<KeywordItem> keywords = mJsonBean.getHotKeywords(jsonStr);
			mHotAdapter.setKeywordItems(keywords);
		}

		@Override
		public void onFaild() {

		}

		@Override
		public void onNoData() {

		}
	};

	/*************************************************************************
	 * 装饰事件
	 ****************************************************************************/

	private View.OnKeyListener mSearchEditKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the ACTION_DOWN half of an Enter press searches, so the matching ACTION_UP does
			// not start a second search. Returning false still lets the box handle the key itself.
			if (keyCode == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				enterSearch();
			}
			return false;
		}
	};

	/**
	 * Hot keywords act as links: the item's tag id goes to AppDetailActivity as "game_no", and no
	 * search is run or recorded.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemview, int pos,
				long itemid) {
			KeywordItem keywordItem = (KeywordItem) parent
					.getItemAtPosition(pos);
			Intent intent = new Intent(SearchActivity.this,
					AppDetailActivity.class);
			intent.putExtra("game_no", keywordItem.getTag_id());
			startActivity(intent);
		}

	};

	private AdapterView.OnItemClickListener mItemSearchHistoryClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemview, int pos,
				long itemid) {
			// Searches the stored keyword directly, without writing it into the box, recording it
			// again or checking AppListFragment.sIsSearching as enterSearch does.
			KeywordItem keywordItem = (KeywordItem) parent
					.getItemAtPosition(pos);
			String keyword = keywordItem.getKeyword();
			hideKeywordRecord();
			showAppListFragment(keyword);
		}

	};

	private View.OnClickListener mDeleteSeaRecListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clears the stored history, then empties the grid by handing its adapter null; the
			// history top bar stays visible.
			mLocalValue.clearSearchKeywords();
			mRecordAdapter.setKeywordItems(null);
			mRecordAdapter.notifyDataSetChanged();
		}
	};

	private View.OnClickListener mSearchIconBtListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			enterSearch();
		}
	};

	public void showAppList() {
		mAppListContainer.setVisibility(View.VISIBLE);
	}

	public void hideAppList() {
		mAppListContainer.setVisibility(View.GONE);
	}

	public void enterSearch() {
		// While a search runs, the request is only logged and dropped, so a repeated Enter or icon
		// tap has no effect until that flag clears.
		if (AppListFragment.sIsSearching) { // 如果正在搜索
			Log.d(TAG, "不准搜索");
		} else {
			// The keyboard is hidden through the search box's window, which needs no focused view
			// (the first search runs before anything has focus).
			mLocalValue.setIsFirstSearched(true);
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(mSearchEdit
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			// The text is used as typed, so an empty box is still recorded and searched. For
			// example, typing "abc" and pressing Enter stores "abc" in history and shows a result
			// fragment for "abc".
			String keyword = mSearchEdit.getText().toString();
			hideKeywordRecord();
			SearchActivity.this.mLocalValue.recordSearchKeyword(keyword);
			showAppListFragment(keyword);
		}
	}
}
