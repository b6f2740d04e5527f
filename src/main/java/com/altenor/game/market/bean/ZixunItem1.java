/*
 * Holds a shorter entry of four strings, title, new_id, flag and url, each with a getter and a
 * setter; the id field here is new_id, not news_id as in ZixunItem.
 */
package com.altenor.game.market.bean;

public class ZixunItem1 {
	private String title;
	private String new_id;
	private String flag;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNew_id() {
		return new_id;
	}

	public void setNew_id(String new_id) {
		this.new_id = new_id;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
