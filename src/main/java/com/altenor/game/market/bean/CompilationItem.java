/*
 * Plain holder for one album entry, which JsonBean.getComplations fills with one setter per JSON
 * key of the same name; every value, counts included, is kept as the raw string.
 */
package com.altenor.game.market.bean;

public class CompilationItem {
	private String album_title;
	private String cover_img;
	/**
	 * The app count, like the download count below, arrives as a string, so callers must parse it
	 * before doing arithmetic.
	 */
	private String appnum;
	private String downnum;
	private String title;
	private String album_id;

	public String getAlbum_title() {
		return album_title;
	}

	public void setAlbum_title(String album_title) {
		this.album_title = album_title;
	}

	public String getCover_img() {
		return cover_img;
	}

	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}

	public String getAppnum() {
		return appnum;
	}

	public void setAppnum(String appnum) {
		this.appnum = appnum;
	}

	public String getDownnum() {
		return downnum;
	}

	public void setDownnum(String downnum) {
		this.downnum = downnum;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

}
