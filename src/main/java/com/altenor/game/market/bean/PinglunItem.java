/*
 * Holds one entry of four strings: userid, content and times have getters and setters, while sub
 * can only be set.
 */
package com.altenor.game.market.bean;

public class PinglunItem {
	private String userid;
	private String content;
	private String times;
	private String sub;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public void setSub(String sub) {
		this.sub = sub;
	}

}
