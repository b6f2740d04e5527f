/*
 * Supplies the banner pages for a ViewPager: the page count follows the size of the shared
 * ImageLinkItem vector on every query. Each position gets one inflated page view, which is cached
 * in mViews and added to the pager once. Each time a page is instantiated, dealIcon shows a
 * per-type placeholder and then hands the ImageView and the item's icon URL to ImageUtil, whose
 * callbacks put the loaded drawable in place.
 */
package com.altenor.game.market.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.altenor.game.market.bean.ImageLinkItem;
import com.altenor.game.market.data.GlobalData;
import com.altenor.game.market.main.R;
import com.zalvotec.mlike.utils.ImageUtil;

import java.util.Vector;

public class ViewPagerAdapter extends PagerAdapter {
	private Context mContext = null;
	private View.OnClickListener mImageClickListener = null;
	private Vector<ImageLinkItem> mBannerItems = null;
	/**
	 * Page views by position; slots not yet built hold null.
	 */
	private Vector<View> mViews = null;
	private Handler mHandler = null;
	private int mType = 0;

	public ViewPagerAdapter(Context context, Vector<ImageLinkItem> bannerItems,
							View.OnClickListener onClickListener, int type) {
		mContext = context;
		mBannerItems = bannerItems;
		this.mImageClickListener = onClickListener;
		mViews = new Vector<View>();
		mHandler = new Handler();
		this.mType = type;
	}

	public int getSize() {
		return mBannerItems.size();
	}

	@Override
	public int getCount() {
		return mBannerItems.size();
	}

	// pages stay attached to the pager and are reused by instantiateItem
	@Override
	public void destroyItem(View container, int position, Object object) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity is the match.
		return view == object;
	}

	/**
	 * Reuses the view kept in mViews for this position, and inflates and adds one only when there
	 * is none. The view is refilled on every call.
	 */
	@Override
	public Object instantiateItem(View container, int position) {

		ViewPager viewPager = ((ViewPager) container);

		// Pads the vector with nulls so that get(position) is valid, e.g. size 1 and position 2
		// grows it to 3 with slots 1 and 2 null.
		if (mViews.size() <= position)
			mViews.setSize(position + 1);
		View itemRoot = mViews.get(position);

		if (itemRoot == null) {
			BannerPagerHolder bannerPagerHolder = new BannerPagerHolder();
			itemRoot = LayoutInflater.from(mContext).inflate(
					R.layout.banner_item, null);
			itemRoot.setTag(bannerPagerHolder);
			bannerPagerHolder.image = (ImageView) itemRoot
					.findViewById(R.id.banner_image);
			bannerPagerHolder.image.setOnClickListener(mImageClickListener);

			viewPager.addView(itemRoot);
			mViews.set(position, itemRoot);
		}

		BannerPagerHolder bannerPagerHolder = (BannerPagerHolder) itemRoot
				.getTag();
		// Tags the image with its position; every page shares one click listener, and this tag is
		// what tells the pages apart.
		bannerPagerHolder.image.setTag(position);

		dealIcon(bannerPagerHolder, position);
		return itemRoot;
	}

	public void dealIcon(BannerPagerHolder bannerPagerHolder,
						 final int position) {
		// Sets the type's placeholder before the load starts, replacing whatever the page showed;
		// for types other than the two constants no placeholder is set.
		switch (mType) {
			case Banner.TYPE_SHOUYE:
				bannerPagerHolder.image.setImageResource(R.drawable.banner_default);
				break;
			case Banner.TYPE_KANDIAN:
				bannerPagerHolder.image.setImageResource(R.drawable.banner_kandian_default);
				break;
		}

		ImageUtil.loadImageFromSdCache(bannerPagerHolder.image,
				mBannerItems.get(position).getIconUrl(),
				GlobalData.IMAGE_CACHE_PATH,
				new ImageUtil.ImageCacheListener() {

					@Override
					public void loadImageATime(ImageView imageView, String url,
											   Drawable drawable) {
						imageView.setImageDrawable(drawable);
					}

					@Override
					public void loadImage(ImageView imageView, String url,
										  Drawable drawable) {
						imageView.setImageDrawable(drawable);
					}
				});
	}

	public static class BannerPagerHolder {
		public ImageView image;
	}
}
