/*
 * Pairs an installed app's current version and icon with a newer version's name and apk address,
 * and exposes them through the DownloadTask2 getters: the apk address is the download URL, the
 * game name is the task name, and files go to APK_DOWNLOAD_PATH.
 */
package com.altenor.game.market.bean;

import android.graphics.drawable.Drawable;

import com.altenor.game.market.data.GlobalData;
import com.zalvotec.mlike.downloader.DownloadTask2;

/**
 * An installed app with a newer version on the server; downloading it is the update. Its flag is
 * the package name.
 */
public class UpdateInfo extends DownloadTask2 {
	private String gameName;
	private Drawable icon;
	private String newApkUrl;
	private String newVersionName;
	private String packageName;
	private String versionCode;
	private String versionName;

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setNewApkUrl(String newApkUrl) {
		this.newApkUrl = newApkUrl;
	}

	public String getNewVersionName() {
		return newVersionName;
	}

	public void setNewVersionName(String newVersionName) {
		this.newVersionName = newVersionName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	@Override
	public String getUrl() {
		return newApkUrl;
	}

	@Override
	public String getDirPath() {
		return GlobalData.APK_DOWNLOAD_PATH;
	}

	@Override
	public String getFileName() {
		// One file per package, e.g. com.example.game.apk; a DownloadItem whose flag equals the
		// package name resolves to the same path.
		return packageName + ".apk";
	}

	@Override
	public String getGameIcon() {
		// The icon here is a Drawable, kept in icon and read through getIcon, so this getter
		// returns no icon string.
		return null;
	}

	@Override
	public String getFlag() {
		return packageName;
	}

	@Override
	public String getTaskName() {
		return gameName;
	}

}
