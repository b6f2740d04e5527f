/*
 * Describes one installed app for display: its label, package name, version code and version name
 * as strings, and its icon as a Drawable.
 */
package com.altenor.game.market.bean;

import android.graphics.drawable.Drawable;

public class InstallAppInfo {
	private String name;
	private String packageName;
	/**
	 * Kept as text, so comparing codes needs parsing first; as strings, "10" sorts before "9".
	 */
	private String versionCode;
	private String versionName;
	private Drawable icon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionCode() {
		return versionCode;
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

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

}
