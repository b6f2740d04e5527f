/*
 * Pages a ViewPager through three fixed banner images, inflating a fresh page view on each
 * instantiation and adding it to the pager.
 */
package com.altenor.game.market.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.altenor.game.market.main.R;
import com.zalvotec.mlike.utils.ScreenUtil;

public class PageAdapter extends PagerAdapter {

	private Context mContext = null;
	private int[] mResIds = { R.drawable.page_banner_1,
			R.drawable.page_banner_2, R.drawable.page_banner_3 };
	private View.OnClickListener mBtListener = null;

	public PageAdapter(Context context, View.OnClickListener btListener) {
		mContext = context;
		mBtListener = btListener;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity check is the
		// match test.
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.page_item,
				null);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		image.setImageResource(mResIds[position]);
		// Only the last banner, position 2, gets the extra button image. It is sized through
		// ScreenUtil and wired to the constructor's listener when that listener is not null.
		if (position == 2) {
			ImageView imagebt = (ImageView) view.findViewById(R.id.image_bt);
			ScreenUtil.setViewOfScrPerWidth(imagebt, "362*101", 0.5f);
			imagebt.setImageResource(R.drawable.image_bt_page);
			if (mBtListener != null) {
				imagebt.setOnClickListener(mBtListener);
			}
		}
		((ViewPager) container).addView(view);
		return view;
	}


}
