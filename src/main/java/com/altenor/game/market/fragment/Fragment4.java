/*
 * Shows a tab with a header image sized to the screen and a four-entry grid. Grid positions 0 to 3
 * open the update, uninstall, download and about screens. onCreateView builds the view once,
 * attaches the grid adapter and click listener, then sizes the image with setupHeight.
 */
package com.altenor.game.market.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.altenor.game.market.activity.AboutActivity;
import com.altenor.game.market.activity.DownloadActivity;
import com.altenor.game.market.activity.UninstallActivity;
import com.altenor.game.market.activity.UpdateActivity;
import com.altenor.game.market.banner.Dppx;
import com.altenor.game.market.main.R;
import com.altenor.game.market.view.FragFourAdapter;
import com.altenor.game.market.view.Fragment4ListAdapter;
import com.umeng.analytics.MobclickAgent;

public class Fragment4 extends Fragment {
	private View mRootView;
	private ListView mListView;
	private Fragment4ListAdapter mFragment4ListAdapter = null;
	private Handler mHandler;
	private ImageView mImageView;
	private GridView mGridView = null;
	
	private FragFourAdapter mFourAdapter = null;
	
	private AdapterView.OnItemClickListener mFourItemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
			// Positions outside 0 to 3 do nothing.
			switch (position){
			case 0:
				runtoUpdateActivity();
				break;
			case 1:
				runtoUninstallActivity();
				break;
			case 2:
				runtoDownloadActivity();
				break;
			case 3:
				runtoAboutActivity();
				break;
			}
		}
		
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the cached root, so the view is inflated and the analytics event logged only
		// once per instance.
		if(mRootView!=null){
			return mRootView;
		}else{
			MobclickAgent.onEvent(getActivity(), "tab_wo_show");
			mRootView = inflater.inflate(R.layout.fragment4, null);
			mImageView = (ImageView) mRootView.findViewById(R.id.big_image);
			mGridView = (GridView) mRootView.findViewById(R.id.grid_view);
			mFourAdapter = new FragFourAdapter(getActivity());
			mGridView.setAdapter(mFourAdapter);
			mGridView.setOnItemClickListener(mFourItemClickListener);
			setupHeight(mImageView);
		}
		return mRootView;
	}
	
    /**
     * Sets the view width to the screen width minus Dppx.dip2px(activity, 8.0f), and the height to
     * keep the drawable's width-to-height ratio, using integer division. Example: a 720 px screen
     * with 16 returned gives a width of 704. A 640 by 320 drawable then gives a height of
     * 704*320/640 = 352.
     */
    public void setupHeight(ImageView imageView){
        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.fragment4_big_image);
        int drawable_width = drawable.getIntrinsicWidth();
    	int drawable_height = drawable.getIntrinsicHeight();
    	
    	WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
    	int phoneWidth = wm.getDefaultDisplay().getWidth();
    	int bannerWidth = phoneWidth - Dppx.dip2px(getActivity(), 8.0f);
    	int view_width = bannerWidth;
    	int view_height = (view_width*drawable_height)/drawable_width;
    	ViewGroup.LayoutParams lp = imageView.getLayoutParams();
    	lp.width = view_width;
    	lp.height = view_height;
    	imageView.setLayoutParams(lp);
    	System.out.print("view_width is "+view_width);
    	System.out.print("view_height is "+view_height);
    	
    }
    
    /**
     * Each runto method starts its screen from this fragment's activity.
     */
    private void runtoUpdateActivity(){
    	Intent intent = new Intent(getActivity(),UpdateActivity.class);
    	startActivity(intent);
    }
    
    private void runtoAboutActivity(){
    	Intent intent = new Intent(getActivity(),AboutActivity.class);
    	startActivity(intent);
    }
    
    private void runtoDownloadActivity(){
    	Intent intent = new Intent(getActivity(),DownloadActivity.class);
    	startActivity(intent);
    }
    private void runtoUninstallActivity(){
    	Intent intent = new Intent(getActivity(),UninstallActivity.class);
    	startActivity(intent);
    }
}
