/*
 * Holds one game's listing details and acts as a download task by overriding the DownloadTask2
 * accessors. The static factory reads a JSONObject, fills the fields through the setters, and
 * returns the object, or null if a required key fails. The game number identifies the download: it
 * is the flag, and with ".apk" added it is the file name in GlobalData.APK_DOWNLOAD_PATH.
 */
package com.altenor.game.market.bean;

import com.altenor.game.market.data.GlobalData;
import com.zalvotec.mlike.downloader.DownloadTask2;

import org.json.JSONObject;

/**
 * App基本信息及下载任务
 */
public class AppInfo extends DownloadTask2 {
	private String gameNO; // 游戏编号
	private String gameName; // 游戏名称
	private int level; // 游戏星级
	private String downNum; // 下载人数
	private String fileSize; // 文件大小
	private String gameIconUrl;// 游戏ICON下载地址
	private String title; // 标题
	private String extendImgUrl;
	private int pages; // 游戏详情页面的页数
	private String apkurl;// apk文件下载地址
	
	/**
	 * Built on the first getFileName call and never rebuilt, so a later setGameNO does not change
	 * the download file name.
	 */
	private String filename;
	
	public String getApkurl() {
		return apkurl;
	}
	public void setApkurl(String url) {
		this.apkurl = url;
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
	 * The suffix check is case-sensitive: "a/b.png" is kept, while "a/b.PNG", "a/b.gif" or the
	 * empty string store null.
	 */
	public void setExtendImgUrl(String extendImgUrl) {
		// 只接受png/jpg图片地址
		if(extendImgUrl.endsWith(".png") || extendImgUrl.endsWith(".jpg"))
			this.extendImgUrl = extendImgUrl;
		else this.extendImgUrl = null;
	}
	public int getPages() {
		return pages;
	}
	public void setPages(int pages) {
		this.pages = pages;
	}
	public AppInfo() {
		
	}
	/**
	 * Keys game_no, game_name, level, downnum, game_logo, title, apkurl and pages are required; if
	 * any of them throws, the outer catch logs it and null is returned, so callers must check for
	 * null.
	 */
	public static AppInfo getAppInfoFromJsonObject(JSONObject gamesInfoSigleObject) {
		AppInfo appInfo = null;
		try {
			String gameNO = gamesInfoSigleObject.getString("game_no");
			String gameName = gamesInfoSigleObject.getString("game_name");
			int level = gamesInfoSigleObject.getInt("level");
			String downNum = gamesInfoSigleObject.getString("downnum");
			// filesize is optional; if it is missing, the inner catch logs it and the empty
			// default is kept.
			String fileSize = "";
			
			try
			{
				fileSize = gamesInfoSigleObject.getString("filesize");
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
			String gameIconUrl = gamesInfoSigleObject.getString("game_logo");
			String title = gamesInfoSigleObject.getString("title");
			String apkurl = gamesInfoSigleObject.getString("apkurl");
			// extend_img is optional; its empty default fails the suffix check in setExtendImgUrl,
			// which leaves the field null.
			String extendImgUrl = "";
			try{
				extendImgUrl = gamesInfoSigleObject.getString("extend_img");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			int pages = gamesInfoSigleObject.getInt("pages");
			// Created only after every required key has been read, so a failure never returns a
			// half-filled object.
			appInfo = new AppInfo();
			appInfo.setApkurl(apkurl);
			appInfo.setGameNO(gameNO);
			appInfo.setGameName(gameName);
			appInfo.setLevel(level);
			appInfo.setDownNum(downNum);
			appInfo.setFileSize(fileSize);
			appInfo.setGameIconUrl(gameIconUrl);
			appInfo.setTitle(title);
			appInfo.setExtendImgUrl(extendImgUrl);
			appInfo.setPages(pages);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return appInfo;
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
		// 文件名由游戏编号生成并缓存
		return filename != null ? filename : (filename = gameNO + ".apk");
	}
	/**
	 * Uses the same value as the file name stem; for example, game_no "1024" gives flag "1024" and
	 * file "1024.apk".
	 */
	@Override
	public String getFlag() {
		return gameNO;
	}
	@Override
	public String getTaskName() {
		return gameName;
	}
	@Override
	public String getGameIcon() {
		return gameIconUrl;
	}

}
