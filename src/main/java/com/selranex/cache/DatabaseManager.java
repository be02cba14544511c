/*
 * Gives the app one cached handle for each of six local databases and keeps two in-memory lists
 * loaded from them. On its first call, each getter asks that database class's getInstance with
 * DogApp.appContext. It then reuses that handle until closeAll closes and clears it, after which
 * the next getter call reopens it. The static block loads dogInfos and addedDogs the first time
 * the class is touched, so DogApp.appContext must already be set by then.
 */
package com.selranex.cache;

import com.selranex.DogApp;
import com.selranex.data.DogPoint;
import com.selranex.data.GridDogRecord;

import java.util.ArrayList;

public class DatabaseManager
{
	private static DogTypeDatabase dogTypeDatabase = null;
	private static GridDogDatabase gridDogDatabase = null;
	private static AddedDogDatabase addedDogDatabase = null;
	private static ReportDogDatabase dogInfoDatabase = null;
	private static PushMsgDatabase pushDatabase = null;
	private static RouteFileDatabase configDatabase = null;
	
	public static ArrayList<GridDogRecord> dogInfos = null;
	/**
	 * Null when the added-dog table was empty at load time, since AddedDogDatabase.getAllDogs
	 * returns null for no rows.
	 */
	public static ArrayList<DogPoint> addedDogs = null;
	
	/**
	 * 
	 * 以下方法使用单例模式获取数据库实例
	 * 
	 */
	
	public static DogTypeDatabase getDogTypeDatabase()
	{
		if (null == dogTypeDatabase)
		{
			dogTypeDatabase = DogTypeDatabase.getInstance(DogApp.appContext);
		}
		
		return dogTypeDatabase;
	}
	
	public static GridDogDatabase getGridDogDatabase()
	{
		if (null == gridDogDatabase)
		{
			gridDogDatabase = GridDogDatabase.getInstance(DogApp.appContext);
		}
		
		return gridDogDatabase;
	}
	
	public static AddedDogDatabase getAddedDogDatabase()
	{
		if (null == addedDogDatabase)
		{
			addedDogDatabase = AddedDogDatabase.getInstance(DogApp.appContext);
		}
		
		return addedDogDatabase;
	}
	
	public static ReportDogDatabase getDogInfoDatabase()
	{
		if (dogInfoDatabase != null)
		{
			return dogInfoDatabase;
		}
		dogInfoDatabase = ReportDogDatabase.getInstance(DogApp.appContext);
		return dogInfoDatabase;
	}
	
	public static PushMsgDatabase getPushDatabase()
	{
		if (pushDatabase != null)
		{
			return pushDatabase;
		}
		pushDatabase = PushMsgDatabase.getInstance(DogApp.appContext);
		return pushDatabase;
	}
	
	public static RouteFileDatabase getConfigDatabase()
	{
		if (configDatabase != null)
		{
			return configDatabase;
		}
		configDatabase = RouteFileDatabase.getInstance(DogApp.appContext);
		return configDatabase;
	}
	
	/**
	 * close all opened databases
	 */
	public static void closeAll()
	{
		// Each database is closed and its field cleared, so a later getter call goes back to
		// getInstance instead of handing out a closed handle.
		if (dogTypeDatabase != null)
		{
			dogTypeDatabase.close();
			dogTypeDatabase = null;
		}
		if (gridDogDatabase != null)
		{
			gridDogDatabase.close();
			gridDogDatabase = null;
		}
		if (addedDogDatabase != null)
		{
			addedDogDatabase.close();
			addedDogDatabase = null;
		}
		if (dogInfoDatabase != null)
		{
			dogInfoDatabase.close();
			dogInfoDatabase = null;
		}
		if (pushDatabase != null)
		{
			pushDatabase.close();
			pushDatabase = null;
		}
		if (configDatabase != null)
		{
			configDatabase.close();
			configDatabase = null;
		}
	}
	
	/**
	 * load the all dogs from database
	 */
	public static void loadDogInfos()
	{
		dogInfos = getDogInfoDatabase().getAllDogs();
	}
	
	public static void loadAddedDogs()
	{
		addedDogs = getAddedDogDatabase().getAllDogs();
	}
	
	/**
	 * Runs once at class initialization, before any static method here returns, so the first
	 * getter call from outside also triggers both loads.
	 */
	static
	{
		loadDogInfos();
		loadAddedDogs();
	}
}
