package com.altenor.game.market.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.altenor.game.market.main.R;

/**
 * One news row of the 看点 tab: flag, title, and a detail part with image and description.
 */
public class NewsItemView {

	private View mRootView;
	private Context mContext;

	public NewsItemView(Context context) {
		mContext = context;
	}

	public View getRootView() {
		if (mRootView == null) {
			mRootView = LayoutInflater.from(mContext).inflate(R.layout.news_item, null);
		}
		return mRootView;
	}
}
