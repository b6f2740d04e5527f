/*
 * Holds one first-character index label, which stays null until it is set.
 */
package com.altenor.game.market.bean;

/**
 * 首字母索引项
 */
public class LetterItem {
	private String fisrtChar = null;
	
	public void setFisrtChar(String fisrtChar) {
		this.fisrtChar = fisrtChar;
	}
	
	public String getFisrtChar() {
		return this.fisrtChar;
	}
}
