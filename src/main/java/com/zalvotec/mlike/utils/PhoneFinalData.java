/*
 * Collects device and SIM identifiers once, at construction. Build fields come from Build, the
 * Wi-Fi MAC from WifiManager, and the IMEI, IMSI, line number and SIM serial from
 * TelephonyManager. The telephony values are changed from null to empty strings, so the SIM and
 * carrier methods can call string methods on the IMSI without null checks. The three carrier
 * methods classify the IMSI by the same prefix groups, and each returns its own kind of result.
 */
package com.zalvotec.mlike.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 手机重要数据
 */
public class PhoneFinalData {
	private Context mContext = null ;
	private String mImei = null ; // 内部识别码
	private String mImsi = null ; // 用户识别码
	private String mPhoneNumber = null ;
	private String mSerialNumber = null ;
	private String mAndroidVersion = null ;
	private String mMacAddress = null ;
	private String mManufacturer = null ;
	private String mModelName = null ;
	private String mProductName = null ;
	public PhoneFinalData(Context ctx) {
		mContext = ctx ;
		init() ;
	}
	private void init(){
		mAndroidVersion = Build.VERSION.RELEASE ;
		mManufacturer = Build.MANUFACTURER ;
		mModelName = Build.MODEL ;
		mProductName = Build.PRODUCT ;
		initMacAddress() ;
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		mImei = tm.getDeviceId();// 取出IMEI
		mImsi = tm.getSubscriberId() ;
		mPhoneNumber = tm.getLine1Number() ; 
		mSerialNumber = tm.getSimSerialNumber() ;
		// Turning null into "" lets isHaveSimCard treat an unreported IMSI as no SIM, and it gives
		// the prefix checks a non-null string.
		if(mImei==null) mImei="" ;
		if(mImsi==null) mImsi="" ;
		if(mPhoneNumber == null) mPhoneNumber ="";
		if(mSerialNumber == null) mSerialNumber = "" ;
	}
	
	private void initMacAddress(){
		WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo() ;
		// Unlike the telephony values, the MAC is stored exactly as returned, with no empty-string
		// replacement.
		mMacAddress = info.getMacAddress();
	}
	public boolean isHaveSimCard(){
		boolean flag = false;
		// An empty IMSI means none was reported, and here that counts as no SIM card.
		if(!mImsi.equals("")){
			flag = true ;
		}else{
			flag= false ;
		}
		return flag ;
	}
	
	public String getProviderName(){
		// Returns null when the IMSI matches none of the listed prefixes, which includes an empty
		// IMSI.
		String name = null ;
		if (mImsi.startsWith("46000") || mImsi.startsWith("46002") || mImsi.startsWith("46007")) {
			name = "CMCC";           // 中国移动
		} else if (mImsi.startsWith("46001") || mImsi.startsWith("46006")) {
			name = "CUCC";       // 中国联通
		} else if (mImsi.startsWith("46003")||mImsi.startsWith("46005")) {
			name = "CTCC";       // 中国电信
		}else if (mImsi.startsWith("46020")) {
			name = "TIETONG";// 铁通
		}
		return name ;
	}
	/**
	 * 运行商类别 int
	 * @return
	 */
	public int getProviderType(){
		// This method has no branch for the "46020" prefix, so that prefix gives 0, the same as
		// any unmatched IMSI.
		int type = 0 ;
		if (mImsi.startsWith("46000") || mImsi.startsWith("46002") || mImsi.startsWith("46007")) {
			type = 1 ;       // 中国移动
		} else if (mImsi.startsWith("46001") || mImsi.startsWith("46006")) {
			type = 2 ;   // 中国联通
		} else if (mImsi.startsWith("46003")||mImsi.startsWith("46005")) {
			type = 3;       // 中国电信
		}
		return type ;
	}
	/**
	 * 运行商类别 中文注解
	 * @return
	 */
	public String getProviderByChinese(){
		// Uses the same prefix groups as getProviderName, except that the "46020" branch returns
		// 未知 rather than a carrier name, and an unmatched IMSI gives null.
		String name = null ;
		if (mImsi.startsWith("46000") || mImsi.startsWith("46002") || mImsi.startsWith("46007")) {
			name = "移动";           // 中国移动
		} else if (mImsi.startsWith("46001") || mImsi.startsWith("46006")) {
			name = "联通";       // 中国联通
		} else if (mImsi.startsWith("46003")||mImsi.startsWith("46005")) {
			name = "电信";       // 中国电信
		}else if (mImsi.startsWith("46020")) {
			name = "未知";// 铁通
		}
		return name ;
	}
	
	public String getSerialNumber(){
		return mSerialNumber ;
		
	}
	public String getImei(){
		return mImei ;
	}
	public String getImsi(){
		return mImsi ;
	}
	public String getPhoneNumber(){
		return mPhoneNumber ;
	}
	
	public String getAndroidVersion() {
		return mAndroidVersion;
	}
	public String getMacAdress(){
		return mMacAddress;
	}
	
	public String getManufacturer() {
		return mManufacturer;
	}
	public String getModel() {
		return mModelName;
	}
}
