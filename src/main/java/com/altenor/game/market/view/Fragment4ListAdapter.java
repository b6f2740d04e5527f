/*
 * Backs a three-row menu whose titles come from mTitles and whose icons are picked per position by
 * a switch. Each call inflates a new row view and never reuses convertView.
 */
package com.altenor.game.market.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altenor.game.market.main.R;

/**
 * 第四个界面的listview
 *
 */
public class Fragment4ListAdapter extends BaseAdapter {
	String[] mTitles = {"客服", "关注官方微信", "关于手游岛"};
	private Context mContext;

	public Fragment4ListAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// The fixed count of 3 must match both the length of mTitles and the switch cases in
		// getView.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View layout = LayoutInflater.from(mContext).inflate(R.layout.fragment4_list_item, null);
		TextView textView = (TextView) layout.findViewById(R.id.title);
		textView.setText(mTitles[position]);
		ImageView imageView = (ImageView) layout.findViewById(R.id.image);
		// Positions outside 0 to 2 fall through the switch and keep the layout's own image.
		switch (position) {
		case 0:
			imageView.setImageResource(R.drawable.table_4_icon1);
			break;
		case 1:
			imageView.setImageResource(R.drawable.table_4_icon2);
			break;
		case 2:
			imageView.setImageResource(R.drawable.table_4_icon3);
			break;
		}
		
		return layout;
	}

}
