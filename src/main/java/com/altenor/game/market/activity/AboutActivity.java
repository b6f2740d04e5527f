/*
 * Shows the about layout without a title bar and reports each resume and pause of the screen to
 * Umeng's MobclickAgent for usage statistics.
 */
package com.altenor.game.market.activity;

import android.app.Activity;
import android.os.Bundle;

import com.altenor.game.market.main.R;
import com.zalvotec.mlike.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.activityNoTitle(this);
		setContentView(R.layout.activity_about);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below; the agent measures the screen's time between the two
		// calls.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
