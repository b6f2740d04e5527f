/*
 * Returns how much of a minimum protect time is still left since recordStartTime. For example, a
 * protect time of 1000 ms with 300 ms elapsed gives 700. Each start yields one reading, and later
 * calls return 0 until the next start.
 */
package com.altenor.game.market.event;

public class PageLoadingProtectTime {

    private boolean mIsStart;
    private long mRecordTime;
    private long mProtectTime;
    
    public PageLoadingProtectTime(long protect_time) {
        mProtectTime = protect_time;
    }

    public void recordStartTime() {
        mIsStart = true;
        mRecordTime = System.currentTimeMillis();
    }

    public long getElseTime() {
        long resultTime = 0;
        if (mIsStart) {
            mIsStart = false;
            long now_time = System.currentTimeMillis();
            long time_interval = now_time - mRecordTime;
            System.out.println("gaptime is " + time_interval);
            // If the clock moved backwards, the interval is negative and the result is larger than
            // mProtectTime.
            if (time_interval < mProtectTime) {
                resultTime = mProtectTime - time_interval;
            }
        }
        return resultTime;
    }
}
