/*
 * Feeds a list view with one row per item in a shared Vector, each row showing the item's title
 * and a cover image. getView inflates a row only when it gets no recycled view, and keeps the
 * row's views in a WomanHolder stored as the view's tag. dealIcon then shows a placeholder and
 * asks ImageUtil to load the cover from the SD cache.
 */
package com.altenor.game.market.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altenor.game.market.bean.WomanItem;
import com.altenor.game.market.data.GlobalData;
import com.altenor.game.market.main.R;
import com.zalvotec.mlike.utils.AccurateAdaptive;
import com.zalvotec.mlike.utils.ImageUtil;
import com.zalvotec.mlike.utils.ScreenUtil;

import java.util.Vector;

public class WomanAdapter extends BaseAdapter {
	public WomanAdapter(Context context, Vector<WomanItem> items) {
		mContext = context;
		mWomanItems = items;
		// Built once from the screen size and used only to size the cover image of each newly
		// inflated row.
		mAccurateAdaptive = new AccurateAdaptive(ScreenUtil.getWidth(), ScreenUtil.getHeight());
	}

	private Context mContext;
	private Vector<WomanItem> mWomanItems = null;
	private AccurateAdaptive mAccurateAdaptive;
	
	@Override
	public int getCount() {
		return mWomanItems == null ? 0 : mWomanItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mWomanItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids can't tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WomanHolder womanHolder = null;
		if(convertView == null) {
			womanHolder = new WomanHolder();
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			convertView = layoutInflater.inflate(R.layout.woman_item, null);
			convertView.setTag(womanHolder);
			womanHolder.image = (ImageView)convertView.findViewById(R.id.woman_image);
			womanHolder.title = (TextView)convertView.findViewById(R.id.woman_title);
			
			// Runs only for a freshly inflated row; recycled rows keep the height set when they
			// were first made.
			mAccurateAdaptive.setViewHeight(womanHolder.image, 0.2f);
		}
		
		// Reads the holder back from the tag, whether the row is new or recycled.
		womanHolder = (WomanHolder)convertView.getTag();
		womanHolder.title.setText(mWomanItems.get(position).getTitle());
		dealIcon(convertView, womanHolder, position);
		return convertView;
	}
	
	public static class WomanHolder {
		public ImageView image;
		public TextView title;
	}
	
	public void dealIcon(View rowView, WomanHolder holder, int position) {
		holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		// Resets to the placeholder first, so a recycled row doesn't keep showing the previous
		// item's cover while the new one loads.
		holder.image.setImageResource(R.drawable.woman_list_item_default);	
		// The URL tag records which cover this view wants now; loadImageATime compares against it.
		holder.image.setTag(mWomanItems.get(position).getImg_cover());
		ImageUtil.loadImageFromSdCache(holder.image, mWomanItems.get(position).getImg_cover(),
				GlobalData.IMAGE_CACHE_PATH, new ImageUtil.ImageCacheListener() {
			
			@Override
			public void loadImageATime(ImageView imageView, String imageUrl, Drawable drawable) {
				String url = (String) imageView.getTag();
				// If the row was recycled for another item before the load finished, its tag holds
				// a different URL and the drawable is dropped.
				if(url.equals(imageUrl)) {
					imageView.setImageDrawable(drawable);
				}
			}

			@Override
			public void loadImage(ImageView imageView, String imageUrl,
					Drawable drawable) {
				// Unlike loadImageATime, this sets the drawable with no tag check.
				imageView.setImageDrawable(drawable);
			}
		});
	}
}
