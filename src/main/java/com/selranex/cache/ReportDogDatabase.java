/*
 * Keeps GridDogRecord rows in one SQLite table behind a process-wide instance from getInstance,
 * whose nested open helper creates the table and, when the stored version is below DB_Version,
 * drops and recreates it. insertDog writes one record inside a transaction, and updateDog rewrites
 * the rows matching a record's grid version, grid id and dog index. The two readers turn each
 * result row into a GridDogRecord. close() releases the helper and clears the instance, so the
 * next getInstance call builds a fresh helper.
 */
package com.selranex.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selranex.data.GridDogRecord;

import java.util.ArrayList;

public class ReportDogDatabase {

    private static class ReportDogOpenHelper extends SQLiteOpenHelper {
		
		public ReportDogOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version ) {
			super(context, name, factory, version);
		}
		
		public ReportDogOpenHelper(Context context) {
			this(context, DB_Name, DB_Version);
		}
		
		public ReportDogOpenHelper(Context context, String name,
				int version) {
			this(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id is a text primary key with ON CONFLICT REPLACE, so inserting a row whose _id
			// already exists replaces the old row instead of failing.
			String sql = "CREATE TABLE IF NOT EXISTS " + 
					tblName + " (_id text primary key on conflict replace, gridVersion integer not null, gridID integer not null, dogIndex integer not null, longi REAL not null, lati REAL not null, type integer not null, isUploaded integer not null, speedLimit integer not null)";
			
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any upgrade, for example from version 2 to 3, discards all stored dogs rather than
			// migrating them.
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
    private static final String LOG_TAG = "ReportDogDatabase";
    
    private static final String tblName = "tblReportDog";
    
    //Column names
    private static final String DBColumn_GridVer = "gridVersion";
    
    private static final String DBColumn_GridId = "gridID";
    
    private static final String DBColumn_DogIdx = "dogIndex";
    
    private static final String DBColumn_IsUploaded = "isUploaded";
    
    //DB variables
    public static final String DB_Name = "reportDog_db";
    
    public static final int DB_Version = 3;
    
	// report dog db holder
	private static ReportDogOpenHelper openHelper = null;
    
    //instance
	private static ReportDogDatabase instance = null;
	
    /**
     * The context passed on the first call builds the helper; contexts passed while an instance
     * exists are ignored.
     */
    public static synchronized ReportDogDatabase getInstance(Context context){
    	if(instance == null){
			instance = new ReportDogDatabase(context);
		}
    	
    	return instance;
    }
    
    private ReportDogDatabase(Context context){
		openHelper = new ReportDogOpenHelper(context);
	}
    
    /**
     * Only acts while an instance exists, so a second call does nothing until getInstance creates
     * a new one.
     */
    public void close(){
		if(instance != null){
			// close the report dog db
			openHelper.close();
			// disable instance
			instance = null;
		}
	}

	public void insertDog(GridDogRecord record) {
		SQLiteDatabase db = openHelper.getWritableDatabase();

		try
		{
			db.beginTransaction();
			
			ContentValues value = record.toContentValues();
			// insert returns -1 on failure; the failure is only logged, and the transaction is
			// still marked successful.
			if (-1L == db.insert(tblName, null, value)){
				Log.e(LOG_TAG, "cann't insert the added dog : " + value.toString());
			}
			
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	public int updateDog(GridDogRecord record){
		SQLiteDatabase db = openHelper.getWritableDatabase();
		
		// Returns the number of rows changed, 0 when no row matches all three keys; the three
		// values bind to the placeholders in the same order.
		int ret = db.update(tblName, record.toContentValues(), DBColumn_GridVer + "=?" + " and " + DBColumn_GridId + "=?" + " and " + DBColumn_DogIdx + "=?", 
				new String[]{String.valueOf(record.gridVersion),String.valueOf(record.gridId),String.valueOf(record.dogIndex)});
		
		return ret;
	}
	
	public ArrayList<GridDogRecord> getUnuploadedDogs() {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		
		// Only rows with isUploaded exactly 0 count as not uploaded; any other value is skipped.
		String sql = String.format("SELECT * FROM %s WHERE %s=0", tblName, DBColumn_IsUploaded);

		ArrayList<GridDogRecord> unuploadedDogs = new ArrayList<GridDogRecord>();
		
		Cursor cur = db.rawQuery(sql, null);

		try{
			if (cur != null) {
				if (cur.moveToFirst()) {
					for (; ;) {
						unuploadedDogs.add(new GridDogRecord(cur));
						
						if (cur.moveToNext() == false)
							break;
					}
				}
			}
		}catch(Exception e){
			// keep the records read so far
		}finally{
			if (cur != null)
				cur.close();
		}

		// An empty result yields null rather than an empty list, so callers must check for null.
		return unuploadedDogs.size() > 0 ? unuploadedDogs : null;
	}
	
	public ArrayList<GridDogRecord> getAllDogs() {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		
		String sql = String.format("SELECT * FROM %s", tblName);

		ArrayList<GridDogRecord> dogs = new ArrayList<GridDogRecord>();
		
		Cursor cur = db.rawQuery(sql, null);

		try{
			if (cur != null) {
				if (cur.moveToFirst()) {
					for (; ;) {
						dogs.add(new GridDogRecord(cur));
						
						if (cur.moveToNext() == false)
							break;
					}
				}
			}
		}catch(Exception e){
			// keep the records read so far
		}finally{
			if (cur != null)
				cur.close();
		}

		// As with getUnuploadedDogs, an empty table gives null.
		return dogs.size() > 0 ? dogs : null;
	}
}
