/*
 * Holds three update strings, isupdate, apkurl and version, each set and read through accessors;
 * all stay unparsed text.
 */
package com.altenor.game.market.bean;

public class UpdateWebInfo {
	private String isupdate;
	private String apkurl;
	private String version;

	public String getIsupdate() {
		return isupdate;
	}

	public void setIsupdate(String isupdate) {
		this.isupdate = isupdate;
	}

	public String getApkurl() {
		return apkurl;
	}

	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
