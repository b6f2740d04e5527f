/*
 * Records the device's installed package names once, split into system and user lists by each
 * application's system flag, and answers membership queries from those lists. The single instance
 * is built on the first getInstance call and is never rescanned, so apps installed or removed
 * afterwards are not reflected.
 */
package com.zalvotec.mlike.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.Vector;

public class PhoneApps {
	private Context mContext = null ;
	private Vector<String> mSystemApps = null ;
	private Vector<String> mUserApps = null ;
	public static PhoneApps sPhoneApps = null ;

	/**
	 * 获取单例引用
	 * @return
	 */
	public static PhoneApps getInstance(Context ctx){
		if(sPhoneApps == null){
			// The first caller's Context is kept for the instance's lifetime, and contexts passed
			// in later calls are ignored.
			sPhoneApps = new PhoneApps(ctx) ;
		}
		return sPhoneApps ;
	}
	
	private PhoneApps(Context ctx){
		mContext = ctx ;
		mSystemApps = new Vector<String>() ;
		mUserApps = new Vector<String>() ;
		scanPhoneApplications() ;
	}
	
	/**
	 * 扫描手机
	 * 获取安装程序包
	 */
	private void scanPhoneApplications(){
		PackageManager pm = mContext.getPackageManager() ;
		List<PackageInfo> packages = pm.getInstalledPackages(0) ;
		for(PackageInfo pack:packages){
			String package_name = pack.packageName ;
			// A package whose application has FLAG_SYSTEM set goes to the system list, and every
			// other package goes to the user list.
			if((pack.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0){
				mSystemApps.add(package_name) ;
			}else{
				mUserApps.add(package_name) ;
			}
		}
	}
	/**
	 * 判断是否是系统应用
	 * @param pack
	 * @return
	 */
	public boolean isSystemApp(String pack){
		boolean flag = false ;
		for(String package_name : mSystemApps){
			if(package_name.equals(pack)){
				flag = true ;
				break ;
			}
		}
		return flag ;
	}
	
	/**
	 * 判断是否是用户应用
	 * @param pack
	 * @return
	 */
	public boolean isUserApp(String pack){
		boolean flag = false ;
		for(String package_name : mUserApps){
			if(package_name.equals(pack)){
				flag = true ;
				break ;
			}
		}
		return flag ;
	}
	
	/**
	 * 判断程序包是否安装
	 * @param packName
	 * @return
	 */
	public boolean isInstallApp(String packName){
		// Searches both lists, so the result equals isSystemApp or isUserApp for the same name.
		boolean flag = false ;
		for(String package_name:mSystemApps){
			if(package_name.equals(packName)){
				flag = true ;
				break ;
			}
		}
		
		for(String package_name:mUserApps){
			if(package_name.equals(packName)){
				flag = true ;
				break ;
			}
		}
		return flag ;
	}
}
