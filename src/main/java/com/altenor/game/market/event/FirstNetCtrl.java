package com.altenor.game.market.event;

public class FirstNetCtrl {
	
    private boolean mFirstStart = false;
    private boolean mFirstEnd = false;
	
	public boolean isStarted() {
		return mFirstStart;
	}
	
	public boolean isEnded() {
		return mFirstEnd;
	}
	
	/*
	 * (being first)when first data was getted from net,
	 * invoke the method.
	 */
	public void recordFirstNetStart() {
		// Each record call leaves exactly one flag true; before any call, both flags are false.
		mFirstStart = true;
		mFirstEnd = false;
	}
	
	/*
	 * the first data was come in,
	 * invoke the method.
	 */
	public void recordFirstNetEnd() {
		mFirstStart = false;
		mFirstEnd = true;
	}

}
