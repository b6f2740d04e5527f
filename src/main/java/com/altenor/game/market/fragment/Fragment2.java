/*
 * Builds a scrolling tab with a banner, up to five news rows and a paged image grid, loaded
 * through three chained requests. The first onCreateView shows a loading view and starts
 * mNetBanner. Its onEnd starts mNetZixunList, whose onEnd fills the news rows and starts
 * mNetWomanList; each link runs only while mFirstNetCtrl is not ended. Later pages come from
 * scrolling to the bottom, which goes through mLastRefreshCtrl to raise mPage and rerun
 * mNetWomanList. Banner, image and ad items live in the GlobalData singleton, which the banner and
 * the grid adapter read.
 */
package com.altenor.game.market.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altenor.game.market.activity.AppDetailActivity;
import com.altenor.game.market.activity.InvitationDetailActivity;
import com.altenor.game.market.activity.WomanDetailActivity;
import com.altenor.game.market.activity.ZixunActivity;
import com.altenor.game.market.banner.Banner;
import com.altenor.game.market.bean.ImageLinkItem;
import com.altenor.game.market.bean.JsonBean;
import com.altenor.game.market.bean.WomanItem;
import com.altenor.game.market.bean.ZixunItem;
import com.altenor.game.market.data.GlobalData;
import com.altenor.game.market.data.RequestPack;
import com.altenor.game.market.event.FirstNetCtrl;
import com.altenor.game.market.event.LastRefreshCtrl;
import com.altenor.game.market.event.ProtectTime;
import com.altenor.game.market.main.R;
import com.altenor.game.market.net.NetCase;
import com.altenor.game.market.view.FootViewUtil;
import com.altenor.game.market.view.Fragment2ListAdapter;
import com.altenor.game.market.view.LoadingView;
import com.altenor.game.market.view.NewsItemView;
import com.altenor.game.market.view.WomanAdapter;
import com.zalvotec.mlike.utils.ImageUtil;
import com.zalvotec.mlike.utils.view.TScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

public class Fragment2 extends Fragment {
	public static final String TAG = "Fragment2";

	private View mRootView;
	
	
	
	private FrameLayout mBannerContainer;
	private LinearLayout mNewsContainer; //资讯
	private LinearLayout mLoadingContainer;
	private FrameLayout mFootViewContainer;
	private ListView mListView = null;
	private Fragment2ListAdapter mFragment2ListAdapter = null;
	private LinearLayout mScrollViewContainer = null;
	private Banner mBanner = null;
	private Handler mHandler = null;
	private Vector<ZixunItem> mZixunItems = null;
	/**
	 * Page number sent as "pages" in the image request. It starts at 1 for the first load and goes
	 * up by one when a bottom refresh starts. It goes back down when that refresh ends with
	 * nodata, faild or error, so the same page is asked for again next time.
	 */
	private int mPage = 1;
	private TScrollView mTScrollView = null;
	private ImageView mMeiNvTiYan= null;
	private FirstNetCtrl mFirstNetCtrl = null;
	private JsonBean mJsonBean;
	private WomanAdapter mWomanAdapter;
	private GridView mWomanGrid;
	private GlobalData mGlobalData;
	private ProtectTime mProtectTime;
	
	
	/**
	 * Runs when the scroll view reaches its bottom. startLastRefresh comes first so mPage is
	 * incremented and the footer shows loading before getRequestPack reads mPage.
	 */
	private TScrollView.ScrollBottomListener mScrollBottomListener = new TScrollView.ScrollBottomListener(){

		@Override
		public void scrollBottom() {
			mLastRefreshCtrl.startLastRefresh("");
			mNetWomanList.execute();
		}
		
	};
	
	/**
	 * Banner image click: scrolls mTScrollView by the gap between the top offsets of mMeiNvTiYan
	 * and the scroll view. For example, tops of 40 and 900 give scrollBy(0, 860).
	 */
	private View.OnClickListener mImageClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			int top1 = mTScrollView.getTop();
			int top2 = mMeiNvTiYan.getTop();
			System.out.println("top1 is "+top1);
			System.out.println("top2 is "+top2);
			mTScrollView.scrollBy(0, top2-top1);
		}
		
	};
	
	private View.OnClickListener mClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			ZixunItem zixunItem = (ZixunItem)v.getTag();
			runtoInvitationsDetailActivity(zixunItem.getNews_id(),zixunItem.getTitle(),zixunItem.getUrl());
		}
		
	};
	
	/**
	 * Grid item click: opens the detail screen for the tapped image and passes its img_id.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
				long id) {
			WomanItem womanItem = (WomanItem) adapterView.getItemAtPosition(position);
			Intent intent = new Intent(getActivity(),WomanDetailActivity.class);
			intent.putExtra("img_id", womanItem.getImg_id());
			getActivity().startActivity(intent);
		}
		
	};
	
	/**
	 * Maps the tapped ad view to an index into mGlobalData.getLookPplItems(): ads_image_1 gives 0,
	 * ads_image_2 gives 1, and any other id keeps 0. Only type "1" items open the app detail
	 * screen, using the item's game number.
	 */
	private View.OnClickListener mAdsClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			int id = v.getId();
			int index = 0;
			switch(id){
			case R.id.ads_image_1:
				index = 0;
				break;
			case R.id.ads_image_2:
				index = 1;
				break;
			}
			Vector<ImageLinkItem> imageLinkItems = mGlobalData.getLookPplItems();
			ImageLinkItem imageLinkItem = imageLinkItems.get(index);
			if(imageLinkItem.getType().equals("1")){
				runtoAppDetalActivity(imageLinkItem.getGameNO());
			}else if(imageLinkItem.getType().equals("2")){
				
			}
		}
		
	};
	
	/**
	 * Opens the full news list screen.
	 */
	private View.OnClickListener mMoreClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(),ZixunActivity.class);
			getActivity().startActivity(intent);
		}
		
	};
	
	
	
	/**
	 * Second request of the first load, fetching news headers. Its parsed result only replaces
	 * mZixunItems; the rows are built in onEnd.
	 */
	private NetCase mNetZixunList = new NetCase(){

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
			mZixunItems = mJsonBean.getZixunItems(json);
		
		}

		@Override
		public void onError() {
			
		}

		// Adds the news rows first. Only during the first load does it then empty the stored image
		// items and fetch page mPage, so the grid starts from an empty list.
		@Override
		public void onEnd() {
			addNewItems();
			if(!mFirstNetCtrl.isEnded()){
				mGlobalData.clearWomanItems();
				mNetWomanList.execute();
			}
		}

		@Override
		public RequestPack getRequestPack() {
			return new RequestPack("NewsHeader");
		}
		
	};
	
	
	/**
	 * Image page request, used both by the first load and by every bottom refresh.
	 */
	private NetCase mNetWomanList = new NetCase(){

		@Override
		public void onStart() {
			if(mLastRefreshCtrl.isStarted()){
				mProtectTime.recordStartTime();
			}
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
			Vector<WomanItem> womanItems = mJsonBean.getWomanItems(json);
			mGlobalData.addWomanItems(womanItems);
		}

		@Override
		public void onError() {
			mLastRefreshCtrl.endLastRefresh("error");
			
		}

		@Override
		public void onEnd() {
			if(mLastRefreshCtrl.isStarted()){

				long sleepTime = mProtectTime.getElseTime();
				mHandler.postDelayed(new Runnable(){

					@Override
					public void run() {
						refreshWomanGrid();
					}
				}, sleepTime);
			}
			if(mFirstNetCtrl.isStarted()){
				mFirstNetCtrl.recordFirstNetEnd();
				mLoadingView.stopLoading();
			}
			mLastRefreshCtrl.endLastRefresh("end");

		}

		@Override
		public RequestPack getRequestPack() {
			RequestPack requestPack = new RequestPack("BeautyImage");
			requestPack.addDatasItem("pages",""+mPage);
			return requestPack;
		}
		
	};	
	
	
	
	/**
	 * First request of the first load, and the one addBanner reruns; it asks for ads at position
	 * "2".
	 */
	private NetCase mNetBanner = new NetCase(){

		@Override
		public void onStart() {
			mGlobalData.clearKandianBannerItems();
			mBanner.refrush();
		}

		@Override
		public void onNoData() {
			
		}

		@Override
		public void onFaild() {
			
		}

		@Override
		public void onExplain(String json) {
			Vector<ImageLinkItem> imageLinkItems = mJsonBean.getKandianBanneritems(json);
			GlobalData.getInstance().addKandianBannerItems(imageLinkItems);
		}

		@Override
		public void onError() {
			
		}

		@Override
		public void onEnd() {
			mBanner.refrush();
			mBanner.updateTitle(0);
			if(!mFirstNetCtrl.isEnded()){
				mNetZixunList.execute();
			}
		}

		@Override
		public RequestPack getRequestPack() {
			RequestPack requestPack = new RequestPack("AppAds");
			requestPack.addDatasItem("position","2");
			return requestPack;
		}
			
	};
	
	/**
	 * Loading view built with 1500. While shown, it swaps mLoadingContainer in for the scroll
	 * view, and swaps back when hidden. Its callbacks use views assigned in onCreateView, so
	 * startLoading must come after those fields are set.
	 */
	private LoadingView mLoadingView = new LoadingView(1500){

		@Override
		public boolean onAddToContainer(View loading) {
			mLoadingContainer.addView(loading);
			return true;
		}

		@Override
		public boolean onRemoveFromContainer(View loading) {
			mLoadingContainer.removeView(loading);
			return true;
		}

		@Override
		public void onShowLoadingContainer() {
			mLoadingContainer.setVisibility(View.VISIBLE);
			mTScrollView.setVisibility(View.GONE);
		}

		@Override
		public void onHideLoadingContainer() {
			mTScrollView.setVisibility(View.VISIBLE);
			mLoadingContainer.setVisibility(View.GONE);
		}

		@Override
		public void onStartRotate() {
			
		}

		@Override
		public void onStopRotate() {
			
		}
		
	};
	
	
	
	private KandianFootView mFootView = null;
	/**
	 * Footer and page bookkeeping for bottom refreshes. onStart increments mPage and shows
	 * loading; onEnd maps the end flag to a footer state and undoes the increment for nodata,
	 * faild and error. Example: on page 3 a refresh sends page 4, and if it fails, mPage returns
	 * to 3.
	 */
	private LastRefreshCtrl mLastRefreshCtrl = new LastRefreshCtrl(){

		@Override
		public void onStart(String flag) {
			mPage ++;
			mFootView.showLoading();		}

		@Override
		public void onEnd(String end) {
			if(end.equals("nodata")){
				mPage --;
				mFootView.showNoData();
			}else if(end.equals("faild")){
				mPage --;
				mFootView.showFiald();
			}else if(end.equals("error")){
				mPage --;
				mFootView.showError();
			}else if(end.equals("end")){
				mFootView.showComplete();
			}
		}
		
	};
	
	
	

	
	
	/**
	 * Builds the view once and returns the same root on later calls, so the first-load request
	 * chain runs only once per fragment instance.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(mRootView!=null){
			return mRootView;
		}else{
			MobclickAgent.onEvent(getActivity(), "tab_kandian_show");
			mZixunItems = new Vector<ZixunItem>();
			mHandler = new Handler();
			mJsonBean = new JsonBean();
			mFirstNetCtrl = new FirstNetCtrl();
			mProtectTime = new ProtectTime(1500);
			mRootView = inflater.inflate(R.layout.fragment2, null);
			mGlobalData = GlobalData.getInstance();
			mBannerContainer = (FrameLayout) mRootView.findViewById(R.id.banner_container);
			mNewsContainer = (LinearLayout) mRootView.findViewById(R.id.news_container);
			mLoadingContainer = (LinearLayout)mRootView.findViewById(R.id.loading_container);
			mFootViewContainer = (FrameLayout) mRootView.findViewById(R.id.footview_container);
			
			
			mFootView = new KandianFootView(getActivity());
			mTScrollView = (TScrollView) mRootView.findViewById(R.id.scroll_view);
			mTScrollView.setScrollBottomListener(mScrollBottomListener);
			mWomanGrid = (GridView) mRootView.findViewById(R.id.women_grid);
			// The adapter gets the GlobalData image list; the image requests add to it, and
			// refreshWomanGrid notifies the adapter.
			mWomanAdapter = new WomanAdapter(getActivity(),mGlobalData.getWomanItems());
			mWomanGrid.setAdapter(mWomanAdapter);
			mWomanGrid.setOnItemClickListener(mItemClickListener);
			mMeiNvTiYan  = (ImageView) mRootView.findViewById(R.id.meinvtiyan);
			
			TextView more_zixun = (TextView) mRootView.findViewById(R.id.more_zixun);
			more_zixun.setOnClickListener(mMoreClickListener);
			
			mBanner = new Banner(getActivity(),mGlobalData.getKandianBannerItems(),mImageClickListener,Banner.TYPE_KANDIAN);
			mBannerContainer.addView(mBanner.getRootView());
			
			
			// Marks the first load as open before any request starts. This keeps the banner and
			// news onEnd callbacks chaining and lets the image onEnd stop the loading view.
			mFirstNetCtrl.recordFirstNetStart();
			mLoadingView.startLoading(getActivity());
			mNetBanner.execute();
			
		}
		return mRootView;
	}
	
	/**
	 * Adds one row per news item, at most five; with 8 items, rows 0 to 4 are built. Each row is
	 * tagged with its item so mClickListener can open it, and only the first row shows its detail
	 * container. Rows are appended to mNewsContainer without clearing it first.
	 */
	public void addNewItems(){
		int size = mZixunItems.size();
		if(size>5){
			size = 5;
		}
		for(int i=0;i<size;i++){
			NewsItemView newsItemView = new NewsItemView(getActivity());
			View itemView = newsItemView.getRootView();
			itemView.setOnClickListener(mClickListener);
			ZixunItem zixunItem = mZixunItems.get(i);
			itemView.setTag(zixunItem);
			ImageView flag = (ImageView) itemView.findViewById(R.id.flag);
			TextView title = (TextView) itemView.findViewById(R.id.title);
			ImageView image = (ImageView) itemView.findViewById(R.id.image);
			TextView description = (TextView) itemView.findViewById(R.id.description);
			title.setText(zixunItem.getTitle());
			description.setText(zixunItem.getIntro());
			View detailContainer = itemView.findViewById(R.id.zixun_detail_container);
			dealIcon(image,zixunItem.getCover_img());
			if(i==0){
				detailContainer.setVisibility(View.VISIBLE);
			}else{
				detailContainer.setVisibility(View.GONE);
			}
			mNewsContainer.addView(itemView);
		}
	}
	/**
	 * Tags the view with the URL, then loads the image through ImageUtil's cache at
	 * GlobalData.IMAGE_CACHE_PATH; both callbacks set the same drawable.
	 */
	public void dealIcon(final ImageView imageView,final String iconUrl){
		imageView.setTag(iconUrl);
		ImageUtil.ImageCacheListener imageCacheListener = new ImageUtil.ImageCacheListener(){
			public void loadImageATime(ImageView imageView, String drawableUrl, Drawable drawable) {
				imageView.setImageDrawable(drawable);
			}
			public void loadImage(ImageView imageView, String drawableUrl,
					Drawable drawable) {
				imageView.setImageDrawable(drawable);
				
			}	
				
		};
		ImageUtil.loadImageFromSdCache(imageView, iconUrl, GlobalData.IMAGE_CACHE_PATH, imageCacheListener);
	}
	

	@Override
	public void onPause() {
		System.out.println("onPause()");
		super.onPause();
		mBanner.stopRepeat();
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onResume()");
		mBanner.startRepeat();
	}
	
	/**
	 * Reruns only the banner request; once the first load has ended, it does not chain further.
	 */
	public void addBanner(){
		mNetBanner.execute();
	}

	public void runtoAppDetalActivity(String game_no){
		Intent intent = new Intent(getActivity(),AppDetailActivity.class);
		intent.putExtra("game_no", game_no);
		getActivity().startActivity(intent);
	}
	
	public void runtoInvitationsDetailActivity(String new_id,String title,String url){
		Intent intent = new Intent(getActivity(),InvitationDetailActivity.class);
		intent.putExtra("news_id",new_id);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		getActivity().startActivity(intent);
	}
	
	
	
	/**
	 * Loads the item's icon URL the same way dealIcon does, tagging the view with that URL first.
	 */
	public void dealAdsIcon(final ImageView imageView,final int position,final ImageLinkItem imageLinkItem){
		imageView.setTag(imageLinkItem.getIconUrl());
		ImageUtil.ImageCacheListener imageCacheListener = new ImageUtil.ImageCacheListener(){
			public void loadImageATime(ImageView imageView, String drawableUrl, Drawable drawable) {
				imageView.setImageDrawable(drawable);
			}
			public void loadImage(ImageView imageView, String drawableUrl,
					Drawable drawable) {
				imageView.setImageDrawable(drawable);	
			}
		};
		ImageUtil.loadImageFromSdCache(imageView, imageLinkItem.getIconUrl(), GlobalData.IMAGE_CACHE_PATH, imageCacheListener);
	}
	public void showLoading(){
		mHandler.post(new Runnable(){

			@Override
			public void run() {
			}
			
		});
	}
	public void showOver(){
		mHandler.post(new Runnable(){

			@Override
			public void run() {
				
			}
			
		});
	}

	public void showFaild(){
		mHandler.post(new Runnable(){

			@Override
			public void run() {
				
			}
			
		});
	}

	public void showComplete(){
		mHandler.post(new Runnable(){

			@Override
			public void run() {
				
			}
			
		});
	}	
	/**
	 * Footer that keeps at most one extra child in mFootViewContainer. addFootView adds only when
	 * the container holds exactly one child. removeFootView removes only when the count is not
	 * one, then marks the footer as over.
	 */
	public class KandianFootView extends FootViewUtil{
		public KandianFootView(Context context){
			super(context);
		}
		@Override
		public void removeFootView(View footView) {
			if(mFootViewContainer.getChildCount()!=1){
				mFootViewContainer.removeView(footView);
				setIsOver(true);
			}
		}
		
		@Override
		public void addFootView(View footView) {
			if(mFootViewContainer.getChildCount()==1){
				mFootViewContainer.addView(footView);
			}
		}
	}
	
	/**
	 * Notifies the grid adapter of the appended page. After 200 ms it scrolls down by two item
	 * heights minus the footer height, taking the height from the first grid child. For items 300
	 * px tall and a 120 px footer, that is 480 px.
	 */
	private void refreshWomanGrid(){
		mWomanAdapter.notifyDataSetChanged();
		View itemView = mWomanGrid.getChildAt(0);
		final int height = itemView.getHeight();
		mHandler.postDelayed(new Runnable(){

			@Override
			public void run() {
				mTScrollView.scrollBy(0, 2*height-mFootViewContainer.getHeight());
			}
			
		}, 200);
	}
	
}
