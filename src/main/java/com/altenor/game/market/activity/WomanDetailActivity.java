/*
 * Shows one detail page picked by the img_id extra. onCreate wires the views and the comment view,
 * then firstNet runs a BeautyDetail request whose parsed result lands in mWomanDetail. The
 * request's start and end callbacks drive mLoadingView only while mFirstNetCtrl reports the first
 * load as started, so the loading container replaces the scroll view until loading stops. Once the
 * container is hidden, updateViews sets the title and adds one inflated image item per entry of
 * the comma-separated image list. Without an img_id extra, no request is made and the back button
 * is not wired.
 */
package com.altenor.game.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altenor.game.market.bean.JsonBean;
import com.altenor.game.market.bean.WomanDetail;
import com.altenor.game.market.data.GlobalData;
import com.altenor.game.market.data.RequestPack;
import com.altenor.game.market.event.FirstNetCtrl;
import com.altenor.game.market.main.R;
import com.altenor.game.market.net.NetCase;
import com.altenor.game.market.view.LoadingView;
import com.altenor.game.market.view.PingLunView;
import com.zalvotec.mlike.utils.ImageUtil;
import com.zalvotec.mlike.utils.ScreenUtil;
import com.zalvotec.mlike.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class WomanDetailActivity extends Activity {
	private FirstNetCtrl mFirstNetCtrl;

	private LinearLayout mLoadingContainer;
	
	// 图片布局
	private LinearLayout mMeinvContainer;

	// 图标题
	private TextView mTitle;
	
	// 评论容器
	private LinearLayout mPinglunContainer;
	
	// 评论编辑布局
	private FrameLayout mPinglunEditContaner;
	
	// 评论为空布局
	private RelativeLayout mEmptyPinglunContainer;
	
	private String mImgId;
	
	private JsonBean mJsonBean;

	/**
	 * Created only when img_id is present. initMeinvContainer posts its height adjustments on it,
	 * and that method runs only after a request.
	 */
	private Handler mHandler = null;
	
	/**
	 * Written by onExplain and read in onHideLoadingContainer. It stays null until a response
	 * parses.
	 */
	private WomanDetail mWomanDetail = null;
	
	private PingLunView mPingLunView;
	
	private ScrollView mScrollView = null;
	
	private NetCase mNetWomanDetail = new NetCase() {

		@Override
		public void onStart() {
			// The loading animation is tied to the first request only, because firstNet records
			// the start before calling execute.
			if(mFirstNetCtrl.isStarted()) {
				mLoadingView.startLoading(WomanDetailActivity.this);
			}
		}

		@Override
		public void onNoData() {
			
		}

		@Override
		public void onFaild() {
			
		}

		@Override
		public void onExplain(String result) {
			// Only parsing happens here. The views are filled later, once the loading container is
			// hidden.
			mWomanDetail = mJsonBean.getWomanDetail(result);
		}

		@Override
		public void onError() {
			
		}

		@Override
		public void onEnd() {
			if(mFirstNetCtrl.isStarted()) {
				mLoadingView.stopLoading();
				mFirstNetCtrl.recordFirstNetEnd();
			}
		}

		@Override
		public RequestPack getRequestPack() {
			// The request carries the image id taken from the launching intent, under the key
			// img_id.
			RequestPack pack = new RequestPack("BeautyDetail");
			pack.addDatasItem("img_id", mImgId);
			return pack;
		}
		
	};
	
	// 加载动画至少显示1500毫秒
	private LoadingView mLoadingView = new LoadingView(1500L) {

		@Override
		public void onStopRotate() {
			
		}

		@Override
		public void onStartRotate() {
			
		}

		@Override
		public void onShowLoadingContainer() {
			// While loading shows, the scroll view is removed from the layout, so the two are
			// never visible together.
			mLoadingContainer.setVisibility(View.VISIBLE);
			
			mScrollView.setVisibility(View.GONE);
		}

		@Override
		public boolean onRemoveFromContainer(View rootView) {
			// These guards, together with the one in onAddToContainer, keep at most one loading
			// view in the container: a view is added only when the container is empty and removed
			// only when it has a child.
			if(mLoadingContainer.getChildCount() != 0) 
				mLoadingContainer.removeView(rootView);
			
			return true;
		}

		// The views are filled only after the loading container is hidden, and they read the
		// detail stored by onExplain, which is null when the answer could not be parsed.
		@Override
		public void onHideLoadingContainer() {
			mLoadingContainer.setVisibility(View.GONE);
			
			mScrollView.setVisibility(View.VISIBLE);
			
			if (mWomanDetail != null)
				updateViews();
		}

		@Override
		public boolean onAddToContainer(View rootView) {
			if(mLoadingContainer.getChildCount() == 0)
				mLoadingContainer.addView(rootView);
			
			return true;
		}
		
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.activityNoTitle(this);
        setContentView(R.layout.activity_woman_detail);
        
        mJsonBean = new JsonBean();
        mFirstNetCtrl = new FirstNetCtrl();
        // The views are looked up before the img_id check because the loading callbacks use
        // mLoadingContainer and mScrollView.
        mLoadingContainer = (LinearLayout)findViewById(R.id.loading_container);
        mMeinvContainer = (LinearLayout)findViewById(R.id.meinv_container);
        mPinglunContainer = (LinearLayout)findViewById(R.id.pinglun_container);
        mPinglunEditContaner = (FrameLayout)findViewById(R.id.pinglunedit_container);
        mEmptyPinglunContainer = (RelativeLayout)findViewById(R.id.pinglun_empty_container);
        mTitle = (TextView)findViewById(R.id.title);
        mScrollView = (ScrollView)findViewById(R.id.scroll_view);
        
        // 获取美女图片ID
        Intent intent = getIntent();
        mImgId = intent.getStringExtra("img_id");
        
        if(mImgId != null) {
        	mHandler = new Handler();
        	
        	View bt_back = findViewById(R.id.bt_back);
        	bt_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					WomanDetailActivity.this.finish();
				}
			});
        	
        	// PingLunView gets the scroll view, the literal "2", the image id and both comment
        	// containers. Its edit view is placed into the edit container.
        	mPingLunView = new PingLunView(this, mScrollView, "2", mImgId, mPinglunContainer, mEmptyPinglunContainer);
        	
        	mPinglunEditContaner.addView(mPingLunView.getPinglunEditView());
        	
        	// 网络请求数据
    		firstNet();
        }
    }

    private void firstNet() {
    	mFirstNetCtrl.recordFirstNetStart();
    	
    	mNetWomanDetail.execute();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Resume is reported together with a show event. onPause reports the matching pause, so
    	// the two calls must stay paired.
    	MobclickAgent.onResume(this);
    	MobclickAgent.onEvent(this, "activity_womandetail_show");
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
    
    public void updateViews() {
    	mTitle.setText(mWomanDetail.getTitle());
    	
    	initMeinvContainer();
    }
    public void initMeinvContainer() {
    	// Example: imgurl "base/" and img_list "a.jpg,b.jpg" give "base/a.jpg" and "base/b.jpg".
    	// An empty img_list splits into one empty entry, which yields a single item pointing at
    	// the base url alone.
    	String [] urls = mWomanDetail.getImg_list().split(",");
    	String img_url = mWomanDetail.getImgurl();
    	
    	for(int i = 0; i < urls.length; i++) 
    		urls[i] = img_url + urls[i];
    	
    	for(int i = 0; i < urls.length; i++) {
    		// Inflating with a null parent drops the item root's layout params, so addView
    		// supplies default ones.
    		View view = LayoutInflater.from(this).inflate(R.layout.meinv_container_item, null);
    		
    		final ImageView imageView = (ImageView)view.findViewById(R.id.woman_image);
    		
    		// 布局完成后按690*930的比例设置图片高度
    		mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					ScreenUtil.setImageHeight(imageView, "690*930");
				}
			}, 1);
    		
    		dealWoman(imageView, urls[i]);
    		
    		mMeinvContainer.addView(view);
    	}
    }
    
    public void dealWoman(final ImageView imageView, String url) {
    	// The default drawable shows until the cache loader calls back. Both listener callbacks
    	// set the delivered drawable the same way.
    	imageView.setImageResource(R.drawable.woman_image_default);
    	
    	ImageUtil.loadImageFromSdCache(imageView, url, GlobalData.IMAGE_CACHE_PATH ,new ImageUtil.ImageCacheListener() {
			
			@Override
			public void loadImageATime(ImageView imageView, String url, Drawable drawable) {
				imageView.setImageDrawable(drawable);
			}
			
			@Override
			public void loadImage(ImageView imageView, String url, Drawable drawable) {
				imageView.setImageDrawable(drawable);
			}
		});
    }
    
    /**
     * Keeps the drawable's aspect ratio at the view's current width: a 690x930 drawable in a
     * 345-pixel-wide view gets height 345*930/690 = 465, with integer division truncating. The
     * view must already be laid out so that getWidth returns its real width.
     */
    public void setImage(ImageView imageView,Drawable imageDrawable){
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		int width = imageDrawable.getIntrinsicWidth();
		int height = imageDrawable.getIntrinsicHeight();
		
		int view_width = imageView.getWidth();
		
		int view_height = view_width * height / width;
		
		lp.width = view_width;
		lp.height = view_height;
		imageView.setLayoutParams(lp);
		imageView.setImageDrawable(imageDrawable);
	}
}
