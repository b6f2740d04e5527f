/*
 * Describes a subcategory with a display name and an int tag id. Both stay unset (null and 0)
 * until their setters run; LargeClassItem collects these.
 */
package com.altenor.game.market.bean;

public class SmallClassItem {
	private String smallName;
	private int smallTagId;
	public String getSmallName() {
		return smallName;
	}
	public void setSmallName(String smallName) {
		this.smallName = smallName;
	}
	public int getSmallTagId() {
		return smallTagId;
	}
	public void setSmallTagId(int smallTagId) {
		this.smallTagId = smallTagId;
	}
	
}
