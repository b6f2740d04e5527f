/*
 * Shows a list of first-recharge entries loaded over the network and filtered by a grid of
 * letters; tapping an entry opens its URL with a VIEW intent. onCreate gives both adapters
 * collections taken from the GlobalData singleton and starts the request at once. Each request
 * runs onStart (clear stored items, show loading), then onExplain (parse and append), then onEnd
 * (show list, redraw); onError or onFaild shows the retry view and onNoData the empty view.
 * Tapping a letter rewrites the shared filter fields mType and mKeyword and reruns the same
 * request. The show methods switch which of four views is visible.
 */
package com.altenor.game.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.altenor.game.market.bean.FirstRechargeItem;
import com.altenor.game.market.bean.JsonBean;
import com.altenor.game.market.data.GlobalData;
import com.altenor.game.market.data.RequestPack;
import com.altenor.game.market.main.R;
import com.altenor.game.market.net.NetCase;
import com.altenor.game.market.view.FirstRechargeAdapter;
import com.altenor.game.market.view.LetterAdapter;
import com.zalvotec.mlike.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

/**
 * 首充专页
 */
public class FirstRechargeActivity extends Activity {

	/**
	 * Grid of letter filters; its cursor marks the selected cell and a tap reruns the request with
	 * that letter.
	 */
	private GridView mGridView = null;
	private ListView mListView = null;
	
	private ImageView mBack;
	
	private View mLoadingView;
	private View mEmptyView;
	private View mRetryView;
	
	private GlobalData mGlobalData = null;
	private LetterAdapter mLetterAdapter = null;
	
	private FirstRechargeAdapter mFirstRechargeAdapter = null;
	
	private Handler mHandler;
	
	/**
	 * Parser that onExplain uses to turn the response JSON into a vector of FirstRechargeItem.
	 */
	private JsonBean mJsonBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.activityNoTitle(this);
		setContentView(R.layout.activity_first_recharge);
		
		mHandler = new Handler();
		mJsonBean = new JsonBean();
		mGlobalData = GlobalData.getInstance();
		
		mGridView = (GridView)findViewById(R.id.gridview);
		mLetterAdapter = new LetterAdapter(this,mGlobalData.getLetterItems());
		mGridView.setAdapter(mLetterAdapter);
		mGridView.setOnItemClickListener(mItemClickListener);
		
		mListView = (ListView)findViewById(R.id.listview);
		mFirstRechargeAdapter = new FirstRechargeAdapter(this, mGlobalData.getFirstRechargeItems());
		mListView.setAdapter(mFirstRechargeAdapter);
		mListView.setOnItemClickListener(mListClickListener);
		
		mLoadingView = findViewById(R.id.loading_view);
		mEmptyView = findViewById(R.id.empty_view);
		mRetryView = findViewById(R.id.retry_view);
		
		View backBt = findViewById(R.id.bt_back);
		backBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FirstRechargeActivity.this.finish();
			}
		});
		// The first request runs with the field defaults (mType "0", empty keyword, page 0), so
		// the unfiltered list loads as soon as the screen opens.
		mNetRechargeList.execute();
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
	
	
	/**
	 * 点击首充专区列表项，用浏览器打开对应的URL
	 */
	private AdapterView.OnItemClickListener mListClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> adapterView, View itemView,
				int position, long itemID) {
			// The entry comes from the adapter at the tapped position, and its URL goes out as an
			// ACTION_VIEW intent, so whichever installed app handles that URI opens it.
			FirstRechargeItem item = (FirstRechargeItem) adapterView.getAdapter().getItem(position);
			String url = item.getUrl();
			Intent intent = new Intent();
			Uri uri;
			uri = Uri.parse(url);
			intent.setAction("android.intent.action.VIEW");
			intent.setData(uri);
			FirstRechargeActivity.this.startActivity(intent);

		}
	};
	
	/**
	 * 使用网络请求获取首充专区的数据
	 */
	private NetCase mNetRechargeList = new NetCase() {
		
		@Override
		public RequestPack getRequestPack() {
			
			// The pack is built when execute runs, so it reads the current filter fields; after
			// the "C" cell is tapped it carries types "1", pages "0" and keywords "C".
			RequestPack pack = new RequestPack("SerachFirstCharge");
			pack.addDatasItem("types", mType);
			pack.addDatasItem("pages", mPage+"");
			pack.addDatasItem("keywords", mKeyword);
			return pack;
		}

		@Override
		public void onEnd() {
			// The list view is made visible, then the adapter is redrawn over the items that
			// onExplain added.
			showListView();
			mFirstRechargeAdapter.notifyDataSetChanged();
		}

		@Override
		public void onError() {
			showRetryView();
		}

		@Override
		public void onExplain(String json) {
			// Parsed items are appended to the GlobalData collection that the list adapter was
			// given in onCreate.
			Vector<FirstRechargeItem> firstRechargeItems = mJsonBean.getFirstRechargeItems(json);
			mGlobalData.addFirstRechargeItems(firstRechargeItems);
		}

		@Override
		public void onFaild() {
			showRetryView();
		}

		@Override
		public void onNoData() {
			showEmptyView();
		}

		@Override
		public void onStart() {
			// Stored items are cleared before each request, so entries from the previous letter
			// are not kept beside the ones onExplain appends.
			mGlobalData.clearFirstRechargeItems();
			showLoadingView();
		}
	};
	
	/**
	 * Filter state read by getRequestPack: "0" with an empty keyword requests everything, and "1"
	 * filters by mKeyword. mPage stays 0 in this class, so the first page is always asked for.
	 */
	private String mType = "0";
	private String mKeyword = "";
	private int mPage = 0;
	
	@Override
	public void onResume() {
		super.onResume();
		// The analytics session resumes and a show event is counted each time the screen comes to
		// the front; onPause closes the session.
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "activity_firstrecharge_show");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 对Gridview添加监听事件
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		
		
		// Maps a grid position to the filter. Position 0 clears the filter. Positions 1 to 23 give
		// the letters A to Z in order, leaving out I, O and U; for example, position 9 gives "J"
		// and 14 gives "P". Any higher position leaves the previous filter in place.
		public void dealType(int position) {
			switch (position) {
			case 0:
				mType = "0";
				mKeyword = "";
				break;
			case 1:
				mType = "1";
				mKeyword = "A";
				break;
			case 2:
				mType = "1";
				mKeyword = "B";
				break;
			case 3:
				mType = "1";
				mKeyword = "C";
				break;
			case 4:
				mType = "1";
				mKeyword = "D";
				break;
			case 5:
				mType = "1";
				mKeyword = "E";
				break;
			case 6:
				mType = "1";
				mKeyword = "F";
				break;
			case 7:
				mType = "1";
				mKeyword = "G";
				break;
			case 8:
				mType = "1";
				mKeyword = "H";
				break;
			case 9:
				mType = "1";
				mKeyword = "J";
				break;
			case 10:
				mType = "1";
				mKeyword = "K";
				break;
			case 11:
				mType = "1";
				mKeyword = "L";
				break;
			case 12:
				mType = "1";
				mKeyword = "M";
				break;
			case 13:
				mType = "1";
				mKeyword = "N";
				break;
			case 14:
				mType = "1";
				mKeyword = "P";
				break;
			case 15:
				mType = "1";
				mKeyword = "Q";
				break;
			case 16:
				mType = "1";
				mKeyword = "R";
				break;
			case 17:
				mType = "1";
				mKeyword = "S";
				break;
			case 18:
				mType = "1";
				mKeyword = "T";
				break;
			case 19:
				mType = "1";
				mKeyword = "V";
				break;
			case 20:
				mType = "1";
				mKeyword = "W";
				break;
			case 21:
				mType = "1";
				mKeyword = "X";
				break;
			case 22:
				mType = "1";
				mKeyword = "Y";
				break;
			case 23:
				mType = "1";
				mKeyword = "Z";
				break;
			}
		
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
				long itemID) {
			int id = adapterView.getId();
			switch (id) {
			// A letter tap sets the filter, moves the highlight to the tapped cell, redraws the
			// grid and reruns the request, whose onStart clears the old list.
			case R.id.gridview:
				dealType(position);
				mLetterAdapter.setCursor(position);
				mLetterAdapter.notifyDataSetChanged();
				mNetRechargeList.execute();
				break;
			case R.id.listview:
				FirstRechargeItem item=new  FirstRechargeItem();
				String url = item.getUrl();
				Intent intent = new Intent(FirstRechargeActivity.this,WebViewActivity.class);
				intent.putExtra("url", url);
				FirstRechargeActivity.this.startActivity(intent);
				break;
			}
		}
	};
	

	/**
	 * listview界面
	 */
	public void showListView() {
		// Each show method makes exactly one of the list, loading, empty and retry views visible.
		// The change is posted through the Handler created in onCreate on the main thread, so it
		// runs on the UI thread whichever thread calls it.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListView.setVisibility(View.VISIBLE);
				mLoadingView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.GONE);
				mRetryView.setVisibility(View.GONE);
			}
		});
	}
	public void showLoadingView() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListView.setVisibility(View.GONE);
				mLoadingView.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
				mRetryView.setVisibility(View.GONE);
			}
		});
	}
	public void showEmptyView() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListView.setVisibility(View.GONE);
				mLoadingView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
				mRetryView.setVisibility(View.GONE);
			}
		});
	}
	public void showRetryView() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListView.setVisibility(View.GONE);
				mLoadingView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.GONE);
				mRetryView.setVisibility(View.VISIBLE);
			}
		});
	}
}
