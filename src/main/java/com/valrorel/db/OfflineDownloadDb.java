/*
 * Keeps per-province download rows in one offlineDownload table of its own database, looked up by
 * name. Rows map onto ProvinceInfo fields whose names differ from the columns (state becomes
 * offset, lastversion count, downnum total, totalnum pageSize). State 3 marks a finished download:
 * queryDownloading lists unfinished rows, then finished ones, giving each a label. Saving looks
 * the name up, then updates or inserts inside a transaction; an upgrade from version 1 deletes
 * every unfinished row.
 */
package com.valrorel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selranex.DogApp;
import com.valrorel.domain.ProvinceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OfflineDownloadDb extends SQLiteOpenHelper{
	private static OfflineDownloadDb instance;
	
	/**
	 * Lazy singleton built from DogApp.appContext, which must be set before the first call.
	 */
	public static synchronized OfflineDownloadDb getInstance(){
		if (instance == null) {
			instance = new OfflineDownloadDb();
		}
		return instance;
	}
	
	private OfflineDownloadDb() {
		super(DogApp.appContext, "offlineDog.db", null, 2);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		List<String> createTable = createTableStatements();
		// Each statement runs on its own and its errors are swallowed, so one failing statement
		// does not stop the rest.
		if (createTable != null && createTable.size() > 0) {
			for (String sql : createTable) {
				try {
					db.execSQL(sql);
				} catch (Throwable e) {
				}
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an upgrade from version 1 does anything: rows whose state is not 3 are removed and
		// the schema is left as it is.
		if (oldVersion == 1) {
			db.delete("offlineDownload", "state != ?",
					new String[] { "3" });
		}
	}
	
	/**
	 * Opens a readable database; the caller owns the returned cursor and must close it.
	 */
	public Cursor rawQuery3(String rawQuerySql, String[] param) {
		SQLiteDatabase db = getReadableDatabase();
		return db.rawQuery(rawQuerySql, param);
	}
	
	public void saveOfflineDownload(ProvinceInfo od) {
		// The lookup runs before the transaction begins, so it is not part of it.
		ProvinceInfo old = findByName(od.provinceName);
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		if (null == old) {
			try {
				db.insert("offlineDownload", null,
						offlineDownloadToValues(od));
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			try {
				// Updates by name, which rewrites every row carrying that name.
				db.update("offlineDownload",
						offlineDownloadToValues(od), "name=?",
						new String[] { od.provinceName });
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}
	
	public void deleteByName(String name) {
		// An unknown name returns before a writable database is opened.
		ProvinceInfo od = findByName(name);
		if (od == null) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.beginTransaction();
			db.delete("offlineDownload", "name=?",
					new String[] { name });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Only the first matching row is used; null when none matches.
	 */
	public ProvinceInfo findByName(String name) {
		String sql = "SELECT * FROM offlineDownload WHERE name=?";

		Cursor cursor = rawQuery3(sql, new String[] { name });

		ProvinceInfo od = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				od = cursorToOfflineDownload(cursor);
			}
			cursor.close();
		}
		return od;
	}
	
	/**
	 * True when the table has no rows; unlike hasRecords, exceptions from the query are not caught
	 * here.
	 */
	public boolean isEmpty(){
		String sql = "SELECT * FROM offlineDownload";

		Cursor cursor =  rawQuery3(sql,null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				cursor.close();
				return false;
			}
			cursor.close();
		}
		return true;
	}
	
	  /**
	   * 獲取正在下載以及已下載的的內容數組，首先查詢數據庫，然後將兩者合併返回
	   */
	  public List<ProvinceInfo> queryDownloading() {

	    ProvinceInfo offline = null;
	    
	    Cursor cursor = null;
	    List<ProvinceInfo> provinceInfos = null;

	    try {
	      cursor = rawQuery3("SELECT * FROM offlineDownload"
	          + " WHERE state != ?", new String[] { "3" });
	      if (cursor != null) {
	        provinceInfos = Collections.synchronizedList(new ArrayList<ProvinceInfo>());
	        // The cursor starts before the first row, so moveToNext alone visits every row.
	        while (cursor.moveToNext()) {
	          offline = cursorToOfflineDownload(cursor);
	          offline.belongAreaName = "下载中";
	          provinceInfos.add(offline);
	        }
	      }

	    } catch (Exception e) {
	      e.printStackTrace();
	    } finally {
	      if (cursor != null) {
	        cursor.close();
	      }
	    }
	    //获取已下载的省份内容
	    List<ProvinceInfo> finishedProvinces = queryFinishedDownloads();

	    /*
	     * 数据库获取下载中以及已下载的 共计两个数组列表，judge
	     */
	    if (provinceInfos != null && provinceInfos.size() > 0) {
	      if (finishedProvinces != null && finishedProvinces.size() > 0) {
	        provinceInfos.addAll(finishedProvinces);
	      }
	    } else if (finishedProvinces != null && finishedProvinces.size() > 0) {
	      // With no unfinished rows, the finished list is returned directly.
	      provinceInfos = finishedProvinces;
	    }

	    // E.g. 2 unfinished and 3 finished rows give 5 items with the unfinished ones first; if
	    // both queries found nothing, this is an empty list, or null if neither list was created.
	    return provinceInfos;
	  }

	  /**
	   * 根据条件获取完成列表内容
	   * 
	   */
	  private List<ProvinceInfo> queryFinishedDownloads() {
	    // 查询数据库 返回下载记录
	    Cursor cursor = null;

	    ProvinceInfo offline = null;
	    List<ProvinceInfo> allProvinces = null;
	    try {
	      cursor = rawQuery3("SELECT * FROM offlineDownload"
	          + " WHERE state=?", new String[] { "3" });
	      if (cursor != null) {
	        allProvinces = Collections.synchronizedList(new ArrayList<ProvinceInfo>());
	        while (cursor.moveToNext()) {
	          offline = cursorToOfflineDownload(cursor);
	          offline.belongAreaName = "已下载";
	          allProvinces.add(offline);
	        }
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	    } finally {
	      if (cursor != null) {
	        cursor.close();
	      }
	    }
	    return allProvinces;
	  }
	  
	  
	/**
	 * Returns true on the first row found; a failed query is printed and counted as no records.
	 */
	public boolean hasRecords(){
		String sql = "SELECT * FROM offlineDownload";

		Cursor cursor =  rawQuery3(sql,null);
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					return true;
				}
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return false;
	}
	
	public ProvinceInfo cursorToOfflineDownload(Cursor cursor) {
		if (cursor == null) {
			return null;
		}

		ProvinceInfo od = new ProvinceInfo();
		int index;
		
		index = cursor.getColumnIndex("name");
		od.provinceName = cursor.getString(index);
		
		index = cursor.getColumnIndex("code");
		od.provinceCode = cursor.getString(index);
		
		index = cursor.getColumnIndex("size");
		od.size = cursor.getInt(index);
		
		index = cursor.getColumnIndex("version");
		od.version = cursor.getInt(index);
		
		index = cursor.getColumnIndex("lastversion");
		od.count = cursor.getInt(index);

		index = cursor.getColumnIndex("state");
		od.offset = cursor.getInt(index);
		
		index = cursor.getColumnIndex("downnum");
		od.total = cursor.getInt(index);
		
		index = cursor.getColumnIndex("totalnum");
		od.pageSize = cursor.getInt(index);
		
		return od;
	}

	/**
	 * Must stay in step with cursorToOfflineDownload; _id is not written, so SQLite assigns it.
	 */
	public ContentValues offlineDownloadToValues(ProvinceInfo od) {
		ContentValues values = new ContentValues();
		values.put("name", od.provinceName);
		values.put("code", od.provinceCode);
		values.put("size", od.size);
		values.put("version", od.version);
		values.put("lastversion", od.count);
		values.put("state", od.offset);
		values.put("downnum", od.total);
		values.put("totalnum", od.pageSize);
		return values;
	}

	private List<String> createTableStatements() {

		List<String> result = new ArrayList<String>();

		StringBuilder sb = new StringBuilder();

		// _id is the only key; name has no unique constraint, so one row per name depends on
		// saveOfflineDownload looking up before it inserts.
		sb.append("CREATE TABLE ").append("offlineDownload").append(" ( ").append("_id")
		.append(" integer primary key autoincrement, ").append("name").append(" TEXT , ")
		.append("code").append(" TEXT , ").append("size").append(" Integer , ").append("version").append(" Integer , ").append("lastversion")
		.append(" Integer , ").append("state").append(" Integer , ").append("downnum").append(" Integer , ")
		.append("totalnum").append(" Integer )");

		result.add(sb.toString());
		return result;
	}
}
