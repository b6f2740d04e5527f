/*
 * Shows a PageView inside page_root. A click delivered through the view's listener sets
 * ACTIVITY_CODE_CLICK as the result, with no data, and closes the activity.
 */
package com.altenor.game.market.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.altenor.game.market.main.R;
import com.altenor.game.market.view.PageView;
import com.zalvotec.mlike.utils.Utils;

public class PageActivity extends Activity {
    /**
     * Result codes for callers; ACTIVITY_CODE_CLICK is the only one this class sets.
     */
    public static final int ACTIVITY_CODE_REQUEST = 1000;
    public static final int ACTIVITY_CODE_CLICK = 1001;
    public static final int ACTIVITY_CODE_CANCEL = 1002;
    private RelativeLayout mPageRoot;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setResult(ACTIVITY_CODE_CLICK, null);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.activityNoTitle(this);
        setContentView(R.layout.activity_page);
        PageView pageView = new PageView(this, mClickListener);
        // The PageView is created with this activity's click listener, and its root view is added
        // as a child of page_root.
        mPageRoot = (RelativeLayout) findViewById(R.id.page_root);
        mPageRoot.addView(pageView.getRootView());
    }
}
