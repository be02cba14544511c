/*
 * Stores push messages in a local SQLite table via a singleton whose static helper serves the
 * static insert and query methods, so getInstance must run first. release closes the helper and
 * clears the instance, letting the next getInstance rebuild it. Inserts share one transaction;
 * queries return rows newest first.
 */
package com.selranex.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selranex.DogApp;
import com.selranex.model.PushMessage;

import java.util.ArrayList;

public final class PushDatabase
{
	private Context context = null;
	private static PushDatabase instance = null;
	private static PushDbHelper dbHelper = null;
	
	// constructor
	private PushDatabase(Context ctx)
	{
		this.context = ctx;
		
		dbHelper = new PushDbHelper(ctx);
	}
	
	/**
	 * Synchronized so concurrent first calls cannot build two helpers.
	 */
	public static synchronized PushDatabase getInstance(Context ctx)
	{
		// instance access must be thread safe
		if (null == instance)
			instance = new PushDatabase(ctx);
		
		return instance;
	}
	
	public static void release()
	{
		if (null != instance)
		{			
			dbHelper.close();
			instance = null;
		}
	}

	// insert push msg to db
	public static int insertMessages(ArrayList<PushMessage> messages)
	{
		// An empty list returns 0 without opening the database.
		if (0 == messages.size()) return 0;
		if(DogApp.debugMode) Log.i("LKPushDatabase", "insert count =" + messages.size());
		int nRet;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try
		{
			// transaction
			db.beginTransaction();
			nRet = 0;
			for (PushMessage msg : messages)
			{
				// A failed insert returns -1 and is only logged, so the result counts stored rows,
				// e.g. 3 of 5.
				if (-1L == db.insert("PushMsgTab", null, msg.toContentValues()))
					Log.e("LKPushDatabase", "cann't insert the push msg : " + msg.toString());
				else
				{
					++nRet;
					Log.v("TAG", "Insert Push Msg");
				}
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			// Commits only if setTransactionSuccessful ran; an exception before it rolls back
			// every insert.
			db.endTransaction();
		}
		
		return nRet;
	}

	public static Cursor queryMessages()
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		// Column order comes from PushMsgColumns; the caller must close the returned cursor.
		return db.query("PushMsgTab",
				PushMsgColumns.PUSH_MSG_PROJECTION,
				null,
				null,
				null,
				null,
				"time DESC ");
	}
	
	// PushDbHelper
	private static final class PushDbHelper extends SQLiteOpenHelper
	{
		public PushDbHelper(Context ctx)
		{
			this(ctx, "lkpush_db");
		}

		@Override
		public final void onCreate(SQLiteDatabase db)
		{			
			Log.d("LKPushDatabase", "Create Database.");
			// Duplicate _id values replace the earlier row.
			db.execSQL("CREATE TABLE PushMsgTab (" + 
					"_id text primary key on conflict replace, " +
					"time integer not null, " + 
					"web_url text, " +
					"image_url text, " +
					"content text not null," +
					"msg_type integer not null," +
					"post_id integer," +
					"is_read integer not null)");
		}

		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Any upgrade discards stored messages and recreates the table.
			db.execSQL("DROP TABLE IF EXISTS PushMsgTab");
			onCreate(db);
		}
		
		@Override
		public final synchronized void close()
		{
			Log.d("LKPushDatabase", "Close Database.");
			super.close();
		}
		
		@Override
		public final void onOpen(SQLiteDatabase db)
		{
			Log.d("LKPushDatabase", "Open Database.");
			super.onOpen(db);
		}
		
		private PushDbHelper(Context ctx, String name)
		{
			// Schema version 2; an older stored database is passed to onUpgrade.
			super(ctx, name, null, 2);
		}
	}
}
