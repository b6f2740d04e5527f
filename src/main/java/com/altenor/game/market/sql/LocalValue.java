/*
 * Keeps the app's local state in SQLite through the Sql helper: one user row (user id,
 * first-search flag, launch count, last update check) and a list of search keywords. Each database
 * access opens getWritableDatabase, runs one query or write, and closes it before returning.
 * Writes to the user table target the row with id 1 that Sql.onCreate inserts, while reads scan
 * every user row and keep the last row's value.
 */
package com.altenor.game.market.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.altenor.game.market.bean.KeywordItem;

import java.util.Vector;

public class LocalValue
{
	private Context mContext = null;
	private Sql mSql = null;
	/**
	 * Valid only inside the method that just opened it; each method reassigns and closes it.
	 */
	private SQLiteDatabase mDb = null;
	private int mUserId = 0;
	
	public LocalValue(Context context)
	{
		this.mContext = context;
		mSql = new Sql(mContext,Sql.DB_NAME,null,Sql.DATA_VERSION);
	}
	
	
	public boolean getIsFirstSearched()
	{
		int first = 0;
		mDb = mSql.getWritableDatabase();
		Cursor first_search_cursor = mDb.rawQuery("select * from " + Sql.TABLE_USER, null);
		// With only the row from Sql.onCreate this reads its flag; an empty table leaves 0, which
		// returns false.
		while(first_search_cursor.moveToNext())
		{
			first = first_search_cursor.getInt(first_search_cursor.getColumnIndex(Sql.FILED_IS_FIRST_SEARCHED));
		}
		first_search_cursor.close();
		mDb.close();
		return first == 0 ? false : true;
	}
	
	
	public void setIsFirstSearched(boolean is)
	{
		ContentValues values = new ContentValues();
		// ContentValues stores the boolean as integer 1 or 0, which getIsFirstSearched turns back
		// into a boolean through its non-zero test.
		values.put(Sql.FILED_IS_FIRST_SEARCHED, is);
		mDb = mSql.getWritableDatabase();
		mDb.update(Sql.TABLE_USER, values, "id=1", null);
		mDb.close();
	}
	
	
	
	//************************************************************************//
	
	public boolean isHaveSearchKeyword(String keyword)
	{
		boolean is = false;
		mDb = mSql.getWritableDatabase();
		Cursor cursor = mDb.rawQuery("select * from " + Sql.TABLE_SEARCH_HISTORY, null);
		while(cursor.moveToNext())
		{
			String key = cursor.getString(cursor.getColumnIndex(Sql.FILED_KEYWORD));
			// equals is called on keyword, so it must be non-null; a stored null keyword never
			// matches. The scan reads the whole history table.
			if(keyword.equals(key))
			{
				is = true;
				break;
			}
		}
		cursor.close();
		mDb.close();
		return is;
	}
	
	
	
	public void delteSearchKeyword(String keyword)
	{
		
	}
	
	
	public void recordSearchKeyword(String keyword)
	{
		// Check-then-insert keeps each keyword once; the check opens and closes the database
		// itself before this method opens it again to insert.
		if(!isHaveSearchKeyword(keyword))
		{
			ContentValues values = new ContentValues();
			values.put(Sql.FILED_KEYWORD, keyword);
			mDb = mSql.getWritableDatabase();
			mDb.insert(Sql.TABLE_SEARCH_HISTORY, null, values);
			mDb.close();
		}
		
	}
	
	public Vector<KeywordItem> getSearchKeywords()
	{
		Vector<KeywordItem> keywords = new Vector<KeywordItem>();
		mDb = mSql.getWritableDatabase();
		// No ORDER BY, so the order is whatever SQLite returns; an empty history gives an empty
		// Vector.
		Cursor cursor = mDb.rawQuery("select * from " + Sql.TABLE_SEARCH_HISTORY, null);
		while(cursor.moveToNext())
		{
			String key = cursor.getString(cursor.getColumnIndex(Sql.FILED_KEYWORD));
			KeywordItem item = new KeywordItem();
			item.setKeyword(key);
			keywords.add(item);
		}
		cursor.close();
		mDb.close();
		return keywords;
	}
	
	
	
	public void clearSearchKeywords()
	{
		mDb = mSql.getWritableDatabase();
		String sql = "delete from " + Sql.TABLE_SEARCH_HISTORY;
		mDb.execSQL(sql);
		mDb.close();
	}
	
	
	
	//*************************************************************************//
	
	
	public void setUserid(String userid)
	{
		// A null id is ignored, so the stored value stays as it was.
		if(null != userid)
		{
			ContentValues values = new ContentValues();
			values.put(Sql.FILED_USERID, userid);
			mDb = mSql.getWritableDatabase();
			mDb.update(Sql.TABLE_USER, values, "id=1", null);
			mDb.close();
		}
	}
	
	
	
	public String getUserid()
	{
		String user_id = null;
		mDb = mSql.getWritableDatabase();
		Cursor cursor = mDb.rawQuery("select * from " + Sql.TABLE_USER,null);
		while(cursor.moveToNext())
		{
			// Stays null only when the user table has no rows; otherwise the last row's value,
			// which starts as the string "null".
			user_id = cursor.getString(cursor.getColumnIndex(Sql.FILED_USERID));
		}
		cursor.close();
		mDb.close();
		return user_id;
	}
	
	
	//**************************软件更新时间************************************//
	
	public void setLastCheckUpdateTime(long time)
	{
		mDb = mSql.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(Sql.FILED_LAST_CHECK_UPDATE, time);
		mDb.update(Sql.TABLE_USER, values, "id=1", null);
		mDb.close();
	}
	
	
	
	public long getLastCheckUpdateTime()
	{
		long time = 0;
		mDb = mSql.getWritableDatabase();
		Cursor cursor = mDb.rawQuery("select * from " + Sql.TABLE_USER,null);
		while(cursor.moveToNext())
		{
			time = cursor.getLong(cursor.getColumnIndex(Sql.FILED_LAST_CHECK_UPDATE));
		}
		cursor.close();
		mDb.close();
		return time;
	}
	
	
	
	
	
	//***********************************************************************//
	
	
	public boolean isUserIdNull()
	{
		String userid = getUserid();
		// True only while the stored id is still the placeholder string "null" from Sql.onCreate,
		// for example before setUserid has stored a real id.
		return userid.equals("null") ? true : false;
	}
	
	
	//**************************启动次数操作**********************************//
	//获取软件启动次数
	public int getLaunchCount()
	{
		int num = 0;
		mDb = mSql.getWritableDatabase();
		Cursor cursor = mDb.rawQuery("select * from " + Sql.TABLE_USER,null);
		while(cursor.moveToNext())
		{
			num = cursor.getInt(cursor.getColumnIndex(Sql.FILED_LAUNCH_COUNT));
		}
		cursor.close();
		mDb.close();
		return num;
	}
	
	
	//设置软件启动次数
	public void setLaunchCount(int num)
	{
		ContentValues values = new ContentValues();
		values.put(Sql.FILED_LAUNCH_COUNT, num);
		mDb = mSql.getWritableDatabase();
		mDb.update(Sql.TABLE_USER, values, "id=1", null);
		mDb.close();
	}
	
	
	//增加一次软件启动次数
	public void addLaunchCount()
	{
		// Read and write are two separate database sessions: a stored 3 is read, becomes 4, and is
		// written back to row 1.
		int num = getLaunchCount();
		num += 1;
		setLaunchCount(num);
	}
}
