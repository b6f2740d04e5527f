/*
 * A ScrollView that calls a ScrollBottomListener when its content reaches the bottom, checked both
 * as the scroll moves and when a touch is released. Both paths go through dealListener, which
 * calls the listener only while mProtectTime.isProtect() returns false, so repeated bottom hits
 * can be held back.
 */
package com.zalvotec.mlike.utils.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.zalvotec.mlike.utils.ProtectTime;

public class TScrollView extends ScrollView {

	private ProtectTime mProtectTime = null;
	private ScrollBottomListener mScrollBottomListener = null;

	public TScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TScrollView(Context context) {
		super(context);
		initView(context);
	}

	public TScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void initView(Context context) {
		// One ProtectTime gates both the scroll and the touch checks.
		mProtectTime = new ProtectTime(1000);
	}

	public void setScrollBottomListener(ScrollBottomListener scrollBottomListener) {
		this.mScrollBottomListener = scrollBottomListener;
	}

	public interface ScrollBottomListener {
		void scrollBottom();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Exact match only: with a view height of 800 and a scroll range of 2000, only t = 1200
		// triggers.
		if (getHeight() + t == computeVerticalScrollRange()) {
			dealListener();
		}
	}

	private void dealListener() {
		if (false == mProtectTime.isProtect()) {
			if (mScrollBottomListener != null) {
				mScrollBottomListener.scrollBottom();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			View contentView = getChildAt(0);
			// Compares the first child, which is the ScrollView's content, with the scrolled
			// viewport; using <= makes a release at or past the bottom count.
			if (contentView.getMeasuredHeight() <= getScrollY() + getHeight()) {
				dealListener();
			}
			break;
		default:
			break;
		}
		// The event is still passed on so normal scrolling and flinging keep working.
		return super.onTouchEvent(ev);
	}

	// Keeps the view from scrolling on its own when a child takes focus.
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		return 0;
	}

}
