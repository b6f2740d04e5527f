/*
 * Defines the local SQLite schema and builds or migrates it through SQLiteOpenHelper. onCreate
 * makes the search_history and user tables and inserts the default user row that LocalValue
 * updates by id 1; onUpgrade adds is_first_searched to files left at version 1.
 */
package com.altenor.game.market.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Sql extends SQLiteOpenHelper
{
//////////常量定义/////////////////
////数据库属性////
	//数据库名字
	public static final String DB_NAME = "syd_db_1";
	//数据库版本
	public static final int DATA_VERSION = 1;
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file to choose between
	 * onCreate and onUpgrade.
	 */
	public static final int SQL_VERSION = 2;
	
	
///////////表名///////////////
	//搜索记录表
	public static final String TABLE_SEARCH_HISTORY = "search_history";
	//用户数据表
	public static final String TABLE_USER = "user";
	
////字段属性///////
	//id
	public static final String FILED_ID = "id";
	//关键字内容
	public static final String FILED_KEYWORD = "keyword";
	//用户id
	public static final String FILED_USERID = "user_id";
	//是否是第一次搜索
	public static final String FILED_IS_FIRST_SEARCHED = "is_first_searched";
	public static final String FILED_LAUNCH_COUNT = "launch_count";
	public static final String FILED_LAST_CHECK_UPDATE = "last_check_update";
	
	
	
public Sql(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
{	
	// 版本号固定使用 SQL_VERSION, 传入的 factory 与 version 不使用
	super(context, name, null, SQL_VERSION);
}

@Override
public void onCreate(SQLiteDatabase db)
{
	//建立搜索记录表
	String search_history_sql = "create table " + TABLE_SEARCH_HISTORY + 
			"(" + 
			FILED_ID + " INTEGER PRIMARY KEY," + 
			FILED_KEYWORD + 
			");";
	db.execSQL(search_history_sql);
	
	
	//建立用户表
	String user_sql = "create table " + TABLE_USER + 
			"(" + 
			FILED_ID + " INTEGER PRIMARY KEY," + 
			FILED_USERID  + ", " + 
			FILED_IS_FIRST_SEARCHED + ", " + 
			FILED_LAUNCH_COUNT + ", " +
			FILED_LAST_CHECK_UPDATE + 
			");";
	db.execSQL(user_sql);
	
	//插入初始数据
	ContentValues values = new ContentValues();
	values.put(Sql.FILED_USERID, "null");
	values.put(Sql.FILED_IS_FIRST_SEARCHED, 0);
	values.put(Sql.FILED_LAUNCH_COUNT, 0);
	values.put(Sql.FILED_LAST_CHECK_UPDATE, 0);
	// As the first row of the empty table it gets id 1.
	db.insert(Sql.TABLE_USER, null, values);
}



@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
{
	
	switch(oldVersion)
	{
	// From version 1 to 2 the column gets default 0, then the case falls through to default.
	case 1:
		String alter_sql = "alter table " + Sql.TABLE_USER + " add column is_first_searched int default 0";
		db.execSQL(alter_sql);
		oldVersion ++;
	default:break;
	}
}



@Override
public void onOpen(SQLiteDatabase db)
{
	
}

}
