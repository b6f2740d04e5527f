/*
 * Estimates bytes per second from the chunk sizes passed to addOffset. It recomputes once more
 * than a second has passed since the last update and holds the value in between.
 */
package com.zalvotec.mlike.downloader;

public class RealSpeedCalculator {
    private long mLastTime,mCurrentTime,mByteCount;
    private int mNetSpeed;
    
    public RealSpeedCalculator(){
    	reset();
    }
    public void reset(){
    	mNetSpeed = 0;
		mLastTime = 0;
		mCurrentTime = 0;
		mByteCount = 0;
	}
    public int getNetSpeed(){    	
    	return mNetSpeed;
    }
    
    public void addOffset(int length) {
		mByteCount += length;		
		// The first call only starts the clock, but its bytes still count. For example, 20480
		// bytes counted by the time 1500 ms have passed gives 13653.
		if(mLastTime==0){
			mLastTime = System.currentTimeMillis();
		}else{
			mCurrentTime = System.currentTimeMillis();
			long timeLength = mCurrentTime - mLastTime;
			if(timeLength>1000){			
				float seconds = (float)timeLength/1000f;
				mNetSpeed =(int)((float)mByteCount/seconds);		
				mByteCount = 0;
				mLastTime = mCurrentTime;
			}
		}		
	}
}
