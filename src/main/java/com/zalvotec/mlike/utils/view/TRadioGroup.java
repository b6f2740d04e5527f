/*
 * Keeps a list of TRadioButtons and selects one by index, clearing every button first and
 * reporting the change to an optional ChangeListener. Each button's index is its position in the
 * list when it was added.
 */
package com.zalvotec.mlike.utils.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TRadioGroup {

	private Context mContext = null;
	private List<TRadioButton> mButtons = null;
	/**
	 * -1 until the first successful setSelect.
	 */
	private int mIndex = -1;
	private ChangeListener mChangeListener = null;

	public interface ChangeListener {
		void change(TRadioButton selected, int index);
	}

	public TRadioGroup(Context context) {
		mContext = context;
		mButtons = new ArrayList<TRadioButton>();
	}

	public void addButton(TRadioButton button) {
		mButtons.add(button);
		button.setRadioGroup(this);
		button.setIndex(mButtons.size() - 1);
	}

	public void setSelect(int index) {
		// Out-of-range indexes and reselecting the current index are ignored, so the listener
		// fires only on a real change; with three buttons, setSelect(1) twice selects and notifies
		// once, and setSelect(3) does nothing.
		if (index < mButtons.size() && mIndex != index) {
			mIndex = index;
			cleanFocus();
			mButtons.get(index).select(true);
			if (mChangeListener != null) {
				mChangeListener.change(mButtons.get(index), index);
			}
		}
	}

	public void cleanFocus() {
		if (!mButtons.isEmpty()) {
			for (int i = 0; i < mButtons.size(); ++i) {
				mButtons.get(i).select(false);
			}
		}
	}

	public int getSelectIndex() {
		return mIndex;
	}

	public void setChangeListener(ChangeListener changeListener) {
		this.mChangeListener = changeListener;
	}
}
