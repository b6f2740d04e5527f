/*
 * Holds one app's detail record and also serves as a download task. The DownloadTask2 overrides at
 * the end give the downloader apkurl as the source, the shared APK directory, a file name built
 * from game_no, game_no as the task flag, and the name and logo for display.
 * JsonBean.toAppDetailItem fills the record, calling setData_url before setImgs so each image name
 * gets its prefix.
 */
package com.altenor.game.market.bean;

import com.altenor.game.market.data.GlobalData;
import com.zalvotec.mlike.downloader.DownloadTask2;

public class AppDetailItem extends DownloadTask2 {
	private String game_no;
	private String game_name;
	private String level;
	private String downnum;
	private String filesize;
	private String game_logo;
	private String data_url;
	private String imgs;
	private String introduce;
	private String game_tag;
	private String apkurl;
	/**
	 * Full image URLs built by setImgs; stays null until setImgs receives a non-null string.
	 */
	private String[] imgArray;
	private String filename;

	public String getGame_no() {
		return game_no;
	}

	public void setGame_no(String game_no) {
		this.game_no = game_no;
	}

	public String getData_url() {
		return data_url;
	}

	public void setData_url(String data_url) {
		this.data_url = data_url;
	}

	public String getGame_name() {
		return game_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getDownnum() {
		return downnum;
	}

	public void setDownnum(String downnum) {
		this.downnum = downnum;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getGame_logo() {
		return game_logo;
	}

	public void setGame_logo(String game_logo) {
		this.game_logo = game_logo;
	}

	public String getImgs() {
		return imgs;
	}

	/**
	 * Splits the comma list and puts data_url in front of each name, so data_url must already be
	 * set. With data_url "d/" and imgs "a.jpg,b.jpg", imgArray becomes "d/a.jpg","d/b.jpg". A null
	 * argument leaves both imgs and imgArray as they were.
	 */
	public void setImgs(String imgs) {
		if (imgs != null) {
			imgArray = imgs.split(",");
			if (imgArray != null) {
				for (int i = 0; i < imgArray.length; i++) {
					String picName = imgArray[i];
					String url = data_url + picName;
					imgArray[i] = url;
				}
			}
			this.imgs = imgs;
		}
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getGame_tag() {
		return game_tag;
	}

	public void setGame_tag(String game_tag) {
		this.game_tag = game_tag;
	}

	public String getApkurl() {
		return apkurl;
	}

	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}

	public String[] getImgArray() {
		return imgArray;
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
		// The name is built once and cached, so a game_no set after the first call does not change
		// it; game_no "42" gives "42.apk".
		if (filename != null) {
			return filename;
		} else {
			filename = game_no + ".apk";
			return filename;
		}
	}

	@Override
	public String getFlag() {
		return game_no;
	}

	@Override
	public String getTaskName() {
		return game_name;
	}

	@Override
	public String getGameIcon() {
		return getGame_logo();
	}
}
