/*
 * Hosts one Fragment3 in fragment_container, passing it the intent's "url" extra as its "url"
 * argument, and reports analytics on resume and pause.
 */
package com.altenor.game.market.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.altenor.game.market.fragment.Fragment3;
import com.altenor.game.market.main.R;
import com.zalvotec.mlike.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 承载网页 Fragment 的界面，网址由 Intent 的 "url" 传入
 */
public class WebViewActivity extends FragmentActivity {
	private FragmentManager mFragmentManager;
	
	private Fragment mFragment3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.activityNoTitle(this);
		setContentView(R.layout.activity_webview);
		
		// A missing extra gives null, which is passed on unchanged.
		String url = getIntent().getStringExtra("url");
		mFragmentManager = getSupportFragmentManager();
		Bundle args = new Bundle();
		args.putString("url", url);
		mFragment3 = new Fragment3();
		mFragment3.setArguments(args);
		
		// After recreation the fragment manager restores the previously added fragment, so adding
		// only on a fresh start avoids a second copy; the Fragment3 built above then stays
		// unattached.
		if (savedInstanceState == null)
			setDefaultFragment();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 设置默认显示的界面
	 */
	public void setDefaultFragment() {
		FragmentTransaction fragmentTransaction = mFragmentManager
				.beginTransaction();
		fragmentTransaction.add(R.id.fragment_container, mFragment3);
		fragmentTransaction.commit();
	}
}
