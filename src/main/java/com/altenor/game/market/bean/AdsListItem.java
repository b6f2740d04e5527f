/*
 * Plain holder for an advertisement entry in a list, with a title, an images string and a game
 * number, typed as a ListItem so it can share a list with other rows.
 */
package com.altenor.game.market.bean;

public class AdsListItem implements ListItem {
	private String title;
	private String images;
	private String game_no;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getGame_no() {
		return game_no;
	}

	public void setGame_no(String game_no) {
		this.game_no = game_no;
	}

}
