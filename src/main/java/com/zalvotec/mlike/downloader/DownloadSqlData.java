/*
 * Keeps two lists of download tasks, in progress and completed, in the tables that
 * DownloadSqlHelper creates, and matches rows by the task's flag. Each method opens a writable
 * database from the helper, runs one insert, delete or query, and closes it before returning. mDb
 * only holds the handle of the latest call. Rows are written from a DownloadTask2 and read back as
 * DownloadItem objects carrying flag, URL, name and icon. The game number column gets the flag on
 * insert, and it is read on query but not put into the items.
 */
package com.zalvotec.mlike.downloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.altenor.game.market.bean.DownloadItem;

import java.util.Vector;

public class DownloadSqlData {
	private Context mContext;
	private DownloadSqlHelper mDownloadSqlHelper = null;
	private SQLiteDatabase mDb = null;
	public DownloadSqlData(Context context) {
		mContext = context;
		mDownloadSqlHelper = new DownloadSqlHelper(mContext,
				DownloadSqlHelper.DB_NAME, null, DownloadSqlHelper.SQL_VERSION);
	}

	// 正在下载
	public void addDownloadingTask(DownloadTask2 downloadTask) {
		// A null task is ignored. Each call inserts a new row, so the same flag added twice gives
		// two rows, and deleteDownloadingTask removes both.
		if (downloadTask != null) {
			mDb = mDownloadSqlHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(DownloadSqlHelper.FILED_GAME_NO, downloadTask.getFlag());
			values.put(DownloadSqlHelper.FILED_GAME_NAME,downloadTask.getTaskName());			
			values.put(DownloadSqlHelper.FILED_GAME_ICON,downloadTask.getGameIcon());
			values.put(DownloadSqlHelper.FILED_GAME_FLAG,downloadTask.getFlag());					
			values.put(DownloadSqlHelper.FILED_APK_URL,downloadTask.getUrl());
			mDb.insert(DownloadSqlHelper.TABLE_DOWNLOADING, null, values);
			mDb.close();
		}

	}
	public void deleteDownloadingTask(String flag) {
		mDb = mDownloadSqlHelper.getWritableDatabase();
		// The flag is bound as a parameter and so matched literally. Every row with that flag is
		// deleted, and an unknown flag deletes nothing.
		String sql = "delete from " + DownloadSqlHelper.TABLE_DOWNLOADING + " where "
				+ DownloadSqlHelper.FILED_GAME_FLAG + "=?";
		mDb.execSQL(sql, new Object[] { flag });		
		mDb.close();

	}
	public Vector<DownloadItem> getDownloadingTasks() {
		Vector<DownloadItem> items = new Vector<DownloadItem>();
		mDb = mDownloadSqlHelper.getWritableDatabase();
		String sql = "select * from " + DownloadSqlHelper.TABLE_DOWNLOADING;
		// Rows are walked in table order. An empty table gives an empty Vector, never null.
		Cursor cursor = mDb.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String game_no = cursor.getString(cursor
					.getColumnIndex(DownloadSqlHelper.FILED_GAME_NO));   // game id
			String game_name = cursor.getString(cursor
					.getColumnIndex(DownloadSqlHelper.FILED_GAME_NAME));
			String game_flag = cursor.getString(cursor
					.getColumnIndex(DownloadSqlHelper.FILED_GAME_FLAG));
			String apk_url = cursor.getString(cursor
					.getColumnIndex(DownloadSqlHelper.FILED_APK_URL));
			String game_icon = cursor.getString(cursor
					.getColumnIndex(DownloadSqlHelper.FILED_GAME_ICON));
			DownloadItem item = new DownloadItem();
			item.setFlag(game_flag);
			item.setUrl(apk_url);
			item.setTaskName(game_name);
			item.setGameIcon(game_icon);
			items.add(item);
		}
		cursor.close();
		mDb.close();
		return items;
	}

	/**
	 * Clears the in-progress table and leaves completed rows untouched.
	 */
	public void deleteAllDownloadingTasks() {
		mDb = mDownloadSqlHelper.getWritableDatabase();
		String sql = "delete from " + DownloadSqlHelper.TABLE_DOWNLOADING;
		mDb.execSQL(sql);
		mDb.close();
	}
	/**
	 * Compares each row's flag in Java and stops at the first match. flag must be non-null
	 * whenever the table has rows, since flag.equals is called on it.
	 */
	public boolean isDownloading(String flag) {
		boolean ret = false;
		mDb = mDownloadSqlHelper.getWritableDatabase();
		String sql = "select * from " + DownloadSqlHelper.TABLE_DOWNLOADING;
		Cursor cursor = mDb.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String game_flag = cursor.getString(cursor
					.getColumnIndex(DownloadSqlHelper.FILED_GAME_FLAG));
			if (flag.equals(game_flag)) {
				ret = true;
				break;
			}
		}
		cursor.close();
		mDb.close();
		return ret;
	}

	// 下载完成
	public void addDownloadCompleteTask(DownloadTask2 task) {
		// Same column mapping as addDownloadingTask, but into the completed table. The in-progress
		// row is not removed here, so that takes a separate deleteDownloadingTask call.
		if (task != null) {
			mDb = mDownloadSqlHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(DownloadSqlHelper.FILED_GAME_NO, task.getFlag());
			values.put(DownloadSqlHelper.FILED_GAME_NAME,task.getTaskName());
			values.put(DownloadSqlHelper.FILED_GAME_FLAG,task.getFlag());
			values.put(DownloadSqlHelper.FILED_APK_URL,task.getUrl());
			values.put(DownloadSqlHelper.FILED_GAME_ICON,task.getGameIcon());
			mDb.insert(DownloadSqlHelper.TABLE_DOWNLOAD_COMPLETE, null, values);
			mDb.close();
		}
	}	
	/**
	 * Removes every completed row with that flag.
	 */
	public void deleteDwonloadCompleteTask(String flag) {
		mDb = mDownloadSqlHelper.getWritableDatabase();
		String sql = "delete from " + DownloadSqlHelper.TABLE_DOWNLOAD_COMPLETE
				+ " where " + DownloadSqlHelper.FILED_GAME_FLAG + "=?";
		mDb.execSQL(sql, new Object[] { flag });
	
		mDb.close();
	}
	public void deleteAllDownloadCompleteTasks() {
		mDb = mDownloadSqlHelper.getWritableDatabase();
		String sql = "delete from " + DownloadSqlHelper.TABLE_DOWNLOAD_COMPLETE;
		mDb.execSQL(sql);
		mDb.close();
	}
	/**
	 * Same reading as getDownloadingTasks, over the completed table.
	 */
	public Vector<DownloadItem> getDownloadCompleteTasks() {
		Vector<DownloadItem> items = new Vector<DownloadItem>();
		mDb = mDownloadSqlHelper.getWritableDatabase();
		String sql = "select * from " + DownloadSqlHelper.TABLE_DOWNLOAD_COMPLETE;
		Cursor cursor = mDb.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String game_no = cursor.getString(cursor
					.getColumnIndex(DownloadSqlHelper.FILED_GAME_NO));
			String game_name = cursor.getString(cursor
					.getColumnIndex(DownloadSqlHelper.FILED_GAME_NAME));
			String game_flag = cursor.getString(cursor
					.getColumnIndex(DownloadSqlHelper.FILED_GAME_FLAG));
			String apk_url = cursor.getString(cursor
					.getColumnIndex(DownloadSqlHelper.FILED_APK_URL));
			String game_icon = cursor.getString(cursor
					.getColumnIndex(DownloadSqlHelper.FILED_GAME_ICON));
			DownloadItem item = new DownloadItem();
			item.setFlag(game_flag);
			item.setUrl(apk_url);
			item.setTaskName(game_name);
			item.setGameIcon(game_icon);
			items.add(item);
		}
		cursor.close();
		mDb.close();
		return items;
	}
	/**
	 * Same scan as isDownloading. flag must be non-null when the table has rows.
	 */
	public boolean isTaskComplete(String flag) {
		boolean ret = false;
		mDb = mDownloadSqlHelper.getWritableDatabase();
		String sql = "select * from " + DownloadSqlHelper.TABLE_DOWNLOAD_COMPLETE;
		Cursor cursor = mDb.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String game_flag = cursor.getString(cursor
					.getColumnIndex(DownloadSqlHelper.FILED_GAME_FLAG));
			if (flag.equals(game_flag)) {
				ret = true;
				break;
			}
		}
		cursor.close();
		mDb.close();
		return ret;
	}
}
