/*
 * Creates the SQLite database that DownloadSqlData uses, with two tables that share one column
 * layout: downloads in progress and finished downloads. After the integer primary key, the columns
 * are declared without a type, so SQLite stores each value as the insert gives it. onUpgrade is
 * empty, so raising SQL_VERSION leaves the existing tables and rows as they are.
 */
package com.zalvotec.mlike.downloader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadSqlHelper extends SQLiteOpenHelper {
	public static final String TAG = "DownloadSqlHelper";
	
	/**
	 * Only SQL_VERSION is passed to SQLiteOpenHelper as the schema version.
	 */
	public static final int DATA_VERSION = 1;   // 版本显示
	public static final String DB_NAME = "download_data";  // 名称
	public static final int SQL_VERSION = 1;
	public static final String TABLE_DOWNLOADING="down_ing";
	public static final String TABLE_DOWNLOAD_COMPLETE="down_comp";
	
	/**
	 * Row id, which SQLite assigns when an insert leaves it out, as each insert in DownloadSqlData
	 * does.
	 */
	public static final String FILED_ID = "id";
	public static final String FILED_GAME_NO = "game_no";                    // 游戏 id game
	public static final String FILED_GAME_NAME = "game_name";           // 名称
	public static final String FILED_GAME_ICON = "game_icon";           // 图标
	public static final String FILED_GAME_FLAG = "game_flag";
	public static final String FILED_APK_URL = "apk_url";                    // url 下载网址	

	public DownloadSqlHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// The name, factory and version arguments are ignored, so every instance opens DB_NAME at
		// SQL_VERSION.
		super(context, DB_NAME, null, SQL_VERSION);
	}

	/**
	 * The framework calls this only when the database file does not exist yet, so both tables are
	 * created together on first open.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 下载中
		String sql = "create table "+TABLE_DOWNLOADING+"("+FILED_ID+" INTEGER PRIMARY KEY"
		                                                              +","+FILED_GAME_NO
		                                                              +","+FILED_GAME_NAME
		                                                              +","+FILED_GAME_ICON
		                                                              +","+FILED_GAME_FLAG		                                                             
		                                                              +","+FILED_APK_URL		                                                              
					+");";
		db.execSQL(sql);
		
		//下载完成
		sql = "create table "+TABLE_DOWNLOAD_COMPLETE+"("+FILED_ID+" INTEGER PRIMARY KEY"
		                                                                +","+FILED_GAME_NO
		                                                                +","+FILED_GAME_NAME
		                                                                +","+FILED_GAME_ICON
		                                                                +","+FILED_GAME_FLAG		                                                             
		                                                                +","+FILED_APK_URL		                                                              
					+");";
		db.execSQL(sql);
	}

	/**
	 * Leaves existing tables and rows unchanged on any version change.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		

	}

}
