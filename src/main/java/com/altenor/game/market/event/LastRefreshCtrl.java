/*
 * Tracks a start/end pair for a refresh and passes the caller's flag string to the subclass's
 * onStart and onEnd. endLastRefresh does nothing unless a start is pending, so onEnd fires at most
 * once per start.
 */
package com.altenor.game.market.event;

public abstract class LastRefreshCtrl {
	
	  private boolean mIsStarted = false;
      private boolean mIsEnded = false;
      
      public abstract void onStart(String Flag);
      public abstract void onEnd(String Flag);
      
      public void startLastRefresh(String Flag) {
    	  mIsStarted = true;
    	  mIsEnded = false;
    	  onStart(Flag);
      }
      
      public void endLastRefresh(String Flag) {
    	  if(mIsStarted) {
    		  mIsStarted = false;
    		  mIsEnded = true;
    		  onEnd(Flag);
    	  }
      }
      
      public boolean isStarted() {
    	  return mIsStarted;
      }
      
      public boolean isEnded() {
    	  return mIsEnded;
      }

}
