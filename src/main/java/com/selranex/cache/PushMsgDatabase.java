/*
 * Stores push messages in the PushMsgTab table and returns them newest first as a raw Cursor. The
 * same getInstance/close singleton pattern opens the database through its helper, and each open,
 * close and create is logged. insertMessages writes a batch in one transaction and reports how
 * many rows went in. queryMessages hands back an open Cursor that the caller has to close.
 */
package com.selranex.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selranex.DogApp;
import com.selranex.data.PushMessage;

import java.util.ArrayList;

public class PushMsgDatabase {
	
		private static PushMsgOpenHelper helper = null;
		private static PushMsgDatabase instance = null;
		
		private Context context = null;
		
		/**
		 * 单例获取数据库的方式
		 */
		public static synchronized PushMsgDatabase getInstance(Context context)
		{		
			if (instance == null)
			{
				instance = new PushMsgDatabase(context);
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
		
		private PushMsgDatabase(Context context)
		{
			this.context = context;
			helper = new PushMsgOpenHelper(context);
		}
		
		
		
		private static class PushMsgOpenHelper extends SQLiteOpenHelper
		{
			public PushMsgOpenHelper(Context context)
			{
				this(context, "lkpush_db", 2);
			}
			
			public PushMsgOpenHelper(Context context, String dbName, int dbVer)
			{
				this(context, dbName, null, dbVer);
			}
			
			public PushMsgOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
			{
				super(context, name, factory, version);
			}

			@Override
			public void onCreate(SQLiteDatabase db)
			{
				Log.d("LKPushDatabase", "Create Database.");
				// Unlike the other cache tables, this CREATE has no IF NOT EXISTS; the _id ON
				// CONFLICT REPLACE rule makes a message with a repeated _id overwrite the earlier
				// one.
				db.execSQL(
						"CREATE TABLE " + "PushMsgTab" + 
						" (" +
						"_id text primary key on conflict replace" + ", " +
						"time integer not null" + ", " +
						"web_url text" + ", " +
						"image_url text" + ", " +
						"content text not null" + "," +
						"msg_type integer not null" + "," +
						"post_id integer" + "," +
						"is_read integer not null" +
						")"
				);
			}
			
			@Override
			public synchronized void close()
			{
				Log.d("LKPushDatabase", "Close Database.");
				super.close();
			}

			@Override
			public void onOpen(SQLiteDatabase db)
			{	
				Log.d("LKPushDatabase", "Open Database.");
				super.onOpen(db);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
				// A version change drops every stored message and recreates the table empty.
				db.execSQL("DROP TABLE IF EXISTS " + "PushMsgTab");
				onCreate(db);
			}
		}
		
		public int insertMessages(ArrayList<PushMessage> list)
		{
			int nCount = 0;
			if (list == null || list.size() == 0)	
			{
				return 0;
			}
			
			// The batch size is logged only in debug mode.
			if (DogApp.debugMode) {
				Log.i("LKPushDatabase", "insert count =" + list.size());
			}
		
			SQLiteDatabase db = helper.getWritableDatabase();
			try
			{
				db.beginTransaction();
				for (PushMessage msg : list)
				{	
					
					ContentValues initialValues = msg.toContentValues();
					
					// A failed insert is logged and skipped; the rest of the batch still commits,
					// so the count can be below list.size().
					if (-1 == db.insert("PushMsgTab", null, initialValues))
					{						
						Log.e("LKPushDatabase", "cann't insert the push msg : " + msg.toString());
					}
					else
					{
						nCount++;
						Log.v("TAG", "Insert Push Msg");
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
		
		public Cursor queryMessages() {
			SQLiteDatabase db = helper.getReadableDatabase();
			// Sorted by time, newest first, with no filter; the caller owns the returned Cursor
			// and must close it.
			return db.query("PushMsgTab", MessageColumns.MESSAGE_COLUMNS, null, null, null, null, "time DESC ");
		}
}
