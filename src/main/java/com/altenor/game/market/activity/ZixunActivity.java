/*
 * Lists items from a NewsMoreList request that carries the selected type and a page number. Three
 * TRadioButtons in a TRadioGroup pick the type: the tab listener maps positions 0, 1 and 2 to
 * mTypes "1", "2" and "3", then reruns the request. Each response's parsed items go to the adapter
 * in onExplain, and onEnd refreshes the list. Tapping a row opens InvitationDetailActivity with
 * that item's id, title and url. onCreate also runs the request once after wiring the list.
 */
package com.altenor.game.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altenor.game.market.bean.JsonBean;
import com.altenor.game.market.bean.ZixunItem1;
import com.altenor.game.market.data.RequestPack;
import com.altenor.game.market.main.R;
import com.altenor.game.market.net.NetCase;
import com.altenor.game.market.view.ZixunListAdapter;
import com.zalvotec.mlike.utils.Utils;
import com.zalvotec.mlike.utils.view.TRadioButton;
import com.zalvotec.mlike.utils.view.TRadioGroup;
import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

public class ZixunActivity extends Activity {
	private TRadioButton mAllButton = null;
	private TRadioButton mZixunButton = null;
	private TRadioButton mGongluvButton = null;
	private TRadioGroup mTRadioGroup = null;
	
	private JsonBean mJsonBean;
	
	// 资讯列表
	private PullToRefreshListView mZixunListView = null;
	
	// 资讯的Adapter
	private ZixunListAdapter mZixunListAdapter = null;
	
	// 1全部 2资讯 3攻略
	private String mTypes = "1";
	
	// 页数
	private int mPage = 0;
	
	
	private Handler mHandler = null;
	
	private TRadioGroup.ChangeListener mTabChangeListener = new TRadioGroup.ChangeListener() {
		
		@Override
		public void change(TRadioButton tRadioButton, int position) {
			// A position outside 0 to 2 leaves mTypes unchanged and still repeats the request for
			// the previous type.
			switch(position) {
			case 0:
				mTypes = "1";
				break;
				
			case 1:
				mTypes = "2";
				break;
				
			case 2:
				mTypes = "3";
				break;
			}
			
			mNetZixun.execute();
		}
	};
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ZixunItem1 item = (ZixunItem1)parent.getItemAtPosition(position);
			
    		Intent intent = new Intent(ZixunActivity.this, InvitationDetailActivity.class);
    		
    		// The detail screen receives the item's id under news_id, along with its title and
    		// url.
    		intent.putExtra("news_id", item.getNew_id());
    		intent.putExtra("title", item.getTitle());
    		intent.putExtra("url", item.getUrl());
    		
    		startActivity(intent);
		}
    	
    };
	
    // 资讯网络请求
	private NetCase mNetZixun = new NetCase() {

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
		public void onExplain(String result) {
    		// Each response passes the whole parsed vector to the adapter. The list itself is only
    		// redrawn in onEnd.
    		Vector<ZixunItem1> zixunItems = mJsonBean.getZixunItem1s(result);
    		
    		mZixunListAdapter.setZixunItems(zixunItems);
		}

		@Override
		public void onError() {
			
		}

		@Override
		public void onEnd() {
			// The list refreshes at the end of every request whatever the outcome, since the
			// no-data, failure and error callbacks do nothing.
			mZixunListAdapter.notifyDataSetChanged();
		}

		@Override
		public RequestPack getRequestPack() {
			RequestPack pack = new RequestPack("NewsMoreList");
			pack.addDatasItem("types", mTypes);
			pack.addDatasItem("pages", "" + mPage);
			return pack;
		}
		
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.activityNoTitle(this);
        
        setContentView(R.layout.activity_zixun);
        
        mHandler = new Handler();
        mJsonBean = new JsonBean();
        
        mAllButton = (TRadioButton)findViewById(R.id.rabt_all);
        mZixunButton = (TRadioButton)findViewById(R.id.rabt_zixun);
        mGongluvButton = (TRadioButton)findViewById(R.id.rabt_goneluv);
        
        // All three buttons share the same normal and selected backgrounds.
        mAllButton.setIsBack(true);
        mZixunButton.setIsBack(true);
        mGongluvButton.setIsBack(true);
        
        mAllButton.setImageId(R.drawable.normal_bg, R.drawable.green_back);
        mZixunButton.setImageId(R.drawable.normal_bg, R.drawable.green_back);
        mGongluvButton.setImageId(R.drawable.normal_bg, R.drawable.green_back);
        
        mTRadioGroup = new TRadioGroup(this);
        
        mTRadioGroup.addButton(mAllButton);
        mTRadioGroup.addButton(mZixunButton);
        mTRadioGroup.addButton(mGongluvButton);
        
        mTRadioGroup.setChangeListener(mTabChangeListener);
        // Tab 0 is selected at start, matching the initial mTypes of "1".
        mTRadioGroup.setSelect(0);

        mZixunListView = (PullToRefreshListView)findViewById(R.id.zixun_list);
        // The adapter starts with null items until the first response arrives.
        mZixunListAdapter = new ZixunListAdapter(this, null);
        
        mZixunListView.setAdapter(mZixunListAdapter);
        mZixunListView.setOnItemClickListener(mItemClickListener);
        

		View bt_back = findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ZixunActivity.this.finish();
			}
		});
        // This first request uses the initial type "1" and page 0.
        mNetZixun.execute();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    	MobclickAgent.onEvent(this, "activity_zixun_show");
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
}
