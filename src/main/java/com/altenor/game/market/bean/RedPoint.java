/*
 * Carries no data; GlobalData counts badges by how many instances a Vector holds.
 */
package com.altenor.game.market.bean;

/**
 * 小红点标记, 只用于计数
 */
public class RedPoint {
	
	public RedPoint() {
		
	}
}
