/*
 * Base class that opens a SQLite database holding the HotspotAp table and a key-value MetaData
 * table. Subclasses use the protected database field once one of the open methods has run.
 * openDatabase uses an explicit directory and checks a stored schema version, while openDatabaseIn
 * uses the context's private database and only ensures the tables exist. close resets database, so
 * the next open call opens it again.
 */
package com.norbelix.mobile.lbs.location.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

class LocationDbHelper {
	
	protected SQLiteDatabase database;
	
	final String dbName = "location2.db";

	String directory;
	
	/**
	 * Static, and set only by openDatabase, not by openDatabaseIn.
	 */
	static boolean initialized = false;
	
	private void putMetaData(String key, String value)
	{
		ContentValues values = new ContentValues();
		values.put("mykey", key);
		values.put("value", value);
		database.insert("MetaData", null, values);
	}
	
	/**
	 * Returns null when the key has no row.
	 */
	private String getMetaData(String key)
	{
		String ret = null;
		
		Cursor c = database.rawQuery("SELECT value FROM MetaData where mykey=?", new String[] {key});
		if (c.moveToNext()) {
			ret = c.getString(0);
		}
		
		c.close();
		return ret;
	}
	
	/**
	 * Both statements use if not exists, so calling this on every open does no harm.
	 */
	private void createTables()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists HotspotAp ");
		sb.append("(`bssid` char(64) PRIMARY KEY,");
		sb.append("`lat` double, ");
		sb.append("`lng` double,");
		sb.append("`type` tinyint, ");
		sb.append("`accuracy` float, ");
		sb.append("`moveCount` int, ");
		sb.append("`checkCount` int, ");
		sb.append("`lastTime` bigint, ");
		sb.append("`lastMoveTime` bigint, ");
		sb.append("`minLat` double, ");
		sb.append("`minLng` double, ");
		sb.append("`maxLat` double, ");
		sb.append("`maxLng` double)");
		
		database.execSQL(sb.toString());
		
		database.execSQL("create table if not exists MetaData (`mykey` char(64), `value` text, primary key (mykey))");
	}
	
	private void dropTables()
	{
		database.execSQL("drop table HotspotAp");	
		database.execSQL("drop table MetaData");		
	}
	
	/**
	 * A stored version other than 1.0.0 wipes and recreates both tables. A missing version is
	 * written as 1.0.0.
	 */
	private void checkVersion()
	{
		String version = getMetaData("version");
		if (version != null && !version.equals("1.0.0"))
		{
			dropTables();
			createTables();
		}
		
		if (version == null)
		{
			putMetaData("version", "1.0.0");
		}
	}
	
	public void openDatabase()
	{
		if (database == null)
		{
			// The path is plain string concatenation, so directory must end with a separator for
			// the file to be created inside it.
			database = SQLiteDatabase.openOrCreateDatabase(directory + dbName, null);
			
			createTables();
			checkVersion();
			
			initialized = true;
		}
	}
	
	public void openDatabaseIn(Context context)
	{
		if (database == null)
		{
			// The context path opens the database with MODE_PRIVATE and skips the version check.
			if (context != null || directory == null)
			{
				database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
				createTables();
			}else {
				openDatabase();
			}
		}
	}
	
	public void setDirectory(String directory) {
		this.directory = directory;
	}
	
	public void close()
	{
		if (database != null)
		{
			try
			{
				database.close();
			} finally
			{
				// Cleared in finally so that a failing close still lets a later open create a new
				// handle.
				database = null;
			}
		}
	}
}
