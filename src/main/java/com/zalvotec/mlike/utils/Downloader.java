/*
 * Downloads one URL to a file path on the calling thread. It streams into a sibling ".tmp" file
 * and renames that file into place only after the whole body is read. A Progress object tracks
 * bytes against the server-reported length, and the listener built in the constructor passes a
 * percent to the DownloadListener only when it changes. A failure reports error code 0 and skips
 * the rename.
 */
package com.zalvotec.mlike.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载工具
 * 1. 功能注释
 * 1. 1 临时文件创建
 * 1. 2 文件的获取
 * 1. 3 IO流写入字节数组
 * 1. 4 任务百分比完成
 */
public class Downloader {
	private Context mContext = null ;
	private String mUrl  = null;
	private String mPath = null;
	private Progress mProgress = null;
	private DownloadListener mDownloadListener = null;
	public Downloader(Context context,String url,String savePath) {
		mContext = context  ;
		mUrl = url ;
		mPath = savePath ;
		mProgress = new Progress(mUrl, 100);
		mProgress.setProgressListener(new Progress.ProgressListener() {
			// Holds the last percent sent, so repeated callbacks carrying the same value never
			// reach the DownloadListener.
			private int mOldPercent = 0 ;
			@Override
			public void updateProgress(String name, int cursor, int length, int percent) {
				if(mOldPercent != percent){
					mOldPercent = percent ;
					if(mDownloadListener != null)
						mDownloadListener.percent(mOldPercent);
				}
			}

			@Override
			public void start(String name) {

			}

			@Override
			public void end(String name) {

			}
		});
	}
	/**
	 * 下载安装包数据
	 */
	public void executeDownload() {
		final String urlStr = mUrl ;
		final String filePath = mPath ;
		// The temp name is the save path plus ".tmp", so "a.apk" streams into "a.apk.tmp".
		final String tempPath = filePath + ".tmp" ;
		final File file = new File(filePath) ;
		final File tmpFile = new File(tempPath) ;
		URL url ;
		int filelength = 0 ;
		int len = 0 ;
		InputStream inStream = null ;
		FileOutputStream fileoutputstream = null ;
		try {
			if(!tmpFile.exists())
				tmpFile.createNewFile() ;
			fileoutputstream = new FileOutputStream(tmpFile) ;
			url = new URL(urlStr) ;
			URLConnection conn = url.openConnection();
			conn.connect();
            // getContentLength returns -1 when the server sends no length, and that value goes to
            // Progress unchanged.
            filelength = conn.getContentLength();
			System.out.println("apk length is "+filelength);
			mProgress.setLength(filelength);
			inStream = conn.getInputStream() ;
			byte buffer[] = new byte[1024] ;
			while(true){
				len = inStream.read(buffer) ;
				if(len == -1)
					break ;
				fileoutputstream.write(buffer, 0, len);
				// Moves the progress cursor forward by exactly the bytes just written.
				mProgress.offsetCursor(len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(mDownloadListener != null)
				mDownloadListener.error(0);
			// Returning here, after the finally block closes both streams, means neither the
			// rename nor finish runs.
			return ;
		} finally{
			if(fileoutputstream != null){
				try {
					fileoutputstream.close() ;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(inStream != null ){
				try {
					inStream.close() ;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// 文件改名
		tmpFile.renameTo(file) ;
		if(mDownloadListener != null)
			mDownloadListener.finish(mPath);
	}

	public void setDownloadListener(DownloadListener listener){
		// A null argument is ignored, so this method cannot clear a listener that is already set.
		if(listener != null)
			mDownloadListener = listener ;
	}

	public interface DownloadListener{
		public void start() ;
		public void error(int code) ;
		public void finish(String path) ;
		public void percent(int value) ;
	}
}
