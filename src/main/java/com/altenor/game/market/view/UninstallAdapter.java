/*
 * Lists the user apps found by InstallAppManager and gives each row a button that opens the system
 * uninstall screen for that app's package. The list is empty until initData is called. Each bind
 * stores the row's app info in a holder that the button carries as its tag, which is how the
 * shared click listener finds the right package.
 */
package com.altenor.game.market.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altenor.game.market.bean.InstallAppInfo;
import com.altenor.game.market.data.InstallAppManager;
import com.altenor.game.market.main.R;
import com.zalvotec.mlike.utils.Utils;

import java.util.Vector;

public class UninstallAdapter extends BaseAdapter {

	private Context mContext = null ;

	private Vector<InstallAppInfo> mInstallAppInfos = null;
	
	public UninstallAdapter(Context context) {
		this.mContext = context ;
	}
	
	/**
	 * Rescans installed apps on the calling thread and replaces the list; the adapter does not
	 * notify itself, so the caller must do so for the list to redraw.
	 */
	public void initData () {
		
		InstallAppManager iam = InstallAppManager.getInstance(mContext) ;
		iam.scanInstallApps() ;

		mInstallAppInfos = iam.getUserAppInfos() ;
	}
	
	@Override
	public int getCount() {
		// Stays at zero until initData has run, which keeps getView from reading a null list.
		return mInstallAppInfos == null ? 0 : mInstallAppInfos.size() ;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	public static class UninstallViewHolder {
		public InstallAppInfo installAppInfo ;
		public int position ;
		public TextView title ;
		public TextView version ;
		public ImageView image ;
		public ImageView uninstallbt ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		UninstallViewHolder holder = null ;
		if (convertView == null) {
			holder = new UninstallViewHolder() ;
			convertView = LayoutInflater.from(mContext).inflate(R.layout.uninstall_item, null) ;
			convertView.setTag(holder) ;
			
			holder.image = (ImageView)convertView.findViewById(R.id.image) ;
			holder.title = (TextView)convertView.findViewById(R.id.title) ;
			holder.version = (TextView)convertView.findViewById(R.id.version) ;
			
			holder.uninstallbt = (ImageView)convertView.findViewById(R.id.bt_uninstall) ;
			holder.uninstallbt.setOnClickListener(mUninstallClickListener) ;
			holder.uninstallbt.setTag(holder) ;
		}
		
		holder = (UninstallViewHolder)convertView.getTag() ;
		
		InstallAppInfo info = mInstallAppInfos.get(position) ;

		// A recycled row's holder is the same object across rows, so installAppInfo is overwritten
		// on each bind; the click listener reads it at click time and so gets the app currently
		// shown in that row.
		holder.position = position ;
		holder.installAppInfo = info ;
		holder.uninstallbt.setTag(holder) ;
		
		holder.title.setText(info.getName());
		holder.version.setText(info.getVersionName());
		holder.image.setImageDrawable(info.getIcon());
		
		holder.uninstallbt.setImageResource(R.drawable.uninstall_bt_back);
		
		return convertView;
	}
	
	private View.OnClickListener mUninstallClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			UninstallViewHolder holder = (UninstallViewHolder)(v.getTag()) ;
			InstallAppInfo info = holder.installAppInfo ;
			
			String packageName = info.getPackageName() ;
			Utils.runtoUninstallScreen(mContext , packageName) ;
		}
	} ;
	
}
