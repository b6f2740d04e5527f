/*
 * Drives a list footer with a status line, while subclasses decide how the footer view is added to
 * or removed from the list. showLoading stamps the current time. showComplete, showNoData,
 * showError and showFiald post their text change so it lands at least 2000 ms after that stamp,
 * which keeps the loading text visible for a moment. showNoData also clears the text and removes
 * the footer 1000 ms after its own message. reset adds the footer back and clears the text and the
 * over flag.
 */
package com.altenor.game.market.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.altenor.game.market.main.R;

public abstract  class FootViewUtil {
	
	private Context mContext;
	
	private View mRootView;
	
	private TextView mInfo;
	
	/**
	 * Both protect times are in milliseconds, to match System.currentTimeMillis and
	 * Handler.postDelayed.
	 */
	private final long LOADING_PROTECT_TIME = 2000;    //加载保护时间
	private final long OVER_PROTECT_TIME = 1000;    //完成保护时间
	
	private Handler mHandler = null;
	
	/**
	 * Cleared by reset and set from outside through setIsOver. This class never reads it itself.
	 */
	private boolean mIsOver = false;
	
	private long mLoadingRecordTime;    //加载保护计时
	private long mOverRecordTime;       //完成保护计时
	
	public FootViewUtil(Context context){
		mContext = context;
		// new Handler() binds to the constructing thread's Looper, so the delayed text updates run
		// on that thread.
		mHandler = new Handler();
		// init calls the abstract addFootView from inside this constructor, before any subclass
		// field initializers or constructor body have run.
		init();
	}
	
	private void init(){
		initView();
		reset();
	}
	
	public void setIsOver(boolean isOver) {
		mIsOver = isOver;
	}
	public boolean isOver() {
		return mIsOver;
	}
	
	private void initView(){
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.applistview_footview, null);
		mInfo = (TextView)mRootView.findViewById(R.id.info);
	}
	
	public void reset(){
		addFootView(mRootView);
		mIsOver = false;
		mInfo.setText("");
	}
	
	private void recordLoadingTime(){
		mLoadingRecordTime = System.currentTimeMillis();
	}
	
	/**
	 * Example: a result arriving 500 ms after showLoading waits 1500 ms, and one at 2500 ms waits
	 * 0. If showLoading never ran, the stamp is 0, so the gap is huge and the wait is 0.
	 */
	private long getLoadingProtectElseTime(){
		long currentTime = System.currentTimeMillis();
		long gapTime = currentTime - mLoadingRecordTime;
		return gapTime < LOADING_PROTECT_TIME ? LOADING_PROTECT_TIME-gapTime: 0 ;
	}
	
	
	/**
	 * 显示正在加载状态
	 */
	public void showLoading(){
		mInfo.setText("正在加载中...");
		recordLoadingTime();
	}
	
	
	public void showComplete(){
		long sleepTime = getLoadingProtectElseTime();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mInfo.setText("");
			}
		}, sleepTime);
	}
	
	/**
	 * 显示完成状态
	 */
	public void showNoData(){
		long sleepTime = getLoadingProtectElseTime();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mInfo.setText("全部数据加载完成");
			}
		}, sleepTime);
		

		// Example: with a 1500 ms wait, the done text appears at 1500 ms and the footer is removed
		// at 2500 ms.
		sleepTime += OVER_PROTECT_TIME;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mInfo.setText("");
				removeFootView(mRootView);
			}
		}, sleepTime);

	}
	
	/**
	 * 显示其他错误状态
	 */
	public void showError(){
		long sleepTime = getLoadingProtectElseTime();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mInfo.setText("加载错误,请重试");
			}
		}, sleepTime);
	}
	
	/**
	 * 显示加载失败状态
	 */
	public void showFiald(){
		long sleepTime = getLoadingProtectElseTime();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mInfo.setText("正在失败,请重试");
			}
		}, sleepTime);
	}
	
	
	public abstract void addFootView(View view);
	public abstract void removeFootView(View view);

}
