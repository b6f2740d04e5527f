/*
 * Shows game categories as a keyword grid and an image-link grid, each filled by its own network
 * request; tapping an item in either grid, or in a small-class grid, opens AppListActivity with a
 * column id, title and type flag. Loading is chained: firstNet marks the first load in
 * FirstNetCtrl and runs the keyword request. While that mark is set, the keyword request shows the
 * LoadingView, and its onEnd starts the image request, whose onEnd stops loading and records the
 * end. LoadingView callbacks move its view into mLoadingContainer and swap that container with the
 * scroll view.
 */
package com.altenor.game.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.altenor.game.market.bean.ImageLinkItem;
import com.altenor.game.market.bean.JsonBean;
import com.altenor.game.market.bean.KeywordItem;
import com.altenor.game.market.bean.LargeClassItem;
import com.altenor.game.market.bean.SmallClassItem;
import com.altenor.game.market.data.GlobalData;
import com.altenor.game.market.data.RequestPack;
import com.altenor.game.market.event.FirstNetCtrl;
import com.altenor.game.market.main.R;
import com.altenor.game.market.net.NetCase;
import com.altenor.game.market.view.ImageGridAdapter;
import com.altenor.game.market.view.KeywordAdapter;
import com.altenor.game.market.view.LoadingView;
import com.altenor.game.market.view.SmallClassesAdapter;
import com.altenor.game.market.view.SystemClassItemView;
import com.zalvotec.mlike.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

public class GameClassesActivity extends Activity {

	public static final String TAG = "GameClassesActivity";
	/**
	 * Marks the first load: firstNet records its start and the image request's onEnd records its
	 * end, and the request callbacks check isStarted to decide whether to show the loading view
	 * and chain the next request.
	 */
	private FirstNetCtrl mFirstNetCtrl;
	private GlobalData mGlobalData = null;
	
	private Handler mHandler = null;
	private JsonBean mJsonBean;
	
	/**
	 * Host for the loading indicator's view; the LoadingView callbacks show it in place of
	 * mScrollView while loading and swap them back afterwards.
	 */
	private LinearLayout mLoadingContainer;
	private ScrollView mScrollView;
	

	private ImageView mBack;
	private KeywordAdapter mKeywordAdapter;
	private GridView mKeywordGrid;
	private ImageGridAdapter mImageGridAdapter;
	private GridView mImageGrid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.activityNoTitle(this);
		setContentView(R.layout.activity_game_classes);
		
		mGlobalData = GlobalData.getInstance();
		mHandler = new Handler();
		mJsonBean = new JsonBean();
		mFirstNetCtrl = new FirstNetCtrl();
		
		mLoadingContainer = (LinearLayout) findViewById(R.id.loading_container);
		mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		
		mImageGrid = (GridView) findViewById(R.id.image_classes);
		mImageGridAdapter = new ImageGridAdapter(this);
		mImageGrid.setAdapter(mImageGridAdapter);
		mImageGrid.setOnItemClickListener(mItemClickListener);
		
		mKeywordGrid = (GridView) findViewById(R.id.keywords_classes);
		mKeywordAdapter = new KeywordAdapter(this, mGlobalData.getClassesKeywordItems(), KeywordAdapter.ADAPTER_TYPE_CLASS_KEY_WORD);
		mKeywordGrid.setAdapter(mKeywordAdapter);
		mKeywordGrid.setOnItemClickListener(mItemClickListener);
		
		View backBt =  findViewById(R.id.bt_back);
		backBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameClassesActivity.this.finish();
			}
		});
		
		// Starts the first-load chain: keyword categories first, then the image categories once
		// the keyword request ends.
		firstNet();
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.bt_back:
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	private void firstNet() {
		mFirstNetCtrl.recordFirstNetStart();
		mNetKeyword.execute();
	}
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> adapterView, View itemView,
				int position, long id) {
			// The grid is told apart by its view id. Each branch gives the column id, title and
			// flag passed to AppListActivity: "2" for small-class and keyword items, "5" for image
			// items. A grid with any other id leaves column_id null, so nothing opens.
			int viewID = adapterView.getId();
			String column_id = null;
			String title = null;
			String type_flag = null;
			switch (viewID) {
			case R.id.small_classes_grid:
				SmallClassItem smallClassItem = (SmallClassItem) adapterView.getItemAtPosition(position);
				type_flag = "2";
				column_id = smallClassItem.getSmallTagId() + "";
				title = smallClassItem.getSmallName();
				break;
			case R.id.keywords_classes:
				KeywordItem keywordItem = mKeywordAdapter.getItem(position);
				// Concatenating with "" turns the id into the String extra, whatever its type.
				column_id = keywordItem.getColumn_id() + "";
				title = keywordItem.getKeyword();
				type_flag = "2";
				break;
			case R.id.image_classes:
				ImageLinkItem imageLinkItem = mImageGridAdapter.getItem(position);
				column_id = imageLinkItem.getGameNO();
				title = imageLinkItem.getTitle();
				type_flag = "5";
				break;
			default:
				break;
			}
			Log.d(TAG, "type_flag is " + type_flag);
			Log.d(TAG, "column_id is " + column_id);
			Log.d(TAG, "title is " + title);
			// Navigation is also skipped when an image item's game number is null.
			if (column_id != null) {
				runToAppListActivity(column_id, title, type_flag);
			}
		}
	};
	
	/**
	 * Loading indicator whose callbacks place its view in mLoadingContainer and swap the
	 * visibility of the container and the scroll view.
	 */
	private LoadingView mLoadingView = new LoadingView(1500L) {
		
		@Override
		public boolean onRemoveFromContainer(View rootView) {
			// The child-count checks here and in onAddToContainer keep the view from being added
			// twice or removed from an empty container, so repeated start and stop calls leave one
			// view at most.
			if (mLoadingContainer.getChildCount() != 0) {
				mLoadingContainer.removeView(rootView);
			}
			return true;
		}
		
		@Override
		public void onStopRotate() {
			
		}
		
		@Override
		public void onStartRotate() {
			
		}
		
		@Override
		public void onShowLoadingContainer() {
			mLoadingContainer.setVisibility(View.VISIBLE);
			mScrollView.setVisibility(View.GONE);
		}
		
		@Override
		public boolean onAddToContainer(View rootView) {
			if (mLoadingContainer.getChildCount() == 0) {
				mLoadingContainer.addView(rootView);
			}
			return true;
		}

		@Override
		public void onHideLoadingContainer() {
			mLoadingContainer.setVisibility(View.GONE);
			mScrollView.setVisibility(View.VISIBLE);
		}
	};
	
	private NetCase mNetKeyword = new NetCase() {
		
		@Override
		public RequestPack getRequestPack() {
			return new RequestPack("GetClassifyTag");
		}
		
		@Override
		public void onStart() {
			// The loading indicator appears only while the first load is recorded as started.
			if (mFirstNetCtrl.isStarted()) {
				mLoadingView.startLoading(GameClassesActivity.this);
			}
		}
		
		@Override
		public void onNoData() {
			
		}
		
		@Override
		public void onFaild() {
			
		}
		
		@Override
		public void onExplain(String json) {
			// Parsed keywords replace the adapter's items; the grid is redrawn in onEnd.
			Vector<KeywordItem> data = mJsonBean.getKeywordClasses(json);
			mKeywordAdapter.setKeywordItems(data);
		}
		
		@Override
		public void onError() {
			
		}
		
		@Override
		public void onEnd() {
			// The keyword grid is redrawn. During the first load the image request is also chained
			// here and the loading view stays up until it ends.
			if (mFirstNetCtrl.isStarted()) {
				mKeywordAdapter.notifyDataSetChanged();
				mNetImageClass.execute();
			} else {
				mKeywordAdapter.notifyDataSetChanged();
			}
		}
	};
	
	private NetCase mNetImageClass = new NetCase() {
		
		@Override
		public RequestPack getRequestPack() {
			RequestPack requestPack = new RequestPack("AppAds");
			requestPack.addDatasItem("position", "4");
			return requestPack;
		}
		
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
			// Parsed image links are handed to the adapter and drawn when onEnd notifies it.
			Vector<ImageLinkItem> data = mJsonBean.getImageClasses(json);
			mImageGridAdapter.setImageLinkItems(data);
		}
		
		@Override
		public void onError() {
			
		}
		
		@Override
		public void onEnd() {
			// Closes the first load: the indicator is stopped and the end is recorded in
			// mFirstNetCtrl before the image grid is redrawn.
			if (mFirstNetCtrl.isStarted()) {
				mLoadingView.stopLoading();
				mFirstNetCtrl.recordFirstNetEnd();
			}
			mImageGridAdapter.notifyDataSetChanged();
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// The analytics session resumes and a show event is counted on each return to the screen,
		// paired with the onPause call.
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "activity_gameclass_show");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 初始化系统分类界面
	 */
	public void initSystemClassesView() {
		// Needs at least five large classes, because Vector.get throws
		// ArrayIndexOutOfBoundsException on a shorter list. Each of the first five gets a
		// SystemClassItemView, an icon chosen by index and a small-class grid that shares
		// mItemClickListener, so its taps land in the small_classes_grid branch.
		Vector<LargeClassItem> items = mGlobalData.getLargeClassItems();
		for(int i = 0; i < 5; i++) {
			LargeClassItem item = items.get(i);
			item.getLargeName();
			item.getColumn_id();
			SystemClassItemView systemClassItemView = new SystemClassItemView(
					this);
			View rootView = systemClassItemView.getRootView();
			ImageView bigIcon = (ImageView) rootView.findViewById(R.id.large_class_icon);
			dealIcon(bigIcon, i);
			GridView smallItem = (GridView) rootView.findViewById(R.id.small_classes_grid);
			SmallClassesAdapter adapter = new SmallClassesAdapter(this, item.getSmallClassItems());
			smallItem.setAdapter(adapter);
			smallItem.setOnItemClickListener(mItemClickListener);
			// The tag holds the class index as a string, for example "3" for the fourth class.
			smallItem.setTag(i + "");
		} 
	}
	
	/**
	 * Index 0 to 4 selects gameclass_icon_1 to gameclass_icon_5; any other index leaves the icon
	 * unchanged.
	 */
	private void dealIcon(ImageView icon, int position) {
		switch (position) {
		case 0:
			icon.setImageResource(R.drawable.gameclass_icon_1);
			break;
		case 1:
			icon.setImageResource(R.drawable.gameclass_icon_2);
			break;
		case 2:
			icon.setImageResource(R.drawable.gameclass_icon_3);
			break;
		case 3:
			icon.setImageResource(R.drawable.gameclass_icon_4);
			break;
		case 4:
			icon.setImageResource(R.drawable.gameclass_icon_5);
			break;
		}
	}
	
	/**
	 * 跳转到应用列表界面
	 */
	public void runToAppListActivity(String column_id, String title,
			String type_flag) {
		// Opens AppListActivity in game-class mode. A keyword tap, for example, passes its column
		// id, uses the keyword as the title and sets type_flag to "2".
		Intent intent = new Intent(GameClassesActivity.this,
				AppListActivity.class);
		intent.putExtra("type", AppListActivity.ACTIVITY_TYPE_GAMECLASS);
		intent.putExtra("column_id", column_id);
		intent.putExtra("title", title);
		intent.putExtra("type_flag", type_flag);
		startActivity(intent);
	}
}
