/*
 * Keeps a running average rate: it sums every offset, starts timing at the first call, and divides
 * the total by the whole seconds elapsed since then.
 */
package com.zalvotec.mlike.downloader;

public class AverSpeedCalculator {
	private int mNetSpeed;
	private long mAllLength;
	private long mFirstTime;
	
	public AverSpeedCalculator(){
		reset();
	}
	
	public void reset(){
		mNetSpeed = 0;
		mAllLength = 0;
		mFirstTime = 0;
	}
	
	public void addOffset(int offset){
		mAllLength += offset;
		if(mFirstTime == 0){
			mFirstTime = System.currentTimeMillis();
		}else{
			long currentTime = System.currentTimeMillis();
			int difSecond = (int) ((currentTime - mFirstTime)/1000L);
			// The speed only updates once at least two whole seconds have passed. For example,
			// 300000 after 3.5 s gives 3 seconds and a speed of 100000.
			if(difSecond > 1){
				mNetSpeed = (int) (mAllLength / difSecond);
			}
		}
	}
	
	public int getNetSpeed(){
		return mNetSpeed;
	}
}
