/*
 * Implements press back twice to exit. The first call shows a toast and returns 1. A second call
 * within 2000 ms returns -1. The given Handler then clears the flag, so a later press starts over.
 */
package com.altenor.game.market.event;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * 
 * @category 监听 back键，判断是否执行返回
 *
 */
public class DoubleBack {
	
	private Context mContext;
	private boolean mIsToastShow = false;
	private Handler mHandler = null;

	public DoubleBack(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	/**
	 * 
	 * @category 当检测到 back调用时，调用该方法，判断是否需要执行返回
	 * @return 1 表示仅提示，-1 表示执行返回
	 * 
	 */
	public int onBackPress() {
		int flag = 1;
		if (!mIsToastShow) {
			Toast.makeText(mContext, "再按一次退出程序", 2000).show();
			mIsToastShow = true;
			// The reset runs on the Handler passed to the constructor, so that handler must not be
			// null.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mIsToastShow = false;
				}
			}, 2000);
		} else {
			flag = -1;
		}
		return flag;
	}

}
