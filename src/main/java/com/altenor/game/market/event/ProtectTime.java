/*
 * Measures the time since recordStartTime and returns what remains of mProtectTime. For example,
 * 500 ms protect with 200 ms elapsed gives 300.
 */
package com.altenor.game.market.event;

public class ProtectTime {
	
	private long mRecordTime;
	private long mProtectTime;
	private boolean mIsStart;
	
	public ProtectTime(long protect_time) {
		mProtectTime = protect_time;
	}
	
	public void recordStartTime() {
		mRecordTime = System.currentTimeMillis();
		mIsStart = true;
	}
	
	public long getElseTime() {
		long resultTime = 0;
		if(mIsStart) {
			// The flag is cleared before measuring, so a repeat call without a new start returns
			// 0.
			mIsStart = false;
			long now_time = System.currentTimeMillis();
			long time_interval = now_time - mRecordTime;
			if(time_interval < mProtectTime) {
				resultTime = mProtectTime - time_interval;
			}
		}
		return resultTime;
	}
	

}
