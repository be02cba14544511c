/*
 * Builds the app's storage paths once, when the class loads, from DogApp.appContext, so that
 * context must be set before anything uses this class. The files and cache paths prefer external
 * app storage and fall back to internal storage when it is absent. initDirs then creates the
 * working directories and clears a leftover edog_data folder at the storage root. The host file
 * sits in internal storage and holds one line, written by writeHostFile and read back by
 * readHostFile.
 */
package com.selranex.storage;

import android.os.Environment;

import com.selranex.DogApp;
import com.valrorel.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class AppStorage {

	public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/";

	/**
	 * getExternalFilesDir(null) returns null when shared storage is unavailable, so the internal
	 * files directory is used instead; every directory built on FILES_DIR inherits that choice.
	 */
	public static final String FILES_DIR = (DogApp.appContext.getExternalFilesDir(null) != null ?
			DogApp.appContext.getExternalFilesDir(null) : DogApp.appContext.getFilesDir()).getPath();

	/**
	 * Same fallback for the cache root, this time to getCacheDir.
	 */
	public static final String CACHE_DIR = (DogApp.appContext.getExternalCacheDir() != null ?
			DogApp.appContext.getExternalCacheDir() : DogApp.appContext.getCacheDir()).getPath();

	public static final String PERSON_CACHE_DIR = CACHE_DIR + "/auto_cache/person/";
	public static final String MUSIC_CACHE_DIR = CACHE_DIR + "/auto_cache/music/";
	public static final String RED_HEART_CACHE_DIR = CACHE_DIR + "/auto_cache/music/red_heart/";
	public static final String NEWS_CACHE_DIR = CACHE_DIR + "/auto_cache/news/";
	public static final String FUN_CACHE_DIR = CACHE_DIR + "/auto_cache/fun/";
	public static final String LIBRARY_CACHE_DIR = CACHE_DIR + "/library_cache/";
	public static final String IMG_CACHE_DIR = CACHE_DIR + "/img_cache/";

	public static final String DOWNLOADS_DIR = FILES_DIR + "/downloads/";
	public static final String ROUTE_DIR = FILES_DIR + "/c_route/";
	public static final String TRACK_DIR = FILES_DIR + "/edog_track/";
	public static final String TEMP_WAV_DIR = FILES_DIR + "/temp_wav/";
	public static final String DOWNLOAD_APP_DIR = FILES_DIR + "/download_app/";
	public static final String TTS_LIB_DIR = FILES_DIR + "/tts_lib/";
	public static final String COORD_CONVERT_DIR = FILES_DIR + "/coord_convert/";
	public static final String PICTURE_DIR = FILES_DIR + "/dog_picture/";
	public static final String VOICE_DIR = FILES_DIR + "/voice/";

	/**
	 * Unlike FILES_DIR, this path always uses internal storage, with no external option.
	 */
	public static final String HOST_FILE = DogApp.appContext.getFilesDir().getPath() + "/com_fenrator_dog_host.txt";

	/**
	 * 1024 * 1024 = 1,048,576 bytes.
	 */
	public static int MAX_SIZE_BYTES = 1024 * 1024;
	public static int KILOBYTE = 1024;
	public static String DOWNLOADER_PACKAGE = "com.bedpotato.mydownloader";
	public static String START_SOUND = "speechData/start_edog.mp3";
	public static String CLOSE_SOUND = "speechData/close_edog.mp3";
	public static String CAR_PASS_SOUND = "speechData/car_pass.mp3";
	public static String SWEET_PASSED_SOUND = "speechData/sweet_passed.mp3";
	public static String BOY_PASSED_SOUND = "speechData/boy_passed.mp3";
	public static String SEXY_PASSED_SOUND = "speechData/sexy_passed.mp3";
	public static String KL_SAMPLE_SOUND = "speechData/kl_sample.mp3";
	public static String FONT_FILE = "fonts/CenturyGothic.TTF";
	public static int DEFAULT_INTERVAL = 30;

	/**
	 * Creates ten directories, with their parents through mkdirs, and leaves existing ones alone;
	 * it then deletes edog_data under ROOT_DIR on every call.
	 */
	public static void initDirs(){
		ensureDir(IMG_CACHE_DIR);
		ensureDir(LIBRARY_CACHE_DIR);
		ensureDir(DOWNLOADS_DIR);
		ensureDir(ROUTE_DIR);
		ensureDir(TRACK_DIR);
		ensureDir(TEMP_WAV_DIR);
		ensureDir(DOWNLOAD_APP_DIR);
		ensureDir(TTS_LIB_DIR);
		ensureDir(COORD_CONVERT_DIR);
		ensureDir(PICTURE_DIR);
		initEdogData();
	}

	private static void ensureDir(String path){
		File dir = new File(path);
		if (!dir.exists())
			dir.mkdirs();
	}
	
	private static void initEdogData(){
		FileUtil.deleteRecursively(ROOT_DIR + "edog_data/");
	}
	
	/**
	 * Returns only the first line, or null when the file is missing or empty or a read throws; a
	 * host written as "a\nb" comes back as "a".
	 */
	public static String readHostFile(){
		String str = null;
		File file = new File(HOST_FILE);
		if (file.exists()){
			try {
				InputStreamReader streamReader = new InputStreamReader(new FileInputStream(file), "UTF-8");
				BufferedReader bufferedReader = new BufferedReader(streamReader);
				str = bufferedReader.readLine();
				// Closing the InputStreamReader also closes the FileInputStream beneath it.
				streamReader.close();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return str;
	}
	
	public static void writeHostFile(String host){
		try {
			// FileWriter without append replaces any earlier content, so the file holds one value
			// at a time.
			FileWriter fileWriter = new FileWriter(HOST_FILE);
			fileWriter.write(host);
			fileWriter.flush();
			fileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void deleteHostFile(){
		FileUtil.deleteRecursively(HOST_FILE);
	}
}
