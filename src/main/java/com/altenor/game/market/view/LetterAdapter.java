/*
 * Lists the first character of each LetterItem. The entry at the cursor position gets a green
 * background and every other entry gets the normal one.
 */
package com.altenor.game.market.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altenor.game.market.bean.LetterItem;
import com.altenor.game.market.main.R;

import java.util.Vector;

public class LetterAdapter extends BaseAdapter {

	private Context mContext = null;
	private Vector<LetterItem> mLetterItems = null;
	/**
	 * Position to highlight. It starts at the first entry, and a change made through setCursor
	 * shows when cells are next bound.
	 */
	private int mCursor = 0;
	
	public void setCursor(int cursor) {
		mCursor = cursor;
	}

	public LetterAdapter(Context context, Vector<LetterItem> letterItems) {
		mContext = context;
		mLetterItems = letterItems;
	}

	@Override
	public int getCount() {
		// The list given to the constructor must not be null, since its size is read directly.
		return mLetterItems.size();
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
		if (convertView == null) {
			LetterViewHolder lvh = new LetterViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.letter_item, null);
			convertView.setTag(lvh);
			lvh.charText = (TextView) convertView.findViewById(R.id.chartext);
			lvh.back = (RelativeLayout) convertView.findViewById(R.id.back);
		}
		LetterViewHolder holder = (LetterViewHolder) convertView.getTag();
		holder.charText.setText(mLetterItems.get(position).getFisrtChar());
		// Both branches set a background, so a recycled cell never keeps the highlight from its
		// previous position.
		if (mCursor == position) {
			holder.back.setBackgroundResource(R.drawable.green_back);
		}else {
			holder.back.setBackgroundResource(R.drawable.normal_bg);
		}
		return convertView;
	}

	public static class LetterViewHolder {
		public TextView charText;
		public RelativeLayout back;
	}
}
