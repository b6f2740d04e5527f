/*
 * Fills a grid of at most four image cells from a vector of link items. Each cell shows a
 * placeholder first, then the icon loaded through ImageUtil for that item's icon URL, with
 * GlobalData.IMAGE_CACHE_PATH as the cache path. getView inflates and sizes a cell only once per
 * recycled view and keeps its ImageView in a holder tag, then hands it to dealIcon. Icons appear
 * only after the items are set with setImageLinkItems.
 */
package com.altenor.game.market.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.altenor.game.market.bean.ImageLinkItem;
import com.altenor.game.market.data.GlobalData;
import com.altenor.game.market.main.R;
import com.zalvotec.mlike.utils.AccurateAdaptive;
import com.zalvotec.mlike.utils.ImageUtil;
import com.zalvotec.mlike.utils.ScreenUtil;

import java.util.Vector;

public class ImageGridAdapter extends BaseAdapter {

	public static final String TAG = "ImageGridAdapter";
	private Vector<ImageLinkItem> mImageLinkItems = null;
	private Context mContext = null;
	private Handler mHandler = null;
	private AccurateAdaptive mAccurateAdaptive = null;

	public ImageGridAdapter(Context context) {
		mContext = context;
		mHandler = new Handler();
		mAccurateAdaptive = new AccurateAdaptive(ScreenUtil.getWidth(),
				ScreenUtil.getHeight());
	}

	@Override
	public int getCount() {
		// The cell count is fixed at four whatever the list holds, and getView leaves any position
		// at or past the list's size without an icon.
		return 4;
	}

	public void setImageLinkItems(Vector<ImageLinkItem> imageLinkItems) {
		mImageLinkItems = imageLinkItems;
	}

	@Override
	public ImageLinkItem getItem(int position) {
		return mImageLinkItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ImageGridHolder holder = new ImageGridHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.imagegrid_item, null);
			convertView.setTag(holder);
			holder.image = (ImageView) convertView.findViewById(R.id.image_icon);
			// Sizing happens only here, on first inflation, so a recycled cell keeps the height
			// that mAccurateAdaptive gave it with 0.16f.
			mAccurateAdaptive.setViewHeight(holder.image, 0.16f);
		}
		ImageGridHolder itemHolder = (ImageGridHolder) convertView.getTag();
		if (mImageLinkItems != null && position < mImageLinkItems.size()) {
			dealIcon(convertView, itemHolder, position);
		}
		return convertView;
	}

	public static class ImageGridHolder {
		public ImageView image;
	}

	/**
	 * 处理缩略图.
	 * */
	public void dealIcon(View view, ImageGridHolder itemHolder, final int index) {
		// Tagging the ImageView with its URL first lets the callback below drop a result that
		// arrives after the view was reused for another item.
		itemHolder.image.setTag(mImageLinkItems.get(index).getIconUrl());
		// The placeholder replaces any icon left from the view's previous position while the load
		// runs.
		itemHolder.image.setImageResource(R.drawable.image_class_template);
		ImageUtil.loadImageFromSdCache(itemHolder.image, mImageLinkItems.get(
				index).getIconUrl(), GlobalData.IMAGE_CACHE_PATH,
				new ImageUtil.ImageCacheListener() {
					@Override
					public void loadImageATime(ImageView image, String url,
							Drawable d) {
						String imageUrl = (String) image.getTag();
						if (imageUrl.equals(url))
							image.setImageDrawable(d);
					}

					@Override
					public void loadImage(ImageView image, String url,
							Drawable d) {
						image.setImageDrawable(d);
					}
				});
	}
}
