/*
 * Removes the title bar and sets no layout, so the activity opens with an empty window.
 */
package com.altenor.game.market.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zalvotec.mlike.utils.Utils;

public class UserFeedbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.activityNoTitle(this);
	}
}
