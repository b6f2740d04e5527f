/*
 * Shows a rotating loading image in a container that subclasses supply, and keeps it up for a
 * protect time. startLoading inflates once, has the subclass attach and show the view, starts the
 * rotation and records the start time. stopLoading posts the reverse steps after a delay that
 * ProtectTime computes. mIsAdd keeps repeated calls from adding or removing the view twice.
 */
package com.altenor.game.market.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.altenor.game.market.event.ProtectTime;
import com.altenor.game.market.main.R;

public abstract class LoadingView {
	/**
	 * 执行刷新动作的图像.
	 * */
	private ImageView mLoadingImage;

	/**
	 * 根视图.
	 * */
	private View mRootView;

	/**
	 * 用于在主ui线程做一些变化.
	 * */
	private Handler mHandler = null;

	/**
	 * 是否显示在界面上.
	 * */
	private boolean mIsAdd = false;

	/**
	 * 保护时间.
	 * */
	private ProtectTime mProtectTime;

	/**
	 * 在初始化的时候将保护时间带进去.
	 */
	public LoadingView(long protectTime) {
		mProtectTime = new ProtectTime(protectTime);
		// The Handler is bound to the constructing thread's looper, so the delayed teardown in
		// stopLoading runs on that thread.
		mHandler = new Handler();
	}

	public void initView(Context context) {
		// Inflation happens once, and later calls reuse the same root view and image.
		if (mRootView == null) {
			mRootView = LayoutInflater.from(context).inflate(
					R.layout.loading_view, null);
			mLoadingImage = (ImageView) mRootView
					.findViewById(R.id.loading_image);
		}
	}

	/**
	 * 开始显示loading界面.
	 * */
	public void startLoading(Context context) {
		initView(context);
		addToContainer();
		showLoadingView();
		startRotate(context);
		mProtectTime.recordStartTime();
	}

	/**
	 * 停止显示loading界面.
	 * */
	public void stopLoading() {
		// Teardown is posted rather than run at once, and its delay comes from ProtectTime based
		// on the time recorded in startLoading.
		long sleepTime = mProtectTime.getElseTime();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopRotate();
				hideLoadingView();
				removeFromContainer();
			}
		}, sleepTime);
	}

	/** 添加loading界面到容器中. */
	private void addToContainer() {
		if (!mIsAdd) {
			boolean result = onAddToContainer(mRootView);
			// Layout params are read only after onAddToContainer, because attaching to a parent is
			// what gives the inflated root its params. They are then forced to fill the container.
			ViewGroup.LayoutParams lp = mRootView.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			mRootView.setLayoutParams(lp);
			// mIsAdd becomes true only when the subclass reports success, so a failed add is tried
			// again on the next start.
			if (result) {
				mIsAdd = result;
			}
		}
	}

	/** 显示 loading容器. */
	private void showLoadingView() {
		onShowLoadingContainer();
	}

	/** 开始转动. */
	private void startRotate(Context context) {
		onStartRotate();
		AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		LinearInterpolator lir = new LinearInterpolator();
		// A linear interpolator keeps the rotation speed constant through each cycle.
		animation.setInterpolator(lir);
		mLoadingImage.startAnimation(animation);
	}

	/** 停止转动. */
	private void stopRotate() {
		onStopRotate();
		mLoadingImage.clearAnimation();
	}

	/** 隐藏loading容器. */
	private void hideLoadingView() {
		onHideLoadingContainer();
	}

	/** 从容器中删除loading界面. */
	private void removeFromContainer() {
		if (mIsAdd) {
			boolean result = onRemoveFromContainer(mRootView);
			if (result) {
				mIsAdd = false;
			}
		}
	}

	/** 根视图添加到容器里. */
	public abstract boolean onAddToContainer(View view);

	/** 根视图从容器里删除. */
	public abstract boolean onRemoveFromContainer(View view);

	/** 界面显示的监听函数<br>. 子类实现的时候在这个函数中显示界面 */
	public abstract void onShowLoadingContainer();

	/** 界面隐藏的监听函数. 子类实现的时候在这个函数中隐藏界面 */
	public abstract void onHideLoadingContainer();

	/** 动画开始转动的监听函数. */
	public abstract void onStartRotate();

	/** 动画停止转动的监听. */
	public abstract void onStopRotate();
}
