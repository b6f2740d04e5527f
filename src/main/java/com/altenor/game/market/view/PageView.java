/*
 * Builds the paging banner screen on first request and caches it, so every call to getRootView
 * returns the same view with its ViewPager and PageAdapter set up once.
 */
package com.altenor.game.market.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.altenor.game.market.main.R;

public class PageView {

	private View mRootView;
	private Context mContext;
	private View.OnClickListener mBtClickListener;
	
	public PageView(Context context, View.OnClickListener listener) {
		mContext = context;
		mBtClickListener = listener;
	}
	
	public View getRootView() {
		// Later calls return the cached view without creating another adapter.
		if (mRootView != null) {
			return mRootView;
		}
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.page, null);
		ViewPager pager = (ViewPager) mRootView.findViewById(R.id.vPager);
		PageAdapter adapter = new PageAdapter(mContext, mBtClickListener);
		pager.setAdapter(adapter);
		return mRootView;
	}
}
