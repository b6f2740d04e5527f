/*
 * Holds one first top-up offer as plain strings, logo, name, url and discount, set and read
 * through accessors; the id can be set, but this class has no getter for it.
 */
package com.altenor.game.market.bean;

public class FirstRechargeItem {
	private String id;
	private String logo;
	private String name;
	private String url;
	private String discount;

	public void setId(String id) {
		this.id = id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

}
