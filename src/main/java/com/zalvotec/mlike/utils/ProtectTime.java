/*
 * Throttles repeated actions: isProtect is true while less than the protect interval, in
 * milliseconds, has passed since the last accepted call.
 */
package com.zalvotec.mlike.utils;

public class ProtectTime {

    private long mOldTime;
    private long mCurrentTime;
    private long mProtectTime;

    public ProtectTime(long protectTime)
    {
        this.mProtectTime = protectTime;
    }
    
    /**
     * The first call only records the time and returns false. A blocked call keeps the old
     * timestamp, so with 1000 ms, calls at t, t+400 and t+1200 give false, true, false.
     */
    public boolean isProtect()
    {
        boolean isProtect = false;
        
        if (this.mOldTime == 0)
        {
            this.mOldTime = System.currentTimeMillis();
        }
        else
        {
            this.mCurrentTime = System.currentTimeMillis();
            if ( (this.mCurrentTime - this.mOldTime) < this.mProtectTime )
            {
                isProtect = true;
            }
            else
            {
                this.mOldTime = System.currentTimeMillis();
            }
        }
        
        return isProtect;
    }
}
