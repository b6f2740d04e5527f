/*
 * Checks installed user apps for newer versions, one network request per app in turn. checkUpdate
 * rescans installed apps, stores the list, resets mIndex and clears GlobalData's update list, then
 * runs mNetUpdate. getRequestPack builds a GameUpdate request for the app at mIndex. onExplain
 * adds an UpdateInfo to GlobalData when the reply's isupdate is "1". onEnd advances mIndex and
 * either sends the next request or calls endNet. tryCheckUpdate limits runs to once per
 * PROTECT_TIME using the last-check time stored in LocalValue.
 */
package com.altenor.game.market.event;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.altenor.game.market.bean.InstallAppInfo;
import com.altenor.game.market.bean.JsonBean;
import com.altenor.game.market.bean.UpdateInfo;
import com.altenor.game.market.bean.UpdateWebInfo;
import com.altenor.game.market.data.GlobalData;
import com.altenor.game.market.data.InstallAppManager;
import com.altenor.game.market.data.RequestPack;
import com.altenor.game.market.net.NetCase;
import com.altenor.game.market.sql.LocalValue;

import java.util.Vector;

public class UpdateAppCtrl {
	
	/**
	 * 1000 * 60 * 60 * 3 = 10,800,000 ms, computed in int arithmetic, which fits well below
	 * Integer.MAX_VALUE.
	 */
	public static final long PROTECT_TIME = 1000 * 60 * 60 * 3;  // 3个小时检测一次更新 
	public static final String TAG = "UpdateAppCtrl";
	
	private Context mContext;
	private LocalValue mLocalValue;
	private JsonBean mJsonBean;
	private GlobalData mGlobalData;
	private Vector<InstallAppInfo> mUserAppInfos; 
	/**
	 * Index into mUserAppInfos of the app being checked. getRequestPack and onExplain both read
	 * it, and only onEnd and checkUpdate change it.
	 */
	private int mIndex = 0;
	private int mSize = 0;   // 检测总数
	
	public UpdateAppCtrl(Context context) {
		mContext = context;
		mLocalValue = new LocalValue(context);
		mJsonBean = new JsonBean();
		mGlobalData = GlobalData.getInstance();
	}
	
	/**
	 * 尝试检测更新
	 */
	public void tryCheckUpdate() {
		long last_check_time = mLocalValue.getLastCheckUpdateTime();
		long current_time = System.currentTimeMillis();
		if(current_time - last_check_time >= PROTECT_TIME) {
			// The time is stored before the check starts, so the next attempt waits the full
			// PROTECT_TIME however this run turns out.
			mLocalValue.setLastCheckUpdateTime(current_time);
			checkUpdate();
		}
	}
	
	/**
	 * 检测更新
	 */
	public void checkUpdate() {
		Vector<InstallAppInfo>  userapps = getUserAppInfos();
		mIndex = 0;
		mSize = userapps.size();
		mUserAppInfos = userapps;
		// Clears results from an earlier run so GlobalData holds only this run's updates.
		mGlobalData.clearUpdateInfos();
		// With no user apps, no request is made and endNet runs at once.
		if (mSize > 0) {
			mNetUpdate.execute();
		} else {
			endNet();
		}
	}
	
	/**
	 * Only logs whether any updates were gathered. It is reached when there are no apps or after
	 * onEnd finds mIndex has reached mSize.
	 */
	private void endNet() {
		Vector<UpdateInfo> updateInfos = mGlobalData.getUpdateInfos();
		if(updateInfos.size() == 0) {
			// 没有更新
			Log.d(TAG, "没有内容需要更新");
		} else {
			// 有内容需要更新
			Log.d(TAG, "有内容需要更新");
		}
	}
	
	/**
	 * One instance serves every app, and onEnd calls execute on it again to start the next app's
	 * request.
	 */
	private NetCase mNetUpdate = new NetCase() {
		
		@Override
		public void onStart() {
		}
		
		@Override
		public void onNoData() {
		}
		
		@Override
		public void onFaild() {
		}
		
		@Override
		public void onExplain(String data) {
			UpdateWebInfo updateWebInfo = mJsonBean.getUpdateWebInfo(data);
			// Only a reply parsed to a non-null object with isupdate equal to "1" adds an entry,
			// and any other reply leaves the app out.
			if (updateWebInfo != null && updateWebInfo.getIsupdate().equals("1")) {
				InstallAppInfo installAppInfo = mUserAppInfos.get(mIndex);
				// Combines the server's new version name and apk url with the local app's name,
				// icon, package name and installed version.
				UpdateInfo updateInfo = new UpdateInfo();
				updateInfo.setGameName(installAppInfo.getName());
				Drawable db = installAppInfo.getIcon();
				if(db == null) {
					System.out.println("1111111111111111");
				} else {
					System.out.println("222222222222222222");
				}
				updateInfo.setIcon(installAppInfo.getIcon());
				updateInfo.setNewApkUrl(updateWebInfo.getApkurl());
				updateInfo.setNewVersionName(updateWebInfo.getVersion());
				updateInfo.setPackageName(installAppInfo.getPackageName());
				updateInfo.setVersionCode(installAppInfo.getVersionCode());
				updateInfo.setVersionName(installAppInfo.getVersionName());
				mGlobalData.addUpdateInfo(updateInfo);
			}
		}
		
		@Override
		public void onError() {
		}
		
		@Override
		public void onEnd() {
			// For example, with 3 apps, successive ends bring mIndex to 1, then 2, then 3, and the
			// third end calls endNet instead of another request.
			mIndex++;
			if (mIndex < mSize) {
				mNetUpdate.execute();
			} else if (mIndex >= mSize) {
				endNet();
			}
		}
		
		@Override
		public RequestPack getRequestPack() {
			// Sends the current app's package name and installed version name under the keys
			// packname and version.
			InstallAppInfo installAppInfo = mUserAppInfos.get(mIndex);
			RequestPack requestPack = new RequestPack("GameUpdate");
			requestPack.addDatasItem("packname", installAppInfo.getPackageName());
			requestPack.addDatasItem("version", installAppInfo.getVersionName());
			return requestPack;
		}
	};

	private Vector<InstallAppInfo> getUserAppInfos() {
		InstallAppManager installAppManager = InstallAppManager.getInstance(mContext);
		// Rescans before reading, so each check uses the apps installed at that moment.
		installAppManager.scanInstallApps();
		return installAppManager.getUserAppInfos();
	}

}
