/*
 * Describes one top-level category with a name, an int column id and its subcategories. The
 * constructor creates the empty Vector, so addSmallClassItem works at once. getSmallClassItems
 * returns that same live Vector, not a copy.
 */
package com.altenor.game.market.bean;

import java.util.Vector;

// 游戏分类 标签
public class LargeClassItem {
	private String largeName;
	private int column_id;
	private Vector<SmallClassItem> smallClassItems;
	
	public LargeClassItem() {
		smallClassItems = new Vector<SmallClassItem>();
	}
	
	public String getLargeName() {
		return largeName;
	}
	
	public void setLargeName(String largeName) {
		this.largeName = largeName;
	}
	
	public int getColumn_id() {
		return column_id;
	}
	
	public void setColumn_id(int column_id) {
		this.column_id = column_id;
	}
	
	public void addSmallClassItem(SmallClassItem smallClassItem) {
		this.smallClassItems.add(smallClassItem);
	}
	
	public Vector<SmallClassItem> getSmallClassItems() {
		return smallClassItems;
	}
	
	
}
