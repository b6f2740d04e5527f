/*
 * Shows keywords as single-text cells. The type passed at construction picks both the layout and
 * which field of each KeywordItem is displayed: hot search words show getTag_app, while class
 * keywords and search history show getKeyword. Only the three type constants are handled, and the
 * list can be swapped with setKeywordItems.
 */
package com.altenor.game.market.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altenor.game.market.bean.KeywordItem;
import com.altenor.game.market.main.R;

import java.util.Vector;

public class KeywordAdapter extends BaseAdapter {

	private Context mContext = null;
	private Vector<KeywordItem> mKeywordItems = null;
	/**
	 * Fixed for the adapter's life, so a recycled view always has the layout that matches the
	 * current type.
	 */
	private int mAdapterType;
	/**
	 * 搜索热词.
	 * */
	public static final int ADAPTER_TYPE_SEARCH_HOT_KEYWORD = 60001;
	/**
	 * 不同分类的关键字.
	 * */
	public static final int ADAPTER_TYPE_CLASS_KEY_WORD = 60002;
	/**
	 * 搜索框前历史记录的关键字.
	 * */
	public static final int ADAPTER_TYPE_SEARCH_HISTORY_KEY = 60003;

	public KeywordAdapter(Context context, Vector<KeywordItem> items, int type) {
		mContext = context;
		mKeywordItems = items;
		mAdapterType = type;
	}
	
	public void setKeywordItems(Vector<KeywordItem> keywordItems) {
		mKeywordItems = keywordItems;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any items arrive.
		return mKeywordItems == null ? 0 : mKeywordItems.size();
	}

	@Override
	public KeywordItem getItem(int position) {
		return mKeywordItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			KeywordGridHolder holder = new KeywordGridHolder();
			// Each type inflates its own layout, but all three are read through the same keyword
			// id, so one holder class serves every type.
			switch (mAdapterType) {
			case ADAPTER_TYPE_SEARCH_HOT_KEYWORD:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.search_hot_item, null);
				break;
			case ADAPTER_TYPE_CLASS_KEY_WORD:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.keywordgrid_item, null);
				break;
			case ADAPTER_TYPE_SEARCH_HISTORY_KEY:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.search_record_item, null);
				break;
			default:
				break;
			}
			convertView.setTag(holder);
			holder.keyword = (TextView) convertView.findViewById(R.id.keyword);
		}
		KeywordGridHolder itemHolder = (KeywordGridHolder) convertView.getTag();
		switch (mAdapterType) {
		case ADAPTER_TYPE_SEARCH_HOT_KEYWORD:
			// Hot search words display the tag field rather than the keyword.
			itemHolder.keyword.setText(mKeywordItems.get(position).getTag_app());
			break;
		case ADAPTER_TYPE_CLASS_KEY_WORD:
			itemHolder.keyword.setText(mKeywordItems.get(position).getKeyword());
			break;
		case ADAPTER_TYPE_SEARCH_HISTORY_KEY:
			itemHolder.keyword.setText(mKeywordItems.get(position).getKeyword());
			break;
		default:
			break;
		}
		return convertView;
	}

	public static class KeywordGridHolder {
		public TextView keyword;
	}
}
