/*
 * Lists the entries of UninstallAdapter in a ListView with a back button. On every onResume, not
 * only at creation, the adapter is reloaded through initData and redrawn, so returning to this
 * screen refreshes the list.
 */
package com.altenor.game.market.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.altenor.game.market.main.R;
import com.altenor.game.market.view.UninstallAdapter;
import com.zalvotec.mlike.utils.Utils;

public class UninstallActivity extends Activity {
	private Handler mHandler;
	private ListView mListView = null;
	private UninstallAdapter mUninstallAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.activityNoTitle(this);
		setContentView(R.layout.activity_uninstall);
		mHandler = new Handler();
		mListView = (ListView) findViewById(R.id.listview);
		mUninstallAdapter = new UninstallAdapter(this);
		mListView.setAdapter(mUninstallAdapter);

		View view = findViewById(R.id.bt_back);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UninstallActivity.this.finish();
			}
		});
		
	}

	public void onResume() {
		super.onResume();
		// Reloading before notifyDataSetChanged makes the redraw use fresh data; onCreate only
		// attaches the adapter and relies on the first onResume to fill it.
		mUninstallAdapter.initData();
		mUninstallAdapter.notifyDataSetChanged();
	}

	public void onPause() {
		super.onPause();
	}

}
