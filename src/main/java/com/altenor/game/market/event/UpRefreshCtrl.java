/*
 * Holds start/end state for an upward refresh and calls the subclass's onStart and onEnd with the
 * caller's flag. endUpRefresh is ignored unless a start is pending, so onEnd runs at most once per
 * start.
 */
package com.altenor.game.market.event;

public abstract class UpRefreshCtrl {
	
    private boolean mIsStart;
    private boolean mIsEnd;
    
    public UpRefreshCtrl() {
       mIsStart = false;
       mIsEnd = false;
    }
    
    public abstract void onStart(String flag);
    public abstract void onEnd(String flag);
    
    public void startUpRefresh(String flag) {
    	mIsStart = true;
    	mIsEnd = false;
    	onStart(flag);
    }
    
    public void endUpRefresh(String flag) {
    	if(mIsStart) {
    		mIsStart = false;
    		mIsEnd = true;
    		onEnd(flag);
    	}
    }

}
