/*
 * Feeds a list view with one row per news item, showing its title and an icon chosen by the item's
 * flag. Rows are recycled through a holder kept in the view's tag, and setZixunItems replaces the
 * backing Vector.
 */
package com.altenor.game.market.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altenor.game.market.bean.ZixunItem1;
import com.altenor.game.market.main.R;

import java.util.Vector;

public class ZixunListAdapter extends BaseAdapter {

	private Context mContext = null;
	private Vector<ZixunItem1> mZixunItems = null;
	
	public ZixunListAdapter(Context context, Vector<ZixunItem1> zixunItems) {
		mContext = context;
		mZixunItems = zixunItems;
	}
	
	@Override
	public int getCount() {
		// A null Vector gives an empty list rather than an exception.
		return mZixunItems == null ? 0 : mZixunItems.size();
	}

	public void setZixunItems( Vector<ZixunItem1> zixunItems ){
		mZixunItems = zixunItems;
	}
	
	@Override
	public Object getItem(int position) {
		return mZixunItems == null ? null : mZixunItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZixunListHolder zixunListHolder = null;
		if(convertView == null) {
			zixunListHolder = new ZixunListHolder();
			
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			convertView = layoutInflater.inflate(R.layout.zixunlist_item, null);
			convertView.setTag(zixunListHolder);
			
			zixunListHolder.flagIcon = (ImageView)convertView.findViewById(R.id.flag_icon);
			zixunListHolder.title = (TextView)convertView.findViewById(R.id.title);
		}
		
		// Reads the holder back from the tag, for fresh and recycled rows alike.
		zixunListHolder = (ZixunListHolder)convertView.getTag();
		
		ZixunItem1 item = mZixunItems.get(position);
		zixunListHolder.title.setText(item.getTitle());
		dealFlag(zixunListHolder, item.getFlag());
		
		return convertView;
	}
	
	public void dealFlag(ZixunListHolder holder, String flag) {
		// Flag "0" shows the zixun icon and "1" the gonglue icon. Any other value sets nothing, so
		// the row keeps whatever icon the layout or a previously shown item left.
		if( flag.equals("0") ){
			holder.flagIcon.setImageResource(R.drawable.zixun_flag_icon);
		}else if( flag.equals("1")) {
			holder.flagIcon.setImageResource(R.drawable.gonglue_flag_icon);
		}
	}
	
	public static class ZixunListHolder {
		public ImageView flagIcon;
		public TextView title;
	}

}
