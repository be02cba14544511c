/*
 * Caches dog type definitions in SQLite and answers which main type a sub type belongs to, which
 * feeds the special-type and alert-switch checks. The singleton and helper follow the same
 * getInstance/close pattern as the other cache databases, with tblDogType keyed by _id. insertAll
 * loads a whole list in one transaction, and getMainType looks up a single sub type on each call.
 * getAllDogTypes returns every row, filling in a default where the speech ID is missing. An
 * upgrade drops the table and clears the dog type version stored in AppConfig.
 */
package com.selranex.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selranex.account.AppConfig;
import com.selranex.data.DogTypeRecord;
import com.valrorel.db.CursorTask;
import com.fenrator.model.DogTypeItem;

import java.util.ArrayList;
import java.util.Iterator;

public class DogTypeDatabase
{
	private static DogTypeOpenHelper helper = null;
	private static DogTypeDatabase instance = null;
	
	/**
	 * 单例获取数据库的方式
	 */
	public static synchronized DogTypeDatabase getInstance(Context context)
	{		
		if (null == instance)
		{
			instance = new DogTypeDatabase(context);
		}
		return instance;
	}
	
	public void close()
	{
		if (instance != null)
		{
			helper.close();
			instance = null;
		}
	}
	
	private DogTypeDatabase(Context context)
	{
		helper = new DogTypeOpenHelper(context);
	}
	
	
	
	private static class DogTypeOpenHelper extends SQLiteOpenHelper
	{
		public DogTypeOpenHelper(Context context)
		{
			this(context, "dogType_db", 2);
		}
		
		public DogTypeOpenHelper(Context context, String dbName, int dbVer)
		{
			this(context, dbName, null, dbVer);
		}
		
		public DogTypeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
		{
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(
					"CREATE TABLE IF NOT EXISTS " + "tblDogType" + 
					" (" +
					"_id text primary key on conflict replace"+ ", " +
					"dogName text not null"   + ", " +
					"subType integer not null"   + ", " +
					"mainType integer not null"   + "," +
					"dogPriority integer not null"   + ", " +
					"isPlaySpeed integer not null"  + ", " +
					"dogDecription text not null"       + ", " +
					"dogSpeechID text not null"       +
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
			// The table is recreated empty and the version kept in AppConfig is set to null,
			// clearing it together with the data it described.
			db.execSQL("DROP TABLE IF EXISTS " + "tblDogType");
			onCreate(db);
			AppConfig.getInstance().setDogTypeVersion(null);
		}
	}
	
	public void clearAll()
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("DELETE FROM " + "tblDogType");
	}
	
	public int insertAll(ArrayList<DogTypeRecord> list)
	{
		int nCount = 0;
		
		// Null or empty lists return 0 without opening the database.
		if (list == null || list.size() == 0)
		{
			return 0;
		}
		
		SQLiteDatabase db = helper.getWritableDatabase();
		try
		{
			db.beginTransaction();
			Iterator<DogTypeRecord> iter = list.iterator();
			
			while(iter.hasNext())
			{
				DogTypeRecord item = iter.next();
				
				ContentValues initialValues = item.toContentValues();
				
				// A failed insert is logged and not counted, the loop continues and the
				// transaction still commits, so the return value can be lower than list.size(); a
				// repeated _id replaces the old row and is counted.
				if (-1 == db.insert("tblDogType", null, initialValues))
				{
					Log.e("DogTypeDatabase", "cann't insert the dog type : " + initialValues.toString());
				}
				else
				{
					nCount++;
				}
			}
			
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
		
		return nCount;
	}
	
	/**
	 * @param dogType 电子狗的Type
	 * @return true表示是特殊电子狗；false表示一般测速电子狗类型
	 */
	public boolean isSpecialType(int dogType)
	{
		int mainType = getMainType(dogType);
		// For example, a sub type whose row has mainType 2 is special, while an unknown sub type
		// falls back to main type 1 in getMainType and is not special.
		return mainType == 2;
	}
	
	/**
	 * Whether the alert switch of this type's main type is on (main types 5 and 6 share one, as
	 * in ServiceRegistry.initTypeFilter). Types of other main types are always on.
	 */
	public boolean isTypeEnabled(int dogType)
	{
		AppConfig config = AppConfig.getInstance();
		// Each call runs a query through getMainType, so an unknown sub type resolves to main type
		// 1 and follows isType1AlertOn.
		switch (getMainType(dogType))
		{
			case 1: return config.isType1AlertOn();
			case 2: return config.isType2AlertOn();
			case 4: return config.isType4AlertOn();
			case 5:
			case 6: return config.isType5And6AlertOn();
			default: return true;
		}
	}
	
	/**
	 * @param dogType 电子狗的type，即 subType
	 * @return 电子狗的mainType
	 */
	public int getMainType(int dogType)
	{
		// This default is used when no row matches dogType; if several rows share the subType, the
		// first row returned wins.
		int result = 1;
		SQLiteDatabase db = helper.getReadableDatabase();
		// dogType is an int, so concatenating it into the SQL yields a plain number literal.
		Cursor c = db.rawQuery("SELECT mainType FROM " + "tblDogType" + " WHERE subType=" + dogType, null);
		try
		{
			if (c!=null && c.moveToFirst() )
			{
				result = c.getInt(0);
			}			
		}
		finally
		{
			if (c != null)
			{
				c.close();
			}
		}
				
		return result;
	}

	
	public ArrayList<DogTypeItem> getAllDogTypes(){
		final SQLiteDatabase db = helper.getWritableDatabase();
		final String sql = String.format("SELECT * FROM %s", "tblDogType");
		final ArrayList<DogTypeItem> result = new ArrayList<DogTypeItem>();
		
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
						DogTypeRecord item = new DogTypeRecord(c);
						// A null or empty speech ID string is replaced by the fixed default before
						// the record is added.
						if (item.speechIDs == null || item.speechIDs.length() == 0) {
							item.speechIDs = "305";
						}
						result.add(item);
					} while (c.moveToNext());
				}
				closeCursor();
			}
		}.execute();
		// Null, not an empty list, when the table has no rows.
		return (result.isEmpty()) ? null : result;
	}
}
