/*
 * Lists first-recharge offers from a vector. Each row shows the offer's name and discount text and
 * a logo fetched through ImageUtil's SD-card cache. The row holder is built once per inflated view
 * and kept as its tag. Each bind then refills the text and restarts the logo load.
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

import com.altenor.game.market.bean.FirstRechargeItem;
import com.altenor.game.market.data.GlobalData;
import com.altenor.game.market.main.R;
import com.zalvotec.mlike.utils.ImageUtil;

import java.util.Vector;

public class FirstRechargeAdapter extends BaseAdapter {
	
	private Context mContext = null;
	private Vector<FirstRechargeItem> mFirstRechargeItems = null;
	
	public FirstRechargeAdapter(Context context, Vector<FirstRechargeItem> itemList) {
		mContext = context;
		mFirstRechargeItems = itemList;
	}

	@Override
	public int getCount() {
		// A null vector gives an empty list.
		return mFirstRechargeItems == null ? 0: mFirstRechargeItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the FirstRechargeItem at that position, while getItemId always gives 0.
		return mFirstRechargeItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			FirstRechargeHolder holder = new FirstRechargeHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.first_recharge_item, null);
			// The tag is set before the holder's fields are filled. This works because it is the
			// same object that gets filled next.
			convertView.setTag(holder);
			holder.icon = (ImageView) convertView.findViewById(R.id.game_icon);
			holder.title = (TextView)convertView.findViewById(R.id.game_title);
			holder.android_icon = (ImageView)convertView.findViewById(R.id.android_icon);
			holder.ios_icon = (ImageView)convertView.findViewById(R.id.ios_icon);
			holder.zhekou_text = (TextView)convertView.findViewById(R.id.zhekou_text);
		}
		
		
		FirstRechargeHolder holder = (FirstRechargeHolder) convertView.getTag();
		holder.title.setText(mFirstRechargeItems.get(position).getName());
		holder.zhekou_text.setText(mFirstRechargeItems.get(position).getDiscount());
		// Called on every bind, so a recycled row reloads the logo for its new position.
		dealIcon(convertView, holder, position);
		return convertView;
	}

	public static class FirstRechargeHolder {
		public ImageView icon;
		public TextView title;
		public ImageView android_icon;
		public ImageView ios_icon;
		public TextView zhekou_text;
	}
	
	/**
	 * Shows the default icon first and tags the view with the logo URL. The cache callback
	 * compares against that URL.
	 */
	public void dealIcon(View convertView, FirstRechargeHolder viewHolder, int position) {
		final ImageView imageView = viewHolder.icon;
		imageView.setImageResource(R.drawable.app_default_icon);
		imageView.setTag(mFirstRechargeItems.get(position).getLogo());
		
		ImageUtil.loadImageFromSdCache(imageView,
				mFirstRechargeItems.get(position).getLogo(),
				GlobalData.IMAGE_CACHE_PATH, new ImageUtil.ImageCacheListener() {

					@Override
					public void loadImageATime(ImageView imageView, String url,
							Drawable drawable) {
						
						// If the view was rebound to another offer before this load finished, the
						// URLs differ and the drawable is dropped.
						String _url = (String) imageView.getTag();
						if (_url.equals(url)) {
							imageView.setImageDrawable(drawable);
						}
					}

					@Override
					public void loadImage(ImageView imageView, String url,
							Drawable drawable) {
						imageView.setImageDrawable(drawable);
					}
				});

	}
}
