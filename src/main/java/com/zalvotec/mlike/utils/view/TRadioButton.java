/*
 * An image view that acts as one option of a TRadioGroup, switching between a normal and a
 * selected image. Clicking it marks it selected and asks its group to select its index. The group
 * then clears every button and reselects the chosen one, and notifies its listener.
 */
package com.zalvotec.mlike.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class TRadioButton extends ImageView {

	private Context mContext = null;

	private boolean mIsSelect = false;
	private int mNormalImageId = 0;
	private int mSelectImageId = 0;
	private int mIndex = 0;
	/**
	 * Chooses whether select applies the id as the background resource or as the image content.
	 */
	private boolean mIsBack = false;
	private TRadioGroup mGroup = null;

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Requires the button to have been added with TRadioGroup.addButton, which sets mGroup
			// and mIndex.
			select(true);
			mGroup.setSelect(mIndex);
		}
	};

	public TRadioButton(Context context) {
		super(context);
		create(context);
	}

	public TRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		create(context);
	}

	public TRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		create(context);
	}

	public void create(Context context) {
		mContext = context;
		mIsSelect = false;
		setOnClickListener(mClickListener);
	}

	public void setIsBack(boolean isBack) {
		mIsBack = isBack;
	}

	public void select(boolean isSelect) {
		mIsSelect = isSelect;
		if (mIsSelect) {
			if (mIsBack) {
				setBackgroundResource(mSelectImageId);
			} else {
				setImageResource(mSelectImageId);
			}
		} else {
			if (mIsBack) {
				setBackgroundResource(mNormalImageId);
			} else {
				setImageResource(mNormalImageId);
			}
		}
	}

	public void setRadioGroup(TRadioGroup tRadioGroup) {
		mGroup = tRadioGroup;
	}

	public void setIndex(int index) {
		mIndex = index;
	}

	/**
	 * Applies the normal image at once, whatever the previous selection.
	 */
	public void setImageId(int normalId, int selectId) {
		mNormalImageId = normalId;
		mSelectImageId = selectId;
		select(false);
	}
}
