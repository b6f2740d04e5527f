/*
 * Plain holder for a keyword or tag entry; each setter just stores its value. The shown parsers
 * fill only two pairs: getKeywordClasses sets keyword and column_id, and getHotKeywords sets
 * tag_app and tag_id. Every other field of an item from them stays null or 0.
 */
package com.altenor.game.market.bean;

public class KeywordItem {
	/**
	 * Read with getInt by getKeywordClasses; reads 0 until set.
	 */
	private int column_id;
	private String keyword;
	private String sort;
	private String bsort;
	/**
	 * An int like column_id, so an unset value reads as 0 rather than null.
	 */
	private int bsort_id;
	private String game_name;
	private String game_no;
	private String game_id;
	private String tag_app;
	private String tag_id;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getColumn_id() {
		return column_id;
	}

	public void setColumn_id(int column_id) {
		this.column_id = column_id;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getBsort() {
		return bsort;
	}

	public void setBsort(String bsort) {
		this.bsort = bsort;
	}

	public int getBsort_id() {
		return bsort_id;
	}

	public void setBsort_id(int bsort_id) {
		this.bsort_id = bsort_id;
	}

	public String getGame_name() {
		return game_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	public String getGame_no() {
		return game_no;
	}

	public void setGame_no(String game_no) {
		this.game_no = game_no;
	}

	public String getGame_id() {
		return game_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	public String getTag_app() {
		return tag_app;
	}

	public void setTag_app(String tag_app) {
		this.tag_app = tag_app;
	}

	public String getTag_id() {
		return tag_id;
	}

	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}

}
