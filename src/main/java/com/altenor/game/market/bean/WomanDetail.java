/*
 * Holds one detail entry as three strings, title, img_list and imgurl, each with a getter and a
 * setter and with no parsing or checks.
 */
package com.altenor.game.market.bean;

public class WomanDetail {
	private String title;
	private String img_list;
	private String imgurl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg_list() {
		return img_list;
	}

	public void setImg_list(String img_list) {
		this.img_list = img_list;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

}
