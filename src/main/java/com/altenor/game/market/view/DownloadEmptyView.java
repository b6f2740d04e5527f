/*
 * Inflates the empty-download layout once in the constructor and exposes its root view.
 * setButtonListener attaches a click listener directly to the layout's single button.
 */
package com.altenor.game.market.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.altenor.game.market.main.R;

public class DownloadEmptyView
{
	private Context mContext;
	private View mRootView;
	private Button mButton = null;
	
	public DownloadEmptyView(Context context)
	{
		mContext = context;
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.download_empty_view, null);
		mButton = (Button)mRootView.findViewById(R.id.bt_to_download);
	}

	public View getView()
	{
		return mRootView;
	}
	
	public void setButtonListener(View.OnClickListener onClickListener)
	{
		mButton.setOnClickListener(onClickListener);
	}
}
