package com.altenor.game.market.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.altenor.game.market.main.R;

/**
 * One large class of the system classes: its icon and the grid of its small classes.
 */
public class SystemClassItemView {

	private View mRootView;
	private Context mContext;

	public SystemClassItemView(Context context) {
		mContext = context;
	}

	public View getRootView() {
		if (mRootView == null) {
			mRootView = LayoutInflater.from(mContext).inflate(R.layout.system_classes_item, null);
		}
		return mRootView;
	}
}
