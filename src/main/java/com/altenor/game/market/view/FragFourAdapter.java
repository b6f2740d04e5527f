/*
 * Backs a fixed four-row menu. Each row pairs an icon resource and a title by index. Rows reuse
 * convertView through a small holder, and each bind refreshes both the icon and the title.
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

public class FragFourAdapter extends BaseAdapter {
	/**
	 * mResIds and mTitles are paired by index. getCount uses mResIds.length, so mTitles needs at
	 * least as many entries.
	 */
	private int[] mResIds = {R.drawable.update_icon, R.drawable.uninstall_icon,
			R.drawable.download_icon2, R.drawable.about_icon };
	private String[] mTitles = {"应用升级", "应用卸载", "下载管理", "关于手游岛" };
	private Context mContext = null;

	public FragFourAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mResIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Rows are static, so no data object is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			FragFourViewHolder holder = new FragFourViewHolder();
			// The holder is created only for a new view. Recycled views reuse theirs, and the icon
			// and title are reset below on every bind.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragfour_item, null);
			convertView.setTag(holder);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView)convertView.findViewById(R.id.title);
		}

		FragFourViewHolder holder = (FragFourViewHolder) convertView.getTag();
		dealIcon(holder, position);
		holder.title.setText(mTitles[position]);
		
		return convertView;
	}

	public void dealIcon(FragFourViewHolder holder, int position) {
		holder.image.setImageResource(mResIds[position]);
	}

	public static class FragFourViewHolder {
		public ImageView image;
		public TextView title;
	}
}
