/*
 * A horizontal row of PointView dots: initView(size) rebuilds it with the first dot selected, and
 * setSelectIndex highlights one dot and clears the rest.
 */
package com.altenor.game.market.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.altenor.game.market.main.R;

import java.util.Vector;

public class PointBarView extends LinearLayout{
	private Vector<PointView> mPointViews = null;
	private int mSize;
	private int mSelectIndex;
	
	public PointBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PointBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PointBarView(Context context) {
		super(context);
	}
	
	public void initView(int size){
		if(mPointViews == null){
			mPointViews = new Vector<PointView>();
		}
		
		// Clears the previous dots so that a rebuild replaces them rather than appending to them.
		if(this.getChildCount() != 0){
			removeAllViews();
			mPointViews.removeAllElements();
		}
		
		mSize = size;
		
		for(int i = 0; i < mSize; i++){
			View view = LayoutInflater.from(getContext()).inflate(R.layout.point_view, null);
			PointView pointView = (PointView)view.findViewById(R.id.point);
			if(i == 0){
				pointView.select();
			} else {
				pointView.unselect();
			}
			addView(view);
			mPointViews.add(pointView);
		}
		
	}
	
	public void setSelectIndex(int index){
		
		// Before the first initView there are no dots and the call does nothing; an index outside
		// the row leaves all dots unselected.
		if(mPointViews != null){
			for(int i = 0; i < mPointViews.size(); i++){
				PointView pointView = mPointViews.get(i);
				
				if(i == index){
					pointView.select();
				} else {
					pointView.unselect();
				}
			}
		}
	}
}
