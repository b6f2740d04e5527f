/*
 * Tracks how far a task of known length has advanced and reports it to one optional listener. A
 * Progress moves through prepare, init, running and complete. init, or the two-argument
 * constructor, arms it. The first cursor move fires start, each later move below the length fires
 * updateProgress with a percent, and reaching the length fires end and locks it. offsetCursor and
 * forceEnd feed the same state, and reset returns it to prepare.
 */
package com.zalvotec.mlike.utils;

public class Progress
{
    
    /**
     * State codes are only compared with each other; setCursor ignores input while the state is
     * prepare or complete.
     */
    private static final int STATE_PREPARE = (0x00020001);
    private static final int STATE_INIT = (0x00020002);
    private static final int STATE_RUNNING = (0x00020003);
    private static final int STATE_COMPLETE = (0x00020004);
    
    private String mId = null;
    private int mLength = 0;
    private int mState = STATE_PREPARE;
    private int mCursor = 0;
    
    private ProgressListener mProgressListener = null;
    
    /**
     * Callbacks run synchronously on the thread that calls setCursor, offsetCursor or forceEnd.
     */
    public interface ProgressListener
    {
        void start(String id);
        
        void updateProgress(String id, int offset, int total, int percent);
        
        void end(String id);
    }
    
    public Progress()
    {
        super();
    }
    
    public Progress(String id, int length)
    {
        init(id, length);
    }
    
    public void setId(String id)
    {
        this.mId = id;
    }
    
    public void setLength(int length)
    {
        this.mLength = length;
    }
    
    public void init(String id, int length)
    {
        this.mId = id;
        this.mLength = length;
        this.mState = Progress.STATE_INIT;
    }
    
    public void reset()
    {
        this.mId = null;
        this.mLength = 0;
        this.mState = Progress.STATE_PREPARE;
    }
    
    /**
     * Example: after init("a", 200), setCursor(50) fires start and then updateProgress("a", 50,
     * 200, 25). A following setCursor(250) clamps the cursor to 200, fires end and sets complete,
     * so any later call returns early.
     */
    public void setCursor(int cursor)
    {
        if (this.mState == Progress.STATE_PREPARE
                || this.mState == STATE_COMPLETE)
        {
            return;
        }
        
        if (this.mState == Progress.STATE_INIT)
        {
            this.mState = Progress.STATE_RUNNING;
            if (this.mProgressListener != null)
            {
                this.mProgressListener.start(this.mId);
            }
        }
        
        this.mCursor = cursor;
        if (this.mCursor >= this.mLength)
        {
            this.mCursor = this.mLength;
            
            if (this.mProgressListener != null)
            {
                this.mProgressListener.end(this.mId);
            }
            
            this.mState = STATE_COMPLETE;
        }
        else
        {
            
            if (this.mProgressListener != null)
            {
                this.mProgressListener.updateProgress(this.mId, this.mCursor,
                        this.mLength,
                        this.getPercent());
            }
        }
    }
    
    public int getState()
    {
        return this.mState;
    }
    
    /**
     * The cast truncates toward zero, so 199 of 200 gives 99, and the result is capped at 100.
     */
    private int getPercent()
    {
        int percent = (int) ((float) this.mCursor / this.mLength * 100);
        if (percent >= 100) {
            percent = 100;
        }
        return percent;
    }
    
    public void offsetCursor(int offset)
    {
        this.mCursor += offset;
        this.setCursor(this.mCursor);
    }
    
    /**
     * Fires end and sets complete whatever the cursor is, even from the prepare state.
     */
    public void forceEnd()
    {
        if (this.mProgressListener != null)
        {
            this.mProgressListener.end(this.mId);
        }
        
        this.mState = STATE_COMPLETE;
    }
    
    public void setProgressListener(ProgressListener progressListener)
    {
        this.mProgressListener = progressListener;
    }
    
}
