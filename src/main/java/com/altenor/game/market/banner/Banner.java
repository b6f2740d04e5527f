/*
 * Builds an inflated banner whose ViewPager shows ImageLinkItem images through ViewPagerAdapter.
 * For TYPE_SHOUYE it adds a PointBarView row of dots, and for TYPE_KANDIAN a title line.
 * setSelection is the shared path: swipes reach it through the page-change listener and timer
 * ticks reach it through run, and it moves the pager and updates the dots or the title. The
 * instance is itself the Runnable that startRepeat posts on its Handler; run reposts itself every
 * 5000 ms until stopRepeat clears the flag and removes the post. refrush must be called once the
 * items are known, since it is what creates the dots.
 */
package com.altenor.game.market.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.altenor.game.market.bean.ImageLinkItem;
import com.altenor.game.market.main.R;
import com.zalvotec.mlike.utils.ScreenUtil;

import java.util.Vector;

public class Banner implements Runnable {
    public static final int TYPE_SHOUYE = 10001; //首页
    public static final int TYPE_KANDIAN = 10002; //看点

    private Context mContext = null;
    private View mRootView = null;
    /**
     * Index the timer advances from. Swipes keep it in step, so auto-play continues from the page
     * the user chose.
     */
    private int mCurrentIndex = 0;
    private ViewPagerAd mViewPagerAd = null;
    private Handler mHandler = new Handler();
    private ViewPagerAdapter mViewPagerAdapter = null;
    private ViewPager mViewPager = null;
    private Vector<ImageLinkItem> mBannerItems = null;
    private View.OnClickListener mImageClickListener = null;
    private PointBarView mPointBarView = null;
    private TextView mTitle;
    /**
     * Chooses the pager height and whether dots or the title are shown; values other than the two
     * constants leave the layout's defaults.
     */
    public int mType = 0;

    public Banner(Context context, Vector<ImageLinkItem> bannerItems, View.OnClickListener listener, int type) {
        mContext = context;
        mBannerItems = bannerItems;
        mImageClickListener = listener;
        mType = type;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.banner, null);

        mViewPager = (ViewPager) view.findViewById(R.id.vierpager);
        WindowManager wm = (WindowManager) mContext.getSystemService("window");
        int phoneWidth = wm.getDefaultDisplay().getWidth();

        // The TYPE_KANDIAN height is computed from this width, 8dp narrower than the screen, while
        // TYPE_SHOUYE uses the full screen width.
        int bannerWidth = phoneWidth - Dppx.dip2px(mContext, 8);

        switch (mType) {
            case Banner.TYPE_SHOUYE:
                ScreenUtil.setViewHeight(mViewPager, "640*268", phoneWidth);
                break;
            case Banner.TYPE_KANDIAN:
                ScreenUtil.setViewHeight(mViewPager, "460*310", bannerWidth);
                break;
        }


        mViewPagerAdapter = new ViewPagerAdapter(mContext, mBannerItems, mImageClickListener, mType);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setOnPageChangeListener(mChangeListener);


        mPointBarView = (PointBarView) view.findViewById(R.id.point_bar);
        mTitle = (TextView) view.findViewById(R.id.title);
        switch (mType) {
            case Banner.TYPE_SHOUYE:
                mPointBarView.setVisibility(View.VISIBLE);
                mTitle.setVisibility(View.GONE);
                break;
            case Banner.TYPE_KANDIAN:
                mTitle.setVisibility(View.VISIBLE);
                mPointBarView.setVisibility(View.GONE);
                break;
        }
        mRootView = view;
    }

    public void updateTitle(int index){
        ImageLinkItem imageLinkItem = mBannerItems.get(index);
        mTitle.setText(imageLinkItem.getTitle());
    }

    /**
     * Height = screen width × default drawable height ÷ its width; e.g. a 640×268 image on a
     * 1080px screen gives 1080*268/640 = 452.25, truncated to 452px.
     */
    private void setupH(View view) {
        BitmapDrawable bannerDrawable = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.banner_default);
        Bitmap image = bannerDrawable.getBitmap();

        float image_width = image.getWidth();
        float image_height = image.getHeight();

        float display_width = ScreenUtil.getWidth();
        float display_height = ScreenUtil.getHeight();

        float pager_height = display_width * image_height / image_width;
        android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = (int) pager_height;

        view.setLayoutParams(lp);
    }

    /**
     * Call after the shared item vector changes: the adapter re-reads its size, and the dots are
     * rebuilt with the first one selected.
     */
    public void refrush() {
        mViewPagerAdapter.notifyDataSetChanged();
        mPointBarView.initView(mViewPagerAdapter.getCount());
    }


    private ViewPager.OnPageChangeListener mChangeListener = new ViewPager.OnPageChangeListener() {


        @Override
        public void onPageSelected(int index) {
            mCurrentIndex = index;
            setSelection(mCurrentIndex);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public void setSelection(int index) {

        // Indexes at or past the item count are ignored, so an empty list makes every call a
        // no-op.
        if (index < mBannerItems.size()) {
            mViewPager.setCurrentItem(index);
            if (mType == TYPE_SHOUYE)
                mPointBarView.setSelectIndex(index);
            if (mType == TYPE_KANDIAN)
                updateTitle(index);

        }
    }

    public View getRootView() {
        return mRootView;
    }

    private boolean mIsRepeat = false;

    @Override
    public void run() {
        // Wraps past the last item, e.g. with 3 items index 2 advances to 3, which resets to 0.
        mCurrentIndex++;
        if (mCurrentIndex >= mBannerItems.size()) {
            mCurrentIndex = 0;
        }
        setSelection(mCurrentIndex);

        // stopRepeat removes the pending post, so no tick runs after it.
        if (mIsRepeat) {
            mHandler.postDelayed(this, 5000);
        }
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * The flag guard keeps a second call from queuing a second chain of ticks. post runs the first
     * tick at once, so the banner advances immediately and then every 5 s.
     */
    public void startRepeat() {
        if (!mIsRepeat) {
            mIsRepeat = true;
            mHandler.post(this);
        }
    }

    public void stopRepeat() {
        mIsRepeat = false;
        mHandler.removeCallbacks(this);
    }
}
