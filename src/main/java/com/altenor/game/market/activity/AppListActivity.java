/*
 * Hosts one AppListFragment configured from the launching intent. onCreate sets the title, reads
 * "type", copies "column_id" (and, for game-class lists, "type_flag") into the fragment's
 * arguments, and adds the fragment only on a fresh start.
 */
package com.altenor.game.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.altenor.game.market.fragment.AppListFragment;
import com.altenor.game.market.main.R;
import com.zalvotec.mlike.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class AppListActivity extends FragmentActivity {
	private FragmentManager mFragmentManager;
	private Fragment mApplistFragment;

	/**
	 * These constants are the values compared against the "type" extra. ACTIVITY_TYPE_SEARCH has
	 * no case in the switch, so it leaves type at 0 and column_id at null.
	 */
	public static final int ACTIVITY_TYPE_GAMECLASS = 0x00010003;
	public static final int ACTIVITY_TYPE_COMPILATIONS = 0x00010004;
	public static final int ACTIVITY_TYPE_SEARCH = 0x00010005;
	
	
	private int mActivityType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.activityNoTitle(this);
		setContentView(R.layout.activity_applist);
		Intent intent = getIntent();
		mActivityType = intent.getIntExtra("type", 0);
		String column_id = null; 
	    String title = intent.getStringExtra("title");
	    TextView titleTextView = (TextView) findViewById(R.id.title);
	    titleTextView.setText(title);
	    // For any unmatched extra, type stays 0 and column_id stays null, and both are still
	    // passed to the fragment.
	    int type = 0;
	    String type_flag = null;
		switch (mActivityType) {
		case ACTIVITY_TYPE_GAMECLASS:
		    column_id = intent.getStringExtra("column_id");
		    type = ACTIVITY_TYPE_GAMECLASS;
		    type_flag = intent.getStringExtra("type_flag");
			break;
		case ACTIVITY_TYPE_COMPILATIONS:
		    column_id = intent.getStringExtra("column_id");
			type = ACTIVITY_TYPE_COMPILATIONS;
			break;
		}
		
		mFragmentManager = getSupportFragmentManager();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("column_id", column_id);
		// type_flag goes into the arguments only for game-class lists.
		if (type == ACTIVITY_TYPE_GAMECLASS)
		{
		    bundle.putString("type_flag", type_flag);
		}
		mApplistFragment = new AppListFragment();
		mApplistFragment.setArguments(bundle);

		View view = findViewById(R.id.bt_back);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		
		// On recreation the fragment manager restores the earlier fragment, so the newly built
		// mApplistFragment is added only when there is no saved state.
		if (savedInstanceState == null)
			setDefaultFragment();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void setDefaultFragment() {
		mFragmentManager.beginTransaction().add(R.id.fragment_container, mApplistFragment).commit();
	}

}
