/*
 * Holds one list entry of five strings; title, img_id and img_cover have getters and setters,
 * while autor and replay_num can only be set, and no value is checked.
 */
package com.altenor.game.market.bean;

public class WomanItem {
	private String title;
	private String autor;
	private String img_id;
	private String replay_num;
	private String img_cover;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAutor(String autor) {
		this.autor = autor;
	}

	public String getImg_id() {
		return img_id;
	}

	public void setImg_id(String img_id) {
		this.img_id = img_id;
	}

	public void setReplay_num(String replay_num) {
		this.replay_num = replay_num;
	}

	public String getImg_cover() {
		return img_cover;
	}

	public void setImg_cover(String img_cover) {
		this.img_cover = img_cover;
	}

}
