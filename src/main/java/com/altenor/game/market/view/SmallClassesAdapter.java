/*
 * Adapter that shows one text row per SmallClassItem, reusing inflated rows through a holder
 * stored as the view's tag.
 */
package com.altenor.game.market.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altenor.game.market.bean.SmallClassItem;
import com.altenor.game.market.main.R;

import java.util.Vector;

public class SmallClassesAdapter extends BaseAdapter {

	public static class SmallClassHolder {
		public TextView smallClassText ;
	}
	
	private Context mContext ;
	private Vector<SmallClassItem> mSmallClassItems = null ;
	
	public SmallClassesAdapter(Context context , Vector<SmallClassItem> items) {
		mContext = context ;
		mSmallClassItems = items ;
	}
	
	@Override
	public int getCount() {
		// With no list it reports six rows, and getView then inflates them without setting any
		// text, so the layout's default text shows.
		if (mSmallClassItems == null) {
			return 6 ;
		} else {
			return mSmallClassItems.size() ;
		}
	}

	@Override
	public Object getItem(int position) {
		return mSmallClassItems.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		SmallClassHolder holder = null ;
		
		if (convertView == null) {
			holder = new SmallClassHolder() ;
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.small_classes_item, null) ;
			convertView.setTag(holder) ;
			holder.smallClassText = (TextView)convertView.findViewById(R.id.small_class_text) ;
		}
		
		// Read back from the tag on every call, so new and recycled rows take the same path.
		holder = (SmallClassHolder)convertView.getTag() ;
		
		if (mSmallClassItems != null) {
			SmallClassItem item = mSmallClassItems.get(position) ;
			holder.smallClassText.setText(item.getSmallName());
		}
		
		return convertView ;
	}

}
