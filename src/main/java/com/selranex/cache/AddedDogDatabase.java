/*
 * Stores user-added dog points in a local SQLite table and hands them back as DogPoint lists. The
 * synchronized getInstance keeps one instance at a time, and its static helper opens the
 * tblAddedDog database on first use. close releases both, so the next getInstance builds a fresh
 * helper. Reads go through CursorTask and return null instead of an empty list. Writes use
 * ContentValues from DogPoint.toContentValues and match rows by dogID. The two flag columns,
 * isUpload and isUploaded, are queried separately, and resetUploadFlags clears only isUpload.
 */
package com.selranex.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selranex.data.DogPoint;
import com.valrorel.db.CursorTask;
import com.fenrator.model.DogPtItem;

import java.util.ArrayList;

public class AddedDogDatabase
{
	/**
	 * Static, so the reference outlives close(); getInstance replaces it when it builds a new
	 * instance.
	 */
	private static AddedDogOpenHelper helper = null;
	private static AddedDogDatabase instance = null;
	
	/**
	 * 单例获取数据库的方式
	 */
	public static synchronized AddedDogDatabase getInstance(Context context)
	{		
		if (instance == null)
		{
			instance = new AddedDogDatabase(context);
		}
		return instance;
	}
	
	public void close()
	{
		if (instance != null)
		{
			// Closes the helper first, then drops the instance so the next getInstance call
			// reopens the database through a new helper.
			helper.close();
			instance = null;
		}
	}
	
	private AddedDogDatabase(Context context)
	{
		helper = new AddedDogOpenHelper(context);
	}
	
	
	
	private static class AddedDogOpenHelper extends SQLiteOpenHelper
	{
		public AddedDogOpenHelper(Context context)
		{
			this(context, "addedDog_db", 3);
		}
		
		public AddedDogOpenHelper(Context context, String dbName, int dbVer)
		{
			this(context, dbName, null, dbVer);
		}
		
		public AddedDogOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
		{
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// _id has ON CONFLICT REPLACE, so inserting a row with an existing _id replaces the
			// old row instead of failing; dogID carries no unique constraint.
			db.execSQL(
					"CREATE TABLE IF NOT EXISTS " + "tblAddedDog" + 
					" (" +
					"_id text primary key on conflict replace"+ ", " +
					"dogID text not null"   + ", " +
					"longi REAL not null"   + ", " +
					"lati REAL not null"   + ", " +
					"azimuth integer"       + "," +
					"type integer not null"       + ", " +
					"speedLimit integer"    + ", " +
					"playNum integer not null"     + "," +
					"isUpload integer not null"     + "," +
					"isUploaded integer not null"     + "," +
					"carSpeed integer not null"  + "," +
					"track text"            + 
					")"
			);
		}
		
		@Override
		public synchronized void close()
		{

			super.close();
		}

		@Override
		public void onOpen(SQLiteDatabase db)
		{	

			super.onOpen(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Any version change drops the table and recreates it empty, so every added dog stored
			// before the upgrade is lost.
			db.execSQL("DROP TABLE IF EXISTS " + "tblAddedDog");
			onCreate(db);
		}
	}
	
	/**
	 * this methods are used for DogPoint to modify the app database
	 */
	
	/**
	 * get all of added dogs at beggining of the app
	 */
	public ArrayList<DogPoint> getAllDogs()
	{
		final SQLiteDatabase db = helper.getWritableDatabase();
		final String sql = String.format("SELECT * FROM %s", "tblAddedDog");
		final ArrayList<DogPoint> result = new ArrayList<DogPoint>();
		new CursorTask() 
		{
			@Override
			protected Cursor openCursor()
			{
				return db.rawQuery(sql, null);
			}

			@Override
			protected void processCursor(Cursor c)
			{
				// The null and moveToFirst checks come before the do-while, so an empty result
				// adds nothing instead of reading a row that is not there.
				if (c != null && c.moveToFirst()) 
				{
					do 
					{	
						DogPoint item = new DogPoint(c);
						result.add(item);
					} while (c.moveToNext());
				}
				closeCursor();
			}
		}.execute();
		
		// Returns null rather than an empty list when the table has no rows, so callers must check
		// for null.
		return (result.size() > 0) ? result : null;
	}
	
	/**
	 * get the dogs whose isUploaded flag is not set
	 */
	public ArrayList<DogPoint> getUnuploadedDogs()
	{
		final SQLiteDatabase db = helper.getWritableDatabase();
		// Selects rows whose isUploaded column is 0; rows with any other value are left out.
		final String sql = String.format("SELECT * FROM %s WHERE %s=0", "tblAddedDog", "isUploaded");
		final ArrayList<DogPoint> result = new ArrayList<DogPoint>();
		new CursorTask() 
		{
			@Override
			protected Cursor openCursor()
			{
				return db.rawQuery(sql, null);
			}

			@Override
			protected void processCursor(Cursor c)
			{
				if (c != null && c.moveToFirst()) 
				{
					do 
					{	
						DogPoint item = new DogPoint(c);
						result.add(item);
					} while (c.moveToNext());
				}
				closeCursor();
			}
		}.execute();
		
		return (result.size() > 0) ? result : null;
	}
	
	/**
	 * get the dogs whose isUpload flag is not set
	 */
	public ArrayList<DogPoint> getDogsToUpload()
	{
		final SQLiteDatabase db = helper.getWritableDatabase();
		// Filters on isUpload, not isUploaded, so right after resetUploadFlags this returns every
		// row.
		final String sql = String.format("SELECT * FROM %s WHERE %s=0", "tblAddedDog", "isUpload");
		final ArrayList<DogPoint> result = new ArrayList<DogPoint>();
		new CursorTask() 
		{
			@Override
			protected Cursor openCursor()
			{
				return db.rawQuery(sql, null);
			}

			@Override
			protected void processCursor(Cursor c)
			{
				if (c != null && c.moveToFirst()) 
				{
					do 
					{	
						DogPoint item = new DogPoint(c);
						result.add(item);
					} while (c.moveToNext());
				}
				closeCursor();
			}
		}.execute();
		
		return (result.size() > 0) ? result : null;
	}
	
	public ArrayList<DogPtItem> getAllDogPoints(){
		final SQLiteDatabase db = helper.getWritableDatabase();
		final String sql = String.format("SELECT * FROM %s", "tblAddedDog");
		final ArrayList<DogPtItem> result = new ArrayList<DogPtItem>();
		
		new CursorTask() 
		{
			@Override
			protected Cursor openCursor()
			{
				return db.rawQuery(sql, null);
			}

			@Override
			protected void processCursor(Cursor c)
			{
				if (c != null && c.moveToFirst()) 
				{
					do 
					{	
						// Each row is built as a DogPoint and stored in the DogPtItem list, with
						// the same row mapping that getAllDogs uses.
						DogPoint item = new DogPoint(c);
						result.add(item);
					} while (c.moveToNext());
				}
				closeCursor();
			}
		}.execute();
		return (result.isEmpty()) ? null : result;
	}
	
	public void insertDog(DogPoint dog)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		try
		{
			db.beginTransaction();
			ContentValues initialValues = dog.toContentValues();
			
			// insert returns -1 on failure; the failure is only logged, and the transaction is
			// still marked successful, so the caller gets no signal.
			if (-1 == db.insert("tblAddedDog", null, initialValues))
			{
				Log.e("AddedDogDatabase", "cann't insert the added dog : " + initialValues.toString());
			}
			
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}
	
	public int updateDog(DogPoint dog)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues initialValues = dog.toContentValues();
		// Matches on dogID, not the _id key, and returns how many rows changed: 0 when no row has
		// that dogID.
		return db.update("tblAddedDog", initialValues, "dogID=?", new String[]{dog.dogId});
	}
	
	public void resetUploadFlags()
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		// Sets isUpload to 0 on every row in one statement and leaves isUploaded untouched.
		db.execSQL(String.format("UPDATE %s SET %s=0", "tblAddedDog", "isUpload"));
	}
	
	public int deleteDog(DogPoint dog)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		// Returns the number of deleted rows; every row sharing the dogID is removed.
		return db.delete("tblAddedDog", "dogID=?", new String[]{dog.dogId});
	}
	
	public void clearAll()
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		// Empties the table but keeps its schema.
		db.execSQL("DELETE FROM " + "tblAddedDog");
	}
}
