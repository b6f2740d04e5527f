/*
 * An ImageView that shows one of two drawables, the select or unselect resource, according to its
 * selection flag. select and unselect set the flag and redraw, and setImageResId swaps both
 * resources while keeping the current state.
 */
package com.altenor.game.market.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.altenor.game.market.main.R;

public class PointView extends ImageView {
	public static final String TAG = "PointView";
	private int mSeleteResId = R.drawable.point_select;
	private int mUnSeleteResId = R.drawable.point_unselect;
	private boolean mIsSelect = false;
	
	public PointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public PointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PointView(Context context) {
		super(context);
		initView();
	}
	
	public void initView(){
		Log.d(TAG, "initView()");
	}
	
	/**
	 * 
	 * @param seleteResId	被选中时的图片
	 * @param unSeleteResId	未被选中时的图片
	 */
	public void setImageResId(int seleteResId, int unSeleteResId){
		this.mSeleteResId = seleteResId;
		this.mUnSeleteResId = unSeleteResId;
		setImage(mIsSelect);
	}
	
	private void setImage(boolean isSelect){
		// Reads the field, which select and unselect set before calling, so the image matches the
		// stored state.
		if(mIsSelect){
			setImageResource(mSeleteResId);
		} else {
			setImageResource(mUnSeleteResId);
		}
	}
	
	public void select(){
		mIsSelect = true;
		setImage(mIsSelect);
	}
	
	public void unselect(){
		mIsSelect = false;
		setImage(mIsSelect);
	}
}
