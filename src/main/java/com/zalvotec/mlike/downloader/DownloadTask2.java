/*
 * Abstract download description whose subclasses supply the URL, target folder, file name and
 * display data. Each task creates and owns one DownloadRunning2, returned by getDownloadRunning.
 */
package com.zalvotec.mlike.downloader;

public abstract class DownloadTask2 {
	public static final String TAG="DownloadTask2";
	private DownloadRunning2 mDownloadRunning2 = null;
	
	public DownloadTask2(){
		mDownloadRunning2 = new DownloadRunning2(this);
	}
	public DownloadRunning2 getDownloadRunning(){
		return mDownloadRunning2;
	}		
	abstract public String getUrl();
	abstract public String getDirPath();
	abstract public String getFileName();
	abstract public String getGameIcon();
	abstract public String getFlag();
	abstract public String getTaskName();
}
