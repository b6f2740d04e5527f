/*
 * Splits the packages installed on the device into system apps and user apps. scanInstallApps
 * empties both lists and then queries the PackageManager. Packages with FLAG_SYSTEM set go to the
 * system list and all others go to the user list. Call scanInstallApps before reading
 * getUserAppInfos, which returns an empty list until a scan runs.
 */
package com.altenor.game.market.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.altenor.game.market.bean.InstallAppInfo;

import java.util.List;
import java.util.Vector;

public class InstallAppManager {
	public static InstallAppManager sInstallAppManager = null;
	
	private Context mContext;
	private Vector<InstallAppInfo> mSystemAppInfos;
	private Vector<InstallAppInfo> mUserAppInfos;
	
	/**
	 * Only the first caller's Context is kept; a Context passed on later calls is ignored.
	 */
	public static InstallAppManager getInstance(Context context) {
		if (sInstallAppManager == null) {
			sInstallAppManager = new InstallAppManager(context);
		}
		
		return sInstallAppManager;
	}
	
	private InstallAppManager(Context context) {
		this.mContext = context;
		mSystemAppInfos = new Vector<InstallAppInfo>();
		mUserAppInfos = new Vector<InstallAppInfo>();
	}
	
	
	public void scanInstallApps() {
		if (mSystemAppInfos.size() > 0) {
			mSystemAppInfos.removeAllElements();
		}
		
		if (mUserAppInfos.size() > 0) {
			mUserAppInfos.removeAllElements();
		}
		
		List<PackageInfo> packageInfos = mContext.getPackageManager()
				.getInstalledPackages(0);
		for (PackageInfo packageInfo : packageInfos) {
			InstallAppInfo installAppInfo = new InstallAppInfo();
			
			// Each entry is added to its list before its fields are filled, which works because
			// the list holds the same object. versionCode becomes a string by concatenation, so 12
			// becomes "12".
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				mSystemAppInfos.add(installAppInfo);
			} else {
				mUserAppInfos.add(installAppInfo);
			}
			
			installAppInfo.setPackageName(packageInfo.packageName);
			installAppInfo.setName(packageInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString());
			installAppInfo.setVersionCode(packageInfo.versionCode + "");
			installAppInfo.setVersionName(packageInfo.versionName);
			installAppInfo.setIcon(packageInfo.applicationInfo.loadIcon(mContext.getPackageManager()));
		}
	}
	
	public Vector<InstallAppInfo> getUserAppInfos() {
		return mUserAppInfos;
	}
}
