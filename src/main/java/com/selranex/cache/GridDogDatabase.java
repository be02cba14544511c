/*
 * Caches downloaded grid data, one row per grid ID with a version and a text blob, and works out
 * which grids need fetching from the server. getGridVersionsToUpdate compares cached versions with
 * the server's and builds an id,version list separated by '|'. hasAnyGrid and getGridItems read
 * cached rows, and insertGridDogs writes new ones with replace. The singleton and helper follow
 * the same getInstance/close pattern as the other cache databases. Upgrades keep the table and
 * only rebuild a unique index on gridID.
 */
package com.selranex.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selranex.data.GridRecord;
import com.valrorel.db.CursorTask;
import com.fenrator.model.GridItem;

import java.util.ArrayList;
import java.util.List;

public class GridDogDatabase
{
	private static GridDogOpenHelper helper = null;
	private static GridDogDatabase instance = null;
	
	/**
	 * 单例获取数据库的方式
	 */
	public static synchronized GridDogDatabase getInstance(Context context)
	{		
		if (null == instance)
		{
			instance = new GridDogDatabase(context);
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
	
	private GridDogDatabase(Context context)
	{
		helper = new GridDogOpenHelper(context);
	}
	
	
	
	private static class GridDogOpenHelper extends SQLiteOpenHelper
	{
		public GridDogOpenHelper(Context context)
		{
			this(context, "gridDog_db", 3);
		}
		
		public GridDogOpenHelper(Context context, String dbName, int dbVer)
		{
			this(context, dbName, null, dbVer);
		}
		
		public GridDogOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
		{
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(
					"CREATE TABLE IF NOT EXISTS " + "tblGridDog" + 
					" (" +
					"_id text primary key on conflict replace"+ ", " +
					"gridID integer not null"   + ", " +
					"gridVers integer not null"   + "," +
					"dataBlob text" +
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
			// 添加电子狗格子的唯一索引
			db.execSQL("DROP INDEX IF EXISTS index_grid_id");
			// The index is dropped first so CREATE UNIQUE INDEX does not fail when it already
			// exists; unlike the other helpers, this one keeps the cached rows.
			db.execSQL("CREATE UNIQUE INDEX index_grid_id ON " + "tblGridDog" + " (gridID)");
		}
	}
	
	/**
	 * For synchronizing the cache data with the server data, we need to know which rectangels of dog infomation
	 * should be upgrade to make the cache synchronize server. It also means that the same rectangels can be found
	 * at the local database but with different versions.
	 */
	
	public String getGridVersionsToUpdate(ArrayList<Integer> ids, String serverVers)
	{
		String ret = null;
		// Null or empty id lists return null without touching the database.
		if (ids == null || ids.isEmpty())
		{
			return ret;
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(String.format("SELECT %s,%s FROM %s WHERE ", "gridID", "gridVers", "tblGridDog"));
		// Builds one WHERE clause joined with OR; for example, ids [10,11] give gridID=10 OR
		// gridID=11.
		for (int i=0; i<ids.size(); i++)
		{
			sb.append("gridID");
			sb.append("=");
			sb.append(ids.get(i));
			if (i != ids.size() - 1)
			{
				sb.append(" OR ");
			}
		}
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery(sb.toString(), null);
		
		try
		{
			StringBuilder sb2 = new StringBuilder();
			List<Integer> delList = new ArrayList<Integer>();
			if (c!=null && c.moveToFirst())
			{
				do
				{
					// gridVers is read as a string and compared with serverVers as text; only
					// mismatching grids are reported, each with its cached version.
					if (!c.getString(1).equals(serverVers))
					{
						sb2.append(c.getInt(0));
						sb2.append(",");
						sb2.append(c.getString(1));
						sb2.append("|");
					}
					// Every cached grid is recorded here, matching or not, so it is not reported
					// again as missing below.
					delList.add(c.getInt(0));
				}while(c.moveToNext());

			}
			
			// Removes the found ids from the caller's list, so ids holds only uncached grids
			// afterwards. For ids [10,11,12], a cache of 10→5 and 11→6, and serverVers 6, the
			// builder gets 10,5| then 12,0|, and the trailing | is cut to return 10,5|12,0.
			ids.removeAll(delList);
			for (int i=0; i<ids.size(); i++) {
				sb2.append(ids.get(i));
				sb2.append(",0|");
			}
			// An empty builder means every requested grid is cached at the server version, so the
			// result stays null.
			if (sb2.length() > 1) {
				ret = sb2.substring(0, sb2.length() - 1);
			}
		}
		catch( Exception e )
		{
			// on failure the result stays null
		}
		finally
		{
			if (c != null)
			{
				c.close();
			}
		}
		
		return ret;
	}
	
	public boolean hasAnyGrid(List<Integer> list)
	{
		if (list == null || list.size()<=0 )
			return false;
		
		SQLiteDatabase db = helper.getReadableDatabase();
		// Runs one query per id and returns true at the first id that has a row, whatever its blob
		// holds.
		for (int i=0; i<list.size(); i++)
		{
			boolean isExist = false;
			Cursor c = db.rawQuery(String.format("SELECT %s FROM %s WHERE %s=%d", "dataBlob", "tblGridDog", "gridID", list.get(i)), null);
			try
			{
				if (c!=null && c.moveToFirst())
				{	
					isExist = true;
				}
			}
			catch( Exception e )
			{
				// treated as not existing
			}
			finally
			{
				if (c != null)
				{
					c.close();
				}
			}
			
			if (isExist)
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * load the grids from the cache
	 */
	public ArrayList<GridItem> getGridItems(ArrayList<Integer> ids)
	{
		ArrayList<GridItem> ret = null;
		
		// An empty id list passes this check but still ends with null below, since nothing is
		// found.
		if (ids == null)
		{
			return ret;
		}
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ArrayList<GridItem> gridList = new ArrayList<GridItem>();
		for (int i=0; i<ids.size(); i++)
		{
			Integer gridID = ids.get(i);
			Cursor c = db.rawQuery(String.format("SELECT %s FROM %s WHERE %s=%d", "dataBlob", "tblGridDog", "gridID", gridID), null);
			try
			{
				if (c!=null && c.moveToFirst())
				{
					String blob = c.getString(0);
					// Rows with a null or empty blob are skipped, so the result can hold fewer
					// items than ids.
					if (blob!=null && blob.length()>0)
					{
						GridItem gi = new GridItem();
						gi.gridID = ids.get(i);
						gi.setDataBlob(blob);
						gridList.add(gi);
					}
				}
			}
			catch( Exception e )
			{
				// skip this grid
			}
			finally
			{
				if (c != null)
				{
					c.close();
				}
			}
		}
		
		if (gridList.size() > 0)
		{
			ret = gridList;
		}
		
		return ret;
	}
	
	/**
	 * delete the grids whose version differs from the given one
	 * @param version
	 */
	public void deleteGridsNotVersion(String version)
	{
		if (version != null)
		{
			SQLiteDatabase db = helper.getWritableDatabase();
			// version is parsed with Integer.valueOf, so a non-numeric string throws
			// NumberFormatException before anything is deleted; for example, 6 deletes every row
			// whose gridVers is not 6.
			db.execSQL(String.format("DELETE FROM %s WHERE %s!=%d", "tblGridDog", "gridVers", Integer.valueOf(version)));
		}
	}
	
	public int getGridVersion(int nID)
	{
		int version = 0;
		// The version is collected into a final list because the anonymous CursorTask cannot
		// assign to a local variable.
		final ArrayList<Integer> verList = new ArrayList<Integer>();
		final SQLiteDatabase db = helper.getWritableDatabase();
		final String sql = String.format("SELECT %s FROM %s WHERE %s=%d", "gridVers", "tblGridDog", "gridID", nID);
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
					verList.add(c.getInt(0));
				}
			}
		}.execute();
		
		// Returns 0 when no row has that grid ID.
		if (!verList.isEmpty())
		{
			version = verList.get(0);
		}
		
		return version;
	}
	
	public int insertGridDogs(ArrayList<GridRecord> list)
	{
		int nCount = 0;
		if (list == null || list.size() == 0)
		{
			return 0;
		}
		
		SQLiteDatabase db = helper.getWritableDatabase();
		try
		{
			db.beginTransaction();
			for (GridRecord grid : list)
			{			
				ContentValues initialValues = grid.toContentValues();
				
				// replace deletes any conflicting row before inserting, so re-downloaded grids
				// overwrite older rows; failures are logged and left out of the count.
				if (-1 == db.replace("tblGridDog", null, initialValues))
				{
					Log.e("DogTypeDatabase", "cann't insert the grid dog : " + initialValues.toString());
				}
				else
				{
					nCount ++;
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
}
