/*
 * Holds one game from a list response and also serves as a download task and a ListItem.
 * JsonBean.getAppListItems fills it through the setters. The DownloadTask2 overrides then give the
 * downloader apkurl as the source, the shared APK directory, a file name keyed on the package
 * name, and the game name and icon URL for display. Unlike AppDetailItem, the task flag is the
 * package name rather than the game number.
 */
package com.altenor.game.market.bean;

import com.altenor.game.market.data.GlobalData;
import com.zalvotec.mlike.downloader.DownloadTask2;

public class GameListItem extends DownloadTask2 implements ListItem {
	private String gameNO;
	private String gameName;
	private int level;
	private String downNum;
	private String fileSize;
	private String gameIconUrl;
	private String title;
	private String extendImgUrl;
	private int pages;
	private String apkurl;
	private String filename;
	/**
	 * Used as the download flag and, through it, as the base of the APK file name.
	 */
	private String packageName;

	// Prints every field to stdout; the returned string is always empty
	@Override
	public String toString() {
		System.out.println("gameNO is " + gameNO);
		System.out.println("gameName is " + gameName);
		System.out.println("level is " + level);
		System.out.println("downNum is " + downNum);
		System.out.println("fileSize is " + fileSize);
		System.out.println("gameIconUrl is " + gameIconUrl);
		System.out.println("title is " + title);
		System.out.println("extendImgUrl is " + extendImgUrl);
		System.out.println("pages is " + pages);
		System.out.println("apkurl is " + apkurl);
		System.out.println("filename is " + filename);
		System.out.println("packageName is " + packageName);
		return "";
	}
	
	
	public void setPackageName(String packageName){
		this.packageName = packageName;
	}
	
	public String getPackageName(){
		return packageName;
	}

	public String getApkurl() {
		return apkurl;
	}

	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}

	public String getGameNO() {
		return gameNO;
	}

	public void setGameNO(String gameNO) {
		this.gameNO = gameNO;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getDownNum() {
		return downNum;
	}

	public void setDownNum(String downNum) {
		this.downNum = downNum;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getGameIconUrl() {
		return gameIconUrl;
	}

	public void setGameIconUrl(String gameIconUrl) {
		this.gameIconUrl = gameIconUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getExtendImgUrl() {
		return extendImgUrl;
	}

	/**
	 * Keeps only names ending in ".png" or ".jpg" and stores null otherwise. "a.jpg" is kept,
	 * while "a.gif" becomes null, as does the empty string JsonBean passes for a missing
	 * extend_img. The argument must be non-null because endsWith is called on it directly.
	 */
	public void setExtendImgUrl(String extendImgUrl) {
		if (extendImgUrl.endsWith(".png") || extendImgUrl.endsWith(".jpg")) {
			this.extendImgUrl = extendImgUrl;
		} else {
			this.extendImgUrl = null;
		}
	}

	public int getPages() {
		return pages;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	@Override
	public String getUrl() {
		return apkurl;
	}

	@Override
	public String getDirPath() {
		return GlobalData.APK_DOWNLOAD_PATH;
	}

	@Override
	public String getFileName() {
		if(filename != null){
			return filename;
		}else{
			filename = getFlag()+".apk";
			return filename;
		}
	}

	@Override
	public String getFlag() {
		return packageName;
	}

	@Override
	public String getTaskName() {
		return gameName;
	}

	@Override
	public String getGameIcon() {
		return getGameIconUrl();
	}

}
