/*
 * Holds one image link, as built for banners: a game number, a picture, a title and a type.
 * getBannerItemFromJson fills the first three from a JSON object; type stays null unless it is set
 * later.
 */
package com.altenor.game.market.bean;

import org.json.JSONObject;

public class ImageLinkItem {
	private String gameNO;
	private String iconUrl;
	private String title;
	private String type;

	/**
	 * Reads one banner entry: "url" is the game number, "images" the picture. Returns null when a
	 * key is missing.
	 */
	public static ImageLinkItem getBannerItemFromJson(JSONObject jsonObject) {
		ImageLinkItem item = null;
		try {
			String gameNo = jsonObject.getString("url");
			String iconUrl = jsonObject.getString("images");
			String title = jsonObject.getString("title");
			// The item is created only after all three getString calls succeed, so a failed read
			// never leaves a half-filled object.
			item = new ImageLinkItem();
			item.setGameNO(gameNo);
			item.setIconUrl(iconUrl);
			item.setTitle(title);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	public String getGameNO() {
		return gameNO;
	}

	public void setGameNO(String gameNO) {
		this.gameNO = gameNO;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
