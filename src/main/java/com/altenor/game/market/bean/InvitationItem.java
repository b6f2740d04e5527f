/*
 * Holds an invitation's title and contents text, with getters only.
 */
package com.altenor.game.market.bean;

public class InvitationItem {
	private String title;
	private String contents;

	public String getTitle() {
		return title;
	}

	public String getContents() {
		return contents;
	}

}
