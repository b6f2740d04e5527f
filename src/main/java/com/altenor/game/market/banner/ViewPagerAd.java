/*
 * Creates in code a white ViewPager as wide as its parent and as tall as the default banner image
 * scaled to the display width. It wraps the pager in a vertical LinearLayout returned by
 * getRootView, and setSelection changes the page with animation. The context is cast to Activity
 * to read the display size, so it must be one. The static sViewPager holds the pager of the most
 * recently constructed instance.
 */
package com.altenor.game.market.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.altenor.game.market.main.R;

public class ViewPagerAd {
	public static final String TAG = "ViewPagerAd";

	public static ViewPager sViewPager = null;
	private View mRootView = null;

	private Context mContext = null;
	private ViewPager mViewPager = null;

	public ViewPagerAd(Context context) {
		mContext = context;
		BitmapDrawable bannerDrawable = (BitmapDrawable) mContext
				.getResources().getDrawable(R.drawable.banner_default);
		Bitmap image = bannerDrawable.getBitmap();

		float image_width = image.getWidth();
		float image_height = image.getHeight();

		float display_width = ((Activity) mContext).getWindow()
				.getWindowManager().getDefaultDisplay().getWidth();
		float display_height = ((Activity) mContext).getWindow()
				.getWindowManager().getDefaultDisplay().getHeight();

		// Keeps the image's aspect ratio, e.g. a 640×268 drawable on a 720px display gives
		// 720*268/640 = 301.5, truncated to 301px below.
		float pager_height = display_width * image_height / image_width;

		mViewPager = new ViewPager(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) pager_height);
		mViewPager.setLayoutParams(params);
		mViewPager.setBackgroundColor(Color.WHITE);

		LinearLayout mLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayout.setLayoutParams(layoutParams);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.addView(mViewPager);

		mRootView = mLayout;
		sViewPager = mViewPager;
	}
	
	public View getRootView(){
		return mRootView;
	}
	
	public void setSelection(int index){
		mViewPager.setCurrentItem(index, true);
	}
	
}
