/*
 * Wraps a single ImageView dot with 2dp side margins that starts with the unselect drawable.
 * setSelect switches its drawable, and the stored index lets PointerBar find the dot for a page.
 */
package com.altenor.game.market.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.altenor.game.market.main.R;
import com.zalvotec.mlike.utils.Dp;

public class Pointer {
	private Context mContext = null;
	private ImageView mImage = null;
	private int mIndex = 0;
	
	public Pointer(Context context, int index){
		mContext = context;
		mIndex = index;
		initView();
	}
	
	private void initView(){
		mImage = new ImageView(mContext);
		// Uses LinearLayout parameters because the dot is added to PointerBar's horizontal
		// LinearLayout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int margin_left = Dp.getPx(mContext, 2);
		int margin_right = Dp.getPx(mContext, 2);
		params.setMargins(margin_left, 0, margin_right, 0);
		
		mImage.setLayoutParams(params);
		mImage.setImageResource(R.drawable.point_unselect);
	}
	
	public void setSelect(boolean isSelect){
		if(isSelect){
			mImage.setImageResource(R.drawable.point_select);
		} else {
			mImage.setImageResource(R.drawable.point_unselect);
		}
	}
	
	public View getView(){
		return mImage;
	}
	
	public int getIndex(){
		return mIndex;
	}
	
	
}
