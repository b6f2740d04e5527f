/*
 * Builds, in code, a bar holding a centred horizontal row of count Pointer dots inside a padded,
 * translucent vertical LinearLayout, and marks dot 0 selected. setSelection compares each
 * Pointer's stored index with the requested one, so one dot is lit when the index is in range and
 * none otherwise.
 */
package com.altenor.game.market.banner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvotec.mlike.utils.Dp;

public class PointerBar {
	private Context mContext = null;
	private View mRoot = null;
	private int mCount = 0;
	private Pointer[] mSubPointers = null;
	
	public PointerBar(Context context, int count){
		mContext = context;
		mCount = count;
		initView();
	}
	
	private void initView(){
		LinearLayout mLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mLayout.setLayoutParams(params);
		mLayout.setOrientation(LinearLayout.HORIZONTAL);

		// With count 0 the row stays empty and the bar shows only its padding and background.
		if(mCount != 0){
			mSubPointers = new Pointer[mCount];
			for(int i = 0; i < mSubPointers.length; i++){
				mSubPointers[i] = new Pointer(mContext, i);
				mLayout.addView(mSubPointers[i].getView());
				
			}
		}
		
		LinearLayout mLayoutBar = new LinearLayout(mContext);
		LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutBar.setLayoutParams(barParams);
		mLayoutBar.setOrientation(LinearLayout.VERTICAL);
		
		int padding_left =Dp.getPx(mContext, 7);
		int padding_top = Dp.getPx(mContext, 7);
		int padding_right = Dp.getPx(mContext, 7);
		int padding_bottom = Dp.getPx(mContext, 7);
		mLayoutBar.setPadding(padding_left, padding_top, padding_right, padding_bottom);
		// ARGB colour: alpha 0x55 (85 of 255, about a third opaque) over black.
		mLayoutBar.setBackgroundColor(0x55000000);
		
		mLayoutBar.addView(mLayout);
		mRoot = mLayoutBar;
		
		// Highlights the first dot; with a count of 0 this does nothing.
		setSelection(0);
	}
	
	public View getRootView(){
		return mRoot;
	}
	
	public void setSelection(int index){
		// no pointers are created when the count is 0
		if(mSubPointers == null){
			return;
		}
		for(int i = 0; i < mSubPointers.length; i++){
			if(mSubPointers[i].getIndex() == index){
				mSubPointers[i].setSelect(true);
			} else {
				mSubPointers[i].setSelect(false);
			}
		}
	}
}
