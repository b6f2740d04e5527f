/*
 * Gives the remaining part of a minimum protect time after recordStartTime. For example, 800 ms
 * protect with 250 ms elapsed returns 550. It returns 0 once that much time has passed.
 */
package com.altenor.game.market.event;

public class UpRefreshProtectTime {

    private boolean mIsStart;
    private long mRecordTime;
    private long mProtectTime;
    
    public UpRefreshProtectTime(long protect_time) {
        mProtectTime = protect_time;
    }

    public void recordStartTime() {
        mRecordTime = System.currentTimeMillis();
        mIsStart = true;
    }

    public long getElseTime() {
        long resultTime = 0;
        if (mIsStart) {
            // Clearing the flag here makes each start count once, so a second call without a new
            // start returns 0.
            mIsStart = false;
            long now_time = System.currentTimeMillis();
            long time_interval = now_time - mRecordTime;
            if (time_interval < mProtectTime) {
                resultTime = mProtectTime - time_interval;
            }
        }
        return resultTime;
    }
}
