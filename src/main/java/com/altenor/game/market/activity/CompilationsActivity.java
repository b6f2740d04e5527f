/*
 * Shows a list of compilations fetched from the network and opens AppListActivity for the one the
 * user taps. onCreate sets up the views and adapter, then firstNet records the start of the first
 * request and runs mNetCompilation. Its onExplain callback parses the JSON through mJsonBean into
 * the adapter, and onEnd refreshes the list. The onStart and onEnd callbacks check mFirstNetCtrl
 * so the mLoadingView spinner is shown and hidden only around that first request. mLoadingView
 * swaps visibility between the loading container and the list.
 */
package com.altenor.game.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altenor.game.market.bean.CompilationItem;
import com.altenor.game.market.bean.JsonBean;
import com.altenor.game.market.data.RequestPack;
import com.altenor.game.market.event.FirstNetCtrl;
import com.altenor.game.market.main.R;
import com.altenor.game.market.net.NetCase;
import com.altenor.game.market.view.CompilationsAdapter;
import com.altenor.game.market.view.LoadingView;
import com.zalvotec.mlike.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

public class CompilationsActivity extends Activity {
	private PullToRefreshListView mListView = null;

	private Handler mHandler = null;
	private CompilationsAdapter mCompilationsAdapter = null;
	private JsonBean mJsonBean = null;
	private FirstNetCtrl mFirstNetCtrl = null;
	private LinearLayout mLoadingContainer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.activityNoTitle(this);

		setContentView(R.layout.activity_compilations);

		mHandler = new Handler();
		mJsonBean = new JsonBean();
		mFirstNetCtrl = new FirstNetCtrl();

		mLoadingContainer = (LinearLayout) findViewById(R.id.loading_container);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);

		mCompilationsAdapter = new CompilationsAdapter(this);
		mListView.setAdapter(mCompilationsAdapter);

		mListView.setOnItemClickListener(mItemClickListener);

		View view = findViewById(R.id.bt_back);
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Runs last because the request callbacks write into mCompilationsAdapter and toggle
		// mLoadingContainer and mListView, so these must already be set.
		firstNet();
	}

	private void firstNet() {
		// Recorded before execute() so that the isStarted() checks inside mNetCompilation's
		// callbacks see this request as the first one.
		mFirstNetCtrl.recordFirstNetStart();
		mNetCompilation.execute();
	}

	private OnItemClickListener mItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> listView, View itemView, int position,
				long id) {
			Intent intent = new Intent(CompilationsActivity.this,
					AppListActivity.class);

			// The item comes from the adapter the list view reports for this position. Its album
			// id is passed on as "column_id" and its album title as "title".
			CompilationItem compilationItem = (CompilationItem) listView
					.getAdapter().getItem(position);

			String column_id = compilationItem.getAlbum_id();

			intent.putExtra("type", AppListActivity.ACTIVITY_TYPE_COMPILATIONS);
			intent.putExtra("column_id", column_id);
			intent.putExtra("title", compilationItem.getAlbum_title());

			startActivity(intent);
		}
	};

	// 专辑
	private NetCase mNetCompilation = new NetCase() {

		@Override
		public void onStart() {
			if (mFirstNetCtrl.isStarted()) {
				mLoadingView.startLoading(CompilationsActivity.this);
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

			Vector<CompilationItem> compilationItems = mJsonBean
					.getComplations(json);
			mCompilationsAdapter.setCompilationItems(compilationItems);

		}

		@Override
		public void onError() {

		}

		@Override
		public void onEnd() {
			// The same guard as onStart, so the spinner is stopped, and the first-request end
			// recorded, only when it was started for this request.
			if (mFirstNetCtrl.isStarted()) {
				mLoadingView.stopLoading();
				mFirstNetCtrl.recordFirstNetEnd();
			}

			// Runs whatever the outcome. onExplain only replaces the items, and the list redraws
			// here; after a failure the previous items are redrawn.
			mCompilationsAdapter.notifyDataSetChanged();

		}

		@Override
		public RequestPack getRequestPack() {
			return new RequestPack("SpecialRemm");
		}
	};

	private LoadingView mLoadingView = new LoadingView(1500L) {

		public void onShowLoadingContainer() {
			mLoadingContainer.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);

		}

		@Override
		public boolean onAddToContainer(View view) {

			// Adds the loading view only when the container is empty, so repeated starts never
			// stack a second copy. Returning true reports the view as handled.
			if (mLoadingContainer.getChildCount() == 0) {
				mLoadingContainer.addView(view);
			}
			return true;
		}

		public void onHideLoadingContainer() {
			mLoadingContainer.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean onRemoveFromContainer(View view) {
			// Removes only when the container holds a child, mirroring the add guard above.
			if (mLoadingContainer.getChildCount() != 0) {
				mLoadingContainer.removeView(view);
			}
			return true;
		}

		@Override
		public void onStopRotate() {
		}

		@Override
		public void onStartRotate() {
		}

	};

	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so the analytics session covers only the time
		// this screen is in the foreground.
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "activity_compilation_show");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
