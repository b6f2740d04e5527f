/*
 * Displays one post using the news_id, url and title extras from the starting intent. They fill a
 * title bar, a WebView that loads the url, and a comment view whose edit box sits in its own
 * container. All setup is skipped when news_id is missing: the layout is shown, but no views are
 * filled and no listeners are attached. A LoadingView subclass switches visibility between a
 * loading container and the scroll view that holds the page.
 */
package com.altenor.game.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altenor.game.market.bean.InvitationItem;
import com.altenor.game.market.bean.JsonBean;
import com.altenor.game.market.bean.WomanDetail;
import com.altenor.game.market.main.R;
import com.altenor.game.market.view.LoadingView;
import com.altenor.game.market.view.PingLunView;
import com.zalvotec.mlike.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class InvitationDetailActivity extends Activity {
    private Handler mHandler;
    private InvitationItem mInvitationItem;
    private WomanDetail mInvitationDetail = null;
    private TextView mInvitationTitle;
    private WebView mWebView;
    private ScrollView mScrollView = null;
    private LinearLayout mLoadingContainer;
    private PingLunView mPingLunView;
    private LinearLayout mPinglunContainer;
    private FrameLayout mPinglunEditContaner;
    private RelativeLayout mEmptyPinglunContainer;
    private JsonBean mJsonBean;

    private String mNewId;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.activityNoTitle(this);
        setContentView(R.layout.activity_invitation_detail);
        mJsonBean = new JsonBean();
        Intent intent = getIntent();
        // Only a missing news_id stops setup; url and title are used as delivered, even if null.
        mNewId = intent.getStringExtra("news_id");
        mUrl = intent.getStringExtra("url");
        String topTitle = intent.getStringExtra("title");

        if (mNewId != null) {
            mLoadingContainer = (LinearLayout) findViewById(R.id.loading_container);
            mInvitationTitle = (TextView) findViewById(R.id.invitation_title);
            mPinglunContainer = (LinearLayout) findViewById(R.id.pinglun_container);
            mPinglunEditContaner = (FrameLayout) findViewById(R.id.pinglunedit_container);
            mEmptyPinglunContainer = (RelativeLayout) findViewById(R.id.pinglun_empty_container);
            mInvitationTitle.setText(topTitle);
            mScrollView = (ScrollView) findViewById(R.id.scroll_view);
            mWebView = (WebView) findViewById(R.id.webview);
            mHandler = new Handler();
            View backBt = findViewById(R.id.bt_back);
            backBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InvitationDetailActivity.this.finish();
                }
            });

            // PingLunView gets the scroll view, the post id, the comment list container and the
            // empty-state container, plus the literal "1" as given. Its edit view is then placed
            // in the edit container.
            mPingLunView = new PingLunView(this, mScrollView, "1", mNewId, mPinglunContainer,
                    mEmptyPinglunContainer);
            mPinglunEditContaner.addView(mPingLunView.getPinglunEditView());

            // mLoadingView is already built at this point: field initializers run when the
            // activity is constructed, before onCreate, even though its declaration appears later
            // in the class.
            mLoadingView.startLoading(this);
            mWebView.loadUrl(mUrl);
            mLoadingView.stopLoading();
        }
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, "activity_tiezidetail_show");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * While loading, these callbacks show the loading container and hide the scroll view, and they
     * reverse that when loading ends. onAddToContainer adds the view only while the container is
     * empty, so repeated calls never add a second one. onRemoveFromContainer removes the view only
     * while the container has children. Both report true.
     */
    private LoadingView mLoadingView = new LoadingView(1500L) {

        @Override
        public void onStopRotate() {

        }

        @Override
        public void onStartRotate() {

        }

        @Override
        public void onShowLoadingContainer() {
            mLoadingContainer.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);
        }

        @Override
        public boolean onRemoveFromContainer(View view) {
            if (mLoadingContainer.getChildCount() != 0) {
                mLoadingContainer.removeView(view);
            }
            return true;
        }

        @Override
        public void onHideLoadingContainer() {
            mLoadingContainer.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean onAddToContainer(View view) {
            if (mLoadingContainer.getChildCount() == 0) {
                mLoadingContainer.addView(view);
            }
            return true;
        }
    };

    /**
     * mInvitationItem must be set before this is called. The contents are loaded as UTF-8 HTML
     * with a null base URL and a null history URL.
     */
    public void updateViews() {
        mInvitationTitle.setText(mInvitationItem.getTitle());
        mWebView.loadDataWithBaseURL(null, mInvitationItem.getContents(), "text/html", "utf-8",
                null);
    }
}
