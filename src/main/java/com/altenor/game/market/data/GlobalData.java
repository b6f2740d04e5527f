/*
 * Keeps the app's shared in-memory state in one lazily created instance, together with constants
 * for the server address, command names, storage paths and result codes. The state covers
 * per-screen lists of fetched items, banner and image lists, keyword and category data, pending
 * update records, the letter index and badge counters. Callers get the instance through
 * getInstance, append pages with the add methods and read through getters that return the live
 * Vector. A change made through a returned Vector is therefore seen by every holder of it. The
 * clear methods differ: some empty the Vector in place, while others replace the field with a new
 * Vector.
 */
package com.altenor.game.market.data;

import android.os.Environment;

import com.altenor.game.market.bean.FirstRechargeItem;
import com.altenor.game.market.bean.ImageLinkItem;
import com.altenor.game.market.bean.KeywordItem;
import com.altenor.game.market.bean.LargeClassItem;
import com.altenor.game.market.bean.LetterItem;
import com.altenor.game.market.bean.ListItem;
import com.altenor.game.market.bean.RedPoint;
import com.altenor.game.market.bean.UpdateInfo;
import com.altenor.game.market.bean.WomanItem;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

public class GlobalData {
	/** The market server; the system property market.server points it elsewhere. */
	public static final String SERVER_URL = System.getProperty("market.server",
			"http://apks.market.example/AppInterface");
	
	public static final String COMMOND_SPECIALREMM = "SpecialRemm";
	public static final String COMMOND_GETCLASSIFYTAG = "GetClassifyTag";
	public static final String COMMOND_REMMEDCLASSIFY = "RemmedClassify";
	public static final String COMMOND_SERACHGAME = "SerachGame";
	public static final String COMMOND_GAMESERACHREM = "GameSerachRem";
	public static final String COMMOND_BEAUTYIMAGE = "BeautyImage";
	public static final String COMMOND_BEAUTYDETAIL = "BeautyDetail";
	public static final String COMMOND_NEWSHEADER = "NewsHeader";
	public static final String COMMOND_NEWSDETAIL = "NewsDetail";
	public static final String COMMOND_NEWSMORELIST = "NewsMoreList";
	public static final String COMMOND_GEAPPDETAILS = "GeAppDetails";
	public static final String COMMOND_SERACHFIRSTCHARGE = "SerachFirstCharge";
	public static final String COMMOND_GETBOUTIQUE = "GetBoutique";
	public static final String COMMOND_GETCOMMENTLIST = "GetCommentList";
	public static final String COMMOND_APPCOMMENT = "AppComment";
	public static final String COMMOND_APPADS = "AppAds";
	public static final String COMMOND_GETUSERNUMBER = "GetUserNumber";
	public static final String COMMOND_GAMEUPDATE = "GameUpdate";
	
	/**
	 * Read once when the class is initialized, so every path below is fixed from then on, even if
	 * the storage location later changes.
	 */
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String USBTOOL_CACHE = "usbtool_cache";
	public static final String APK_DOWNLOAD_DIR_NAME = "apk_download";
	public static final String IMAGE_CACHE_DIR_NAME = "image_cache";
	public static final String SYD_MARKET_DIR_NAME = "syd_market";
	
	/**
	 * Worked example: if external storage is /sdcard, this is /sdcard/syd_market, and
	 * APK_DOWNLOAD_PATH becomes /sdcard/syd_market/apk_download.
	 */
	public static final String SYD_MARKET_PATH = SDCARD_PATH + File.separator + SYD_MARKET_DIR_NAME;
	public static final String APK_DOWNLOAD_PATH = SYD_MARKET_PATH + File.separator + APK_DOWNLOAD_DIR_NAME;
	public static final String IMAGE_CACHE_PATH = SYD_MARKET_PATH + File.separator + IMAGE_CACHE_DIR_NAME;
	public static final String USBTOOL_CACHE_PATH = SYD_MARKET_PATH + File.separator + USBTOOL_CACHE;
	
	
	/**
	 * ResponseUnpack.getResult returns RESULT_FAILD when RESULT cannot be read, so
	 * that code also covers a response that could not be parsed.
	 */
	public static final int RESULT_SUCUSS  			= 0x00; // 成功
	public static final int RESULT_FAILD			= 0x01; // 请求错误/异常
	public static final int RESULT_INVAID_COMMAND	= 0x02; // 无效的命令
	public static final int RESULT_DATA_NULL		= 0x03; // 数据为空
	public static final int RESULT_DATA_INEXSIT		= 0x04; // 数据不存在
	public static final int RESULT_UNLAWFUL_ARG		= 0x05; // 非法参数
	public static final int RESULT_CLIENT_LOW		= 0x06; // 客户端版本过低
	public static final int RESULT_LOGIN_TIMEOUT	= 0x07; // 登录超时
	public static final int RESULT_FLAG_INEXSIT		= 0x08; // 缺少flag参数，flag错误
	public static final int RESULT_DEVICE_INEXSIT	= 0x09; // 设备ID不存在
	public static final int RESULT_APP_INEXSIT		= 0x0A; // APPID不存在
	public static final int RESULT_LOGS_ERROR		= 0x0B; // 记录日志失败
	
	
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static GlobalData sGlobalData = null;
	
	/**
	 * These lists grow by appending each fetched page. Their clear methods replace the field
	 * rather than empty it.
	 */
	private Vector<ListItem> mHomeAppInfos = null;
	private Vector<ListItem> mSearchAppInfos = null;
	private Vector<ListItem> mClassesAppInfos = null;
	private Vector<ListItem> mHotAppInfos = null;
	private Vector<ListItem> mAlbumAppInfos = null;
	private Vector<ListItem> mAdsListItems = null;
	
	/**
	 * Filled with 24 labels by initLetterItems from the constructor.
	 */
	private Vector<LetterItem> mLetterItems = null;
	
	private Vector<ImageLinkItem> mHomeBannerItems = null;
	private Vector<ImageLinkItem> mKandianBannerItems = null;
	private Vector<ImageLinkItem> mImageClassesItems = null;
	private Vector<ImageLinkItem> mLookPplItems = null;
	
	private Vector<KeywordItem> mClassesKeywordItems;
	private Vector<FirstRechargeItem> mFirstRechargeItems;
	private Vector<WomanItem> mWomanItems;
	/**
	 * For each badge Vector, its size is the badge count and the elements carry no data.
	 */
	private Vector<RedPoint> mDownloadingPointots;
	private Vector<RedPoint> mCompletePoints;
	private Vector<RedPoint> mUpdatePoints;
	private Vector<UpdateInfo> mUpdateInfos;
	
	/**
	 * Neither of these two fields is set by the constructor, so both getters return null until
	 * their setters run. The setters store the caller's own object, not a copy.
	 */
	private Vector<LargeClassItem> mLargeClassItems;
	HashMap<String, Vector<KeywordItem>> mLargeClasses;
	
	/**
	 * The first call creates the instance and fills the letter index; every later call returns
	 * that same object.
	 */
	public static GlobalData getInstance() {
		if (sGlobalData == null) {
			sGlobalData = new GlobalData();
		}
		return sGlobalData;
	}
	
	/**
	 * The letter Vector must exist before initLetterItems runs, because that method adds to it
	 * directly.
	 */
	private GlobalData() {
		mHomeAppInfos = new Vector<ListItem>();
		mSearchAppInfos = new Vector<ListItem>();
		mClassesAppInfos = new Vector<ListItem>();
		mHotAppInfos = new Vector<ListItem>();
		mAlbumAppInfos = new Vector<ListItem>();
		mAdsListItems = new Vector<ListItem>();
		
		mHomeBannerItems = new Vector<ImageLinkItem>();
		mLookPplItems = new Vector<ImageLinkItem>();
		mKandianBannerItems = new Vector<ImageLinkItem>();
		mImageClassesItems = new Vector<ImageLinkItem>();
		mLetterItems = new Vector<LetterItem>();
		mClassesKeywordItems = new Vector<KeywordItem>();
		mFirstRechargeItems = new Vector<FirstRechargeItem>();
		mWomanItems = new Vector<WomanItem>();
		mDownloadingPointots = new Vector<RedPoint>();
		mCompletePoints = new Vector<RedPoint>();
		mUpdatePoints = new Vector<RedPoint>();
		mUpdateInfos = new Vector<UpdateInfo>();
		
		initLetterItems();
	}
	
	public void addUpdateInfo(UpdateInfo updateInfo) {
		mUpdateInfos.add(updateInfo);
	}
	
	public void clearUpdateInfos() {
		mUpdateInfos.removeAllElements();
	}
	
	public Vector<UpdateInfo> getUpdateInfos() {
		return mUpdateInfos;
	}
	
	/**
	 * The loop scans the whole list and keeps the last entry whose package name matches, so only
	 * that one entry is removed when duplicates exist. No match leaves the list unchanged. A null
	 * packageName throws NullPointerException once the list holds at least one entry.
	 */
	public void removeUpdateInfo(String packageName) {
		UpdateInfo removeInfo = null;
		for (UpdateInfo updateInfo : mUpdateInfos) {
			if (packageName.equals(updateInfo.getPackageName())) {
				removeInfo = updateInfo;
			}
		}
		if (removeInfo != null) {
			mUpdateInfos.remove(removeInfo);
		}
	}
	
	/**
	 * Lowers the count by one but never below zero. Example: a size of 2 goes to 1, then 0, and
	 * further calls leave it at 0.
	 */
	public void removeOneDownloadingPoint() {
		if (mDownloadingPointots.size() > 0) {
			mDownloadingPointots.remove(0);
		}
	}
	
	public void removeOneCompletePoint() {
		if (mCompletePoints.size() > 0) {
			mCompletePoints.remove(0);
		}
	}
	
	public void removeOneUpdatePoint() {
		if (mUpdatePoints.size() > 0) {
			mUpdatePoints.remove(0);
		}
	}
	
	public void addDownloadingPoint(RedPoint redPoint) {
		mDownloadingPointots.add(redPoint);
	}
	
	public void addCompletePoint(RedPoint redPoint) {
		mCompletePoints.add(redPoint);
	}
	
	public void addUpdatePoint(RedPoint redPoint) {
		mUpdatePoints.add(redPoint);
	}
	
	public Vector<RedPoint> getDownloadingPoints() {
		return mDownloadingPointots;
	}
	
	public Vector<RedPoint> getCompletePoints() {
		return mCompletePoints;
	}
	
	public Vector<RedPoint> getUpdatePoints() {
		return mUpdatePoints;
	}
	
	/**
	 * Appends to the existing ads instead of replacing them, so calling this twice with the same
	 * page lists those ads twice.
	 */
	public void addAdsListItems(Vector<ListItem> adsListItems) {
		mAdsListItems.addAll(adsListItems);
	}
	
	public Vector<ListItem> getAdsListItems() {
		return mAdsListItems;
	}
	
	public void setLargeClassItems(Vector<LargeClassItem> largeClassItems) {
		mLargeClassItems = largeClassItems;
	}
	
	public Vector<LargeClassItem> getLargeClassItems() {
		return mLargeClassItems;
	}
	
	public void setLargeClasses(HashMap<String, Vector<KeywordItem>> largeClasses) {
		this.mLargeClasses = largeClasses;
	}
	
	public HashMap<String, Vector<KeywordItem>> getLargeClasses() {
		return this.mLargeClasses;
	}
	
	public Vector<KeywordItem> getClassesKeywordItems() {
		return mClassesKeywordItems;
	}
	
	/**
	 * The size is printed before the assignment, so a null argument throws here and the old list
	 * is kept.
	 */
	public void setClassesKeywordItems(Vector<KeywordItem> classesKeywordItems) {
		System.out.println("classeskeyworditem size is " + classesKeywordItems.size());
		mClassesKeywordItems = classesKeywordItems;
	}
	
	public void addImageClassItems(Vector<ImageLinkItem> imageClassItems) {
		mImageClassesItems.addAll(imageClassItems);
	}
	
	public Vector<ImageLinkItem> getImageClassesItems() {
		return mImageClassesItems;
	}
	
	public void addLookPplItems(Vector<ImageLinkItem> lookPplItems) {
		mLookPplItems.addAll(lookPplItems);
	}
	
	public Vector<ImageLinkItem> getLookPplItems() {
		return mLookPplItems;
	}
	
	/**
	 * Replaces the previous banners rather than appending. Unlike addKandianBannerItems, it clears
	 * first.
	 */
	public void addHomeBannerItems(Vector<ImageLinkItem> bannerItems) {
		clearHomeBannerItems();
		mHomeBannerItems.addAll(bannerItems);
	}
	
	public void clearHomeBannerItems() {
		// The isEmpty check only skips a call on an already empty list; the result is the same
		// without it.
		if (!mHomeBannerItems.isEmpty()) {
			mHomeBannerItems.removeAllElements();
		}	
	}
	
	public void clearKandianBannerItems() {
		if (!mKandianBannerItems.isEmpty()) {
			mKandianBannerItems.removeAllElements();
		}
	}
	
	/**
	 * Appends without clearing, so a caller that wants to replace the banners must call
	 * clearKandianBannerItems first.
	 */
	public void addKandianBannerItems(Vector<ImageLinkItem> bannerItems) {
		mKandianBannerItems.addAll(bannerItems);
	}
	
	public Vector<ImageLinkItem> getHomeBannerItems() {
		return mHomeBannerItems;
	}
	
	public Vector<ImageLinkItem> getKandianBannerItems() {
		return mKandianBannerItems;
	}
	
	public Vector<LetterItem> getLetterItems() {
		return mLetterItems;
	}

	/**
	 * Builds 24 entries: index 0 is "热", then A to Z without I, O and U (23 letters). The method
	 * is public, so a second call appends another 24 entries after the first set.
	 */
	public void initLetterItems() {
		for(int i = 0; i < 24; i++) {
			LetterItem letterItem = new LetterItem();
			mLetterItems.add(letterItem);
			// The item is already in the Vector before its label is set. That works because the
			// Vector holds the same object reference.
			switch (i) {
			case 0:
				letterItem.setFisrtChar("热");
				break;
			case 1:
				letterItem.setFisrtChar("A");
				break;
			case 2:
				letterItem.setFisrtChar("B");
				break;
			case 3:
				letterItem.setFisrtChar("C");
				break;
			case 4:
				letterItem.setFisrtChar("D");
				break;
			case 5:
				letterItem.setFisrtChar("E");
				break;
			case 6:
				letterItem.setFisrtChar("F");
				break;
			case 7:
				letterItem.setFisrtChar("G");
				break;
			case 8:
				letterItem.setFisrtChar("H");
				break;
			case 9:
				letterItem.setFisrtChar("J");
				break;
			case 10:
				letterItem.setFisrtChar("K");
				break;
			case 11:
				letterItem.setFisrtChar("L");
				break;
			case 12:
				letterItem.setFisrtChar("M");
				break;
			case 13:
				letterItem.setFisrtChar("N");
				break;
			case 14:
				letterItem.setFisrtChar("P");
				break;
			case 15:
				letterItem.setFisrtChar("Q");
				break;
			case 16:
				letterItem.setFisrtChar("R");
				break;
			case 17:
				letterItem.setFisrtChar("S");
				break;
			case 18:
				letterItem.setFisrtChar("T");
				break;
			case 19:
				letterItem.setFisrtChar("V");
				break;
			case 20:
				letterItem.setFisrtChar("W");
				break;
			case 21:
				letterItem.setFisrtChar("X");
				break;
			case 22:
				letterItem.setFisrtChar("Y");
				break;
			case 23:
				letterItem.setFisrtChar("Z");
				break;
			}
		}
	}
	
	/**
	 * Appends a page of results. Loading page 2 after page 1 leaves both pages in order in one
	 * list.
	 */
	public void addHomeAppInfos(Vector<ListItem> appInfos) {
		mHomeAppInfos.addAll(appInfos);
	}
	
	public void addSearchAppInfos(Vector<ListItem> appinfos) {
		mSearchAppInfos.addAll(appinfos);
	}
	
	public void addClassAppInfos(Vector<ListItem> appinfos) {
		mClassesAppInfos.addAll(appinfos);
	}
	
	public Vector<ListItem> getHomeAppInfos() {
		return mHomeAppInfos;
	}
	
	public Vector<ListItem> getClassAppInfos() {
		return mClassesAppInfos;
	}
	
	public Vector<ListItem> getSearchAppInfos() {
		return mSearchAppInfos;
	}
	
	/**
	 * Replaces the field with a new Vector, so a list obtained earlier from getHomeAppInfos still
	 * holds the old items.
	 */
	public void clearHomeAppsInfos() {
		mHomeAppInfos = new Vector<ListItem>();
	}
	
	public void clearClassAppInfos() {
		mClassesAppInfos = new Vector<ListItem>();
	}
	
	public void clearSearchAppsInfos() {
		mSearchAppInfos = new Vector<ListItem>();
	}
	
	public void addHotAppInfos(Vector<ListItem> appinfos) {
		mHotAppInfos.addAll(appinfos);
	}
	
	public void clearHotAppsInfos() {
		mHotAppInfos = new Vector<ListItem>();
	}
	
	public Vector<ListItem> getHotAppInfos() {
		return mHotAppInfos;
	}
	
	public void addAlbumAppInfos(Vector<ListItem> appinfos) {
		mAlbumAppInfos.addAll(appinfos);
	}
	
	public void clearAlbumAppsInfos() {
		mAlbumAppInfos = new Vector<ListItem>();
	}
	
	public Vector<ListItem> getAlbumAppInfos() {
		return mAlbumAppInfos;
	}
	
	public void addFirstRechargeItems(Vector<FirstRechargeItem> firstRechargeItems) {
		mFirstRechargeItems.addAll(firstRechargeItems);
	}
	
	/**
	 * Empties the Vector in place, so a list obtained earlier from the getter also becomes empty.
	 */
	public void clearFirstRechargeItems() {
		mFirstRechargeItems.removeAllElements();
	}
	
	public Vector<FirstRechargeItem> getFirstRechargeItems() {
		return mFirstRechargeItems;
	}
	
	public void addWomanItems(Vector<WomanItem> womanItems) {
		mWomanItems.addAll(womanItems);
	}
	
	public Vector<WomanItem> getWomanItems() {
		return mWomanItems;
	}
	
	public void clearWomanItems() {
		mWomanItems.removeAllElements();
	}
}
