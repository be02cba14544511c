/*
 * Records route files by name, with an area and an upload flag, in one SQLite table reached
 * through a shared instance from getInstance. newRouteFile turns a name into a default record, and
 * saveRouteFile deletes any row with that name and inserts the record in one transaction, keeping
 * a single row per name. Lookups and the area and upload-flag updates match the exact name, while
 * deleteByFileName matches by prefix. A version change drops and recreates the table, losing all
 * rows.
 */
package com.selranex.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selranex.data.FileRecord;

public class RouteFileDatabase {
	
	private static class RouteFileOpenHelper extends SQLiteOpenHelper {
		
		public RouteFileOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version ) {
			super(context, name, factory, version);
		}
		
		public RouteFileOpenHelper(Context context) {
			this(context, DB_Name, DB_Version);
		}
		
		public RouteFileOpenHelper(Context context, String name,
				int version) {
			this(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// fileName is not unique in the schema; one row per name comes from saveRouteFile
			// deleting before inserting.
			String sql = "CREATE TABLE IF NOT EXISTS " + 
					tblName + " (_id text primary key on conflict replace, fileName text not null, area text not null, isUpload integer not null)";
			
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			dropTable(db);
			
			onCreate(db);
		}
		
    	private void dropTable(SQLiteDatabase db){
			String sql = "DROP TABLE IF EXISTS " + tblName;
			
			db.execSQL(sql);
		}
		
		@Override
		public synchronized void close() {
			super.close();
		}
		
		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}
    }
	
    //Variables
    private static final String LOG_TAG = "RouteFileDatabase";
    
    private static final String tblName = "tblRouteFile";
    
    //Column names
    private static final String DBColumn_fileName = "fileName";
    
    private static final String DBColumn_Area = "area";
    
    private static final String DBColumn_IsUploaded = "isUpload";
    
    //DB variables
    public static final String DB_Name = "route_file_db";
    
    public static final int DB_Version = 1;
    
    //instance
 	private static RouteFileDatabase instance = null;
 	
 	// route file db holder
 	private static RouteFileOpenHelper openHelper = null;
     
     public static synchronized RouteFileDatabase getInstance(Context context){
     	if(instance == null){
 			instance = new RouteFileDatabase(context);
 		}
     	
     	return instance;
     }
     
     private RouteFileDatabase(Context context){
 		openHelper = new RouteFileOpenHelper(context);
 	}
     
     public void close(){
 		if(instance != null){
 			// close the route file db
 			openHelper.close();
 			// disable instance
 			instance = null;
 		}
 	}
     
	public boolean deleteByFileName(String fileName){
		SQLiteDatabase db = openHelper.getWritableDatabase();
		
		// deletes every file whose name starts with fileName
		String sql = String.format("DELETE FROM %s WHERE %s LIKE ?", tblName, DBColumn_fileName);
		// SQLite LIKE ignores ASCII case, and % or _ inside fileName also act as wildcards, so
		// "a_b" also removes "a1b.txt"; true is returned whether or not any row was deleted.
		db.execSQL(sql, new Object[]{fileName + "%"});
		
		return true;
	}
	
	/**
	 * Builds the record without storing it: area starts as the default text and isUpload as 0,
	 * meaning not uploaded.
	 */
	public FileRecord newRouteFile(String fileName){
		FileRecord file = new FileRecord();
		file.fileName = fileName;
		file.area = "未知";
		file.isUpload = 0;
		
		return file;
	}

	public void addFile(String fileName) {
		// Saving replaces any existing row for this name, so an earlier area or upload flag is
		// reset.
		FileRecord file = newRouteFile(fileName);
		saveRouteFile(file);
	}

	public void saveRouteFile(FileRecord file) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		
		try
		{
			db.beginTransaction();
			
			// Deleting and inserting inside the same transaction makes the replacement
			// all-or-nothing; String.valueOf makes a null name match the text "null".
			String sql = String.format("DELETE FROM %s WHERE %s=?", 
					tblName, DBColumn_fileName);
			db.execSQL(sql, new Object[]{String.valueOf(file.fileName)});
			
			ContentValues value = file.toContentValues();
			// A failed insert is only logged, and the transaction is still marked successful.
			if (-1L == db.insert(tblName, null, value)){
				Log.e(LOG_TAG, "cann't insert the route file : " + value.toString());
			}
			
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}
	
	public boolean hasFile(String fileName){
		boolean bRet = false;
		SQLiteDatabase db = openHelper.getWritableDatabase();
		
		String sql = String.format("SELECT * FROM %s WHERE %s=?", tblName, DBColumn_fileName);
		Cursor cur = db.rawQuery(sql, new String[]{String.valueOf(fileName)});
		
		try{
			if(cur != null){
				// Any number of matching rows, including duplicates, counts as present.
				if(cur.getCount() > 0){
					bRet = true;
				}
			}
		}catch(Exception e){
			// treat as not found
		}finally{
			if(cur != null)
				cur.close();
		}
		
		return bRet;
	}
	
	public void updateArea(String fileName, String area){
		SQLiteDatabase db = openHelper.getWritableDatabase();
		
		String sql = String.format("UPDATE %s SET %s=? WHERE %s=?", 
				tblName, DBColumn_Area, DBColumn_fileName);
		// No row changes when the name is absent; a null area is stored as the text "null".
		db.execSQL(sql, new Object[]{String.valueOf(area), String.valueOf(fileName)});
	}
	
	public void updateUploaded(String fileName, int isUploaded) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		
		// isUploaded is formatted into the SQL as a number via %d, while the name stays a bound
		// parameter.
		String sql = String.format("UPDATE %s SET %s=%d WHERE %s=?", 
				tblName, DBColumn_IsUploaded, isUploaded, DBColumn_fileName);
		db.execSQL(sql, new Object[]{String.valueOf(fileName)});
	}

	public FileRecord findByFileName(String fileName) {
		FileRecord file = null;
		SQLiteDatabase db = openHelper.getWritableDatabase();
		
		// %S uppercases the table name to TBLROUTEFILE, which still matches because SQLite table
		// names are case-insensitive.
		String sql = String.format("SELECT * FROM %S WHERE %s=?", tblName, DBColumn_fileName);

		Cursor cur = db.rawQuery(sql, new String[]{String.valueOf(fileName)});

		try{
			if (cur != null) {
				// Only the first matching row is read; null is returned when none matches or
				// reading fails.
				if (cur.moveToFirst()) {
					file = new FileRecord(cur);
				}
			}
		}catch(Exception e){
			// treat as not found
		}finally{
			if (cur != null)
				cur.close();
		}
		
		return file;
	}
}
