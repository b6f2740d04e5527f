/*
 * Downloads one task's URL into a ".tmp" file in the task's folder and renames it to the final
 * file name once the stream ends. Another thread drives the shared volatile state through the
 * changeStateTo methods. changeStateToWait clears the counters and chooses whether to resume, and
 * run() streams only if the state is READY or RUNNING once the connection is open. Pause or remove
 * ends the read loop at the next chunk. Each chunk written advances the byte count, the percentage
 * and both speed calculators, which the getters expose. An exception during connect or transfer
 * sets the failed state and leaves the temporary file in place.
 */
package com.zalvotec.mlike.downloader;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DownloadRunning2 implements Runnable {
	public static final String TAG = "DownloadRunning2";	
	/**
	 * These codes live in mDownloadState. run() streams only from READY, turns it into RUNNING and
	 * ends in COMPLETE or FAILD, unless pause or remove is set in the meantime.
	 */
	public static final int DOWNLOAD_STATE_WAIT = 1001;			// 等待下载中
	public static final int DOWNLOAD_STATE_READY = 1002;			// 准备下载
	public static final int DOWNLOAD_STATE_RUNNING = 1003;		// 正在下载中
	public static final int DOWNLOAD_STATE_PAUSE = 1004;	    	// 下载暂停中
	public static final int DOWNLOAD_STATE_RESUME = 1005;		// 恢复到下载中
	public static final int DOWNLOAD_STATE_COMPLETE = 1006;		// 下载完成
	public static final int DOWNLOAD_STATE_FAILD = 1007;			// 下载失败
	public static final int DOWNLOAD_STATE_REMOVE = 1008;		// 已移除
	
	private DownloadTask2 mDownloadTask2=null;
	
    private boolean mIsPoint = false;	// 是否进行断点续传
    private volatile int mDownloadState=0;	// set from the manager thread while run() reads it
    /**
     * Expected total bytes: the response's content length, plus the resume offset when the server
     * honoured the range.
     */
    private int mFileLength = 0;
	/**
	 * Bytes written, counted from the start of the file, so a resumed download starts from the
	 * temporary file's size.
	 */
	private int mProgress = 0;
	/**
	 * Whole-number percentage written by dealPercent after every chunk.
	 */
	private int mPercent = 0;    
	
	private RealSpeedCalculator mRealSpeedCalculator;
	private AverSpeedCalculator mAverSpeedCalculator;
   

    public DownloadRunning2(DownloadTask2 downloadTask2){
        this.mDownloadTask2 = downloadTask2;
        mRealSpeedCalculator=new RealSpeedCalculator();
        mAverSpeedCalculator = new AverSpeedCalculator();
    }
	@Override
	public void run() {

		String urlStr = mDownloadTask2.getUrl();
		String dirPath = mDownloadTask2.getDirPath();
		String fileName = mDownloadTask2.getFileName();
		// Data goes to a .tmp file beside the target, so a partial download never carries the
		// final name.
		String tempFileName = fileName + ".tmp";
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File tempFile = new File(dirPath + File.separator + tempFileName);
		if (!tempFile.exists()) {
			try {
				tempFile.createNewFile();				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The resume point is the size of the existing temporary file. For example, 204800 bytes
		// already on disk gives a request for bytes=204800-.
		if (mIsPoint) {// 实现断点续传
			mProgress = (int) tempFile.length();
		}
		RandomAccessFile raf = null;// 创建一个随机访问文件				        
		InputStream is = null;
		try {
			try {
				URL url = new URL(urlStr);			
				URLConnection connection = url.openConnection();// 与地址绑定链接
				// Identity encoding asks the server not to compress the body, so the content
				// length and the written bytes describe the same data.
				connection.setRequestProperty("Accept-Encoding", "identity");		
				// Range headers are only sent when there is a resume offset.
				if (mProgress != 0) {
					connection.setRequestProperty("User-Agent", "NetFox");
					connection.setRequestProperty("RANGE", "bytes=" + mProgress + "-");
				}
				connection.connect();				
				// a server that ignores the range sends the whole file, so it is written from the start
				if (mProgress != 0 && connection instanceof HttpURLConnection
						&& ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					mProgress = 0;
				}
				if (mProgress != 0) {
					// Example: 204800 bytes on disk and a partial response of 819200 bytes give a
					// total of 1024000.
					mFileLength=mProgress + connection.getContentLength();
				} else {
					mFileLength=connection.getContentLength();
				}
				if (mProgress == 0) {
				    raf = new RandomAccessFile(tempFile, "rw");					
				} else {						
					// A resume opens the file in rwd mode, which writes content synchronously, and
					// seeks past the bytes already present. A fresh download writes from offset 0
					// in rw mode.
					raf = new RandomAccessFile(tempFile, "rwd");
					raf.seek(mProgress);
				}
				is = connection.getInputStream();
				byte[] buff = new byte[1024*10];//10K
				// a pause or removal asked while connecting stands
				synchronized (this) {
					// The check and the switch take the same lock as changeStateToPause and
					// changeStateToRemove, so RUNNING cannot overwrite a pause or removal set just
					// before.
					if (mDownloadState == DOWNLOAD_STATE_READY) {
						mDownloadState = DOWNLOAD_STATE_RUNNING;
					}
				}
				// The volatile state is re-read before each 10K read. A pause or remove therefore
				// stops the loop after at most one more chunk, though a read that is blocking is
				// not interrupted.
				while (mDownloadState==DOWNLOAD_STATE_RUNNING) {
					int len = is.read(buff);
					if (len == -1) {
						// End of stream is the only way run() itself reaches COMPLETE.
						mDownloadState = DOWNLOAD_STATE_COMPLETE;
						break;
					}
					raf.write(buff, 0, len);
					addProgress(len);
				}
			} catch (Exception e) {
				Log.d(TAG, "下载失败 , url is " + mDownloadTask2.getUrl());
				// The failure state replaces any state set meanwhile, including pause or remove.
				mDownloadState = DOWNLOAD_STATE_FAILD;
				e.printStackTrace();				
			}
		} finally {
			// Both handles are closed on every path, so the temporary file can be reopened for a
			// later resume.
			if (raf != null) {
				try {
					raf.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Only COMPLETE leads to the rename. Paused, removed and failed runs leave the .tmp file
		// where it is.
		switch(mDownloadState){
		case DOWNLOAD_STATE_COMPLETE:{
			File desFile = new File(dir + File.separator + fileName);
			tempFile.renameTo(desFile);			
			break;
		}
		default:
			break;
		}		
	}	
	/**
	 * Prepares the next run: counters and speeds are cleared. point decides whether run() resumes
	 * from the temporary file's size or asks for the whole file.
	 */
	public void changeStateToWait(boolean point) {
		mDownloadState = DOWNLOAD_STATE_WAIT;
		reset();
		mIsPoint=point;	   
	}
	public synchronized void changeStateToRemove(){
		mDownloadState = DOWNLOAD_STATE_REMOVE;
	}
	public void changeStateToReady(){
		mDownloadState = DOWNLOAD_STATE_READY;
	}
	public synchronized void changeStateToPause() {
		mDownloadState = DOWNLOAD_STATE_PAUSE;
	}
	/**
	 * Lets another thread mark the task finished without run() reaching the end of the stream.
	 */
	public void changeStateToComplete() {
		mDownloadState = DOWNLOAD_STATE_COMPLETE;
	}	
	private void reset(){
		mFileLength=0;
		mProgress=0;
		mPercent = 0;
		mRealSpeedCalculator.reset();
		mAverSpeedCalculator.reset();
	}
	/**
	 * Runs on run()'s thread once per chunk, and both speed calculators receive the same byte
	 * count.
	 */
	private void addProgress(int length) {
        mProgress += length;
        dealPercent();
        mRealSpeedCalculator.addOffset(length);
        mAverSpeedCalculator.addOffset(length);
    }
	/**
	 * Float division keeps the fraction before scaling: 512000 of 1024000 bytes gives 50. With a
	 * zero length, the int cast turns the infinite result into Integer.MAX_VALUE and 0/0 into 0.
	 */
	private void dealPercent() {
		float progress = (float) mProgress;
		float fileLength = (float) mFileLength;

		mPercent = (int) ((progress / fileLength) * 100);
		Log.d(TAG, "percent is " + mPercent);
	}
	public int getPercent() {
		return mPercent;
	}
	public int getDownloadState() {
		return mDownloadState;
	}	
	public int getProgress() {
		return mProgress;
	}
	public int getFileLength() {
		return mFileLength;
	}
	/**
	 * Returns the same value as getAverSpeed, from the average calculator. getRealSpeed reads the
	 * per-second one.
	 */
	public int getNetSpeed() {		
		return mAverSpeedCalculator.getNetSpeed();
	}
	public int getRealSpeed(){
		return mRealSpeedCalculator.getNetSpeed();
	}
	public int getAverSpeed(){
		return mAverSpeedCalculator.getNetSpeed();
	}
		
}
