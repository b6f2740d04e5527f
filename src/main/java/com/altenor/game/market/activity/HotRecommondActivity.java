/*
 * Shows a single AppListFragment configured for the hot-recommendation list. A back button closes
 * the screen, and the analytics agent records a show event on each resume.
 */
package com.altenor.game.market.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.altenor.game.market.fragment.AppListFragment;
import com.altenor.game.market.main.R;
import com.zalvotec.mlike.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class HotRecommondActivity extends FragmentActivity {

    private FragmentManager mFragmentManager;
    private AppListFragment mAppListFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.activityNoTitle(this);
        setContentView(R.layout.activity_hot_recommond);
        mFragmentManager = getSupportFragmentManager();
        // The fragment and its type argument are built on every creation but added only when
        // savedInstanceState is null.
        mAppListFragment = new AppListFragment();
        Bundle bundle = new Bundle();
        /**
         * 传入的是热门推荐的常量
         * */
        bundle.putInt("type", AppListFragment.FRAGMENT_TYPE_HOTRECOMMOND);
        mAppListFragment.setArguments(bundle);
        View backBt = findViewById(R.id.bt_back);
        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HotRecommondActivity.this.finish();
            }
        });
        // After recreation the manager restores the fragment it already held, so adding again
        // would stack a second list in the container.
        if (savedInstanceState == null)
            setDefaultFragment();
    }

    public void setDefaultFragment() {
        mFragmentManager.beginTransaction()
                .add(R.id.fragment_container, mAppListFragment).commit();
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Sent on every resume, including a return from another screen, not only on the first
        // display.
        MobclickAgent.onEvent(this, "activity_hotrecom_show");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
