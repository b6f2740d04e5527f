/*
 * Holds one entry of six strings: title, cover_img, intro, news_id, add_time and url. Each but
 * add_time can be read back; add_time has only a setter, so this class never returns it.
 */
package com.altenor.game.market.bean;

public class ZixunItem {
	private String title;
	private String cover_img;
	private String intro;
	private String news_id;
	private String add_time;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover_img() {
		return cover_img;
	}

	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getNews_id() {
		return news_id;
	}

	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
