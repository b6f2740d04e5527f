/*
 * Holds a logo entry as four strings, title, images, url and isType, which this class only lets
 * callers set.
 */
package com.altenor.game.market.bean;

public class LogoInfo {
	private String title;
	private String images;
	private String url;
	private String isType;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setIsType(String isType) {
		this.isType = isType;
	}

}
