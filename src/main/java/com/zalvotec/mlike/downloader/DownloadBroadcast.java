/*
 * Turns download task state changes into broadcast Intents for this app's own package. Each send
 * method builds an Intent with the shared action and limits it to this package. It then adds an
 * int "cmd" extra from the DOWNLOAD_CMD_* constants plus the task's flag, and broadcasts it.
 * Receivers tell tasks apart by flag and events by cmd. Only progress, complete and install add
 * further extras. Every method dereferences the task, so it must not be null.
 */
package com.zalvotec.mlike.downloader;

import android.content.Context;
import android.content.Intent;

import java.io.File;

public class DownloadBroadcast {

	/**
	 * Supplies both the package name that scopes each Intent and the sendBroadcast call, for this
	 * object's whole lifetime.
	 */
	private Context mContext;

	public DownloadBroadcast(Context context) {
		mContext = context;
	}

	/**
	 * Action shared by every Intent built here; a receiver matches on it and then reads "cmd" to
	 * learn which event occurred.
	 */
	public static final String DOWNLOAD_ACTION = "com.altenor.game.market.activity.download.action";

	/** Receivers register with this signature permission, so only this app's broadcasts reach them. */
	public static final String DOWNLOAD_PERMISSION = "com.altenor.game.market.main.permission.DOWNLOAD";

	/**
	 * Values of the int "cmd" extra, running consecutively from 10001 to 10011; each send method
	 * uses exactly one of them.
	 */
	public static final int DOWNLOAD_CMD_PROGRESS = 10001;
	public static final int DOWNLOAD_CMD_COMPLETE = 10002;
	public static final int DOWNLOAD_CMD_PAUSE = 10003;
	public static final int DOWNLOAD_CMD_START = 10004;
	public static final int DOWNLOAD_CMD_FAILD = 10005;
	public static final int DOWNLOAD_CMD_RESUME = 10006;
	public static final int DOWNLOAD_CMD_READY = 10007; // 准备下载的时候，需要发送此命令
	public static final int DOWNLOAD_CMD_RETRY = 10008; // 下载失败时，重试
	public static final int DOWNLOAD_CMD_REMOVE = 10009; // 删除指定任务
	public static final int DOWNLOAD_CMD_WAIT = 10010; // 在等待队列等待下载
	public static final int DOWNLOAD_CMD_INSTALL = 10011; // install

	/**
	 * 发送下载进度的广播
	 * 
	 * @param progress
	 * @param filelength
	 * @param percent
	 * @param netSpeed
	 * @param downloadTask
	 */
	public void sendProgress(int progress, int filelength, int percent,int netSpeed,
			DownloadTask2 downloadTask) {
		Intent intent = new Intent();
		intent.setAction(DOWNLOAD_ACTION);
		// setPackage confines delivery to receivers inside this app's package rather than any app
		// listening for the action.
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("cmd", DOWNLOAD_CMD_PROGRESS);
		// All four values travel as int extras, so progress and file length are limited to
		// Integer.MAX_VALUE.
		intent.putExtra("progress", progress);
		intent.putExtra("filelength", filelength);
		intent.putExtra("percent", percent);
		intent.putExtra("netspeed", netSpeed);
		intent.putExtra("flag", downloadTask.getFlag()); 
		// sendBroadcast returns before receivers run, so this method does not wait for the event
		// to be handled.
		mContext.sendBroadcast(intent);
	}

	/**
	 * 发送下载完成广播
	 * 
	 * @param downloadTask
	 */
	public void sendComplete(DownloadTask2 downloadTask) {
		Intent intent = new Intent();
		intent.setAction(DOWNLOAD_ACTION);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("cmd", DOWNLOAD_CMD_COMPLETE);
		intent.putExtra("flag", downloadTask.getFlag());
		// File length is read from the task's running download object at send time, so that object
		// must be present when completion is reported.
		intent.putExtra("filelength", downloadTask.getDownloadRunning().getFileLength()); // 赋值文件大小
		// Of all the events, only completion carries the task name.
		intent.putExtra("taskname", downloadTask.getTaskName());
		mContext.sendBroadcast(intent);
	}

	/**
	 * 下载任务 暂 停广播
	 * 
	 * @param downloadTask
	 */
	public void sendPause(DownloadTask2 downloadTask) {
		Intent intent = new Intent();
		intent.setAction(DOWNLOAD_ACTION);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("cmd", DOWNLOAD_CMD_PAUSE);
		intent.putExtra("flag", downloadTask.getFlag());
		mContext.sendBroadcast(intent);
	}

	/**
	 * 启动下载广播
	 * 
	 * @param downloadTask
	 */
	public void sendStart(DownloadTask2 downloadTask) {
		Intent intent = new Intent();
		intent.setAction(DOWNLOAD_ACTION);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("cmd", DOWNLOAD_CMD_START);
		intent.putExtra("flag", downloadTask.getFlag());
		mContext.sendBroadcast(intent);
	}

	/**
	 * 下载失败广播
	 * 
	 * @param downloadTask
	 */
	public void sendFaild(DownloadTask2 downloadTask) {
		Intent intent = new Intent();
		intent.setAction(DOWNLOAD_ACTION);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("cmd", DOWNLOAD_CMD_FAILD);
		intent.putExtra("flag", downloadTask.getFlag());
		mContext.sendBroadcast(intent);
	}

	/**
	 * 从暂停状态恢复到下载状态
	 * 
	 * @param downloadTask
	 */
	public void sendResume(DownloadTask2 downloadTask) {
		Intent intent = new Intent();
		intent.setAction(DOWNLOAD_ACTION);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("cmd", DOWNLOAD_CMD_RESUME);
		intent.putExtra("flag", downloadTask.getFlag());
		mContext.sendBroadcast(intent);
	}

	/**
	 * 准备下载的时候，需要发送此命令
	 * 
	 * @param downloadTask
	 */
	public void sendReady(DownloadTask2 downloadTask) {
		Intent intent = new Intent();
		intent.setAction(DOWNLOAD_ACTION);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("cmd", DOWNLOAD_CMD_READY);
		intent.putExtra("flag", downloadTask.getFlag());
		mContext.sendBroadcast(intent);
	}

	/**
	 * 重试
	 */
	public void sendRetry(DownloadTask2 downloadTask) {
		Intent intent = new Intent();
		intent.setAction(DOWNLOAD_ACTION);
		intent.setPackage(mContext.getPackageName());
		// Like the other events without extras, retry passes only cmd and flag, so a receiver must
		// find any other task state through the flag.
		intent.putExtra("cmd", DOWNLOAD_CMD_RETRY);
		intent.putExtra("flag", downloadTask.getFlag());
		mContext.sendBroadcast(intent);
	}

	/**
	 * 删除任务，或删除任务后刷新
	 * 
	 * @param downloadTask
	 */
	public void sendRemove(DownloadTask2 downloadTask) {
		Intent intent = new Intent();
		intent.setAction(DOWNLOAD_ACTION);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("cmd", DOWNLOAD_CMD_REMOVE);
		intent.putExtra("flag", downloadTask.getFlag());
		mContext.sendBroadcast(intent);
	}

	/**
	 * 即将下载，在等待队列等待下载
	 */
	public void sendWait(DownloadTask2 downloadTask) {
		Intent intent = new Intent();
		intent.setAction(DOWNLOAD_ACTION);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("cmd", DOWNLOAD_CMD_WAIT);
		intent.putExtra("flag", downloadTask.getFlag());
		mContext.sendBroadcast(intent);
	}

	/**
	 * 安装已下载的文件
	 */
	public void sendInstall(DownloadTask2 downloadTask) {
		Intent intent = new Intent();
		intent.setAction(DOWNLOAD_ACTION);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("cmd", DOWNLOAD_CMD_INSTALL);
		intent.putExtra("flag", downloadTask.getFlag()); 
		// The path is directory, platform separator, then file name. For example, "/sdcard/dl" and
		// "a.apk" give "/sdcard/dl/a.apk"; a directory ending in a separator would produce a
		// doubled one.
		String filePath = downloadTask.getDirPath() + File.separator + downloadTask.getFileName();
		intent.putExtra("filepath", filePath); 
		mContext.sendBroadcast(intent);
	}
}
