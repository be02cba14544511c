/*
 * Keeps the category tree as a process-wide singleton that is persisted by Java serialization in
 * the app file categoryList. The constructor reloads the saved list, and trimAndSave shrinks the
 * tree and rewrites the file. isExpired checks the time of the last save against a five-minute
 * window.
 */
package com.galradex.manager;

import android.content.Context;

import com.selranex.DogApp;
import com.selranex.util.TimeUtil;
import com.galradex.domain.Album;
import com.galradex.domain.Category;
import com.galradex.domain.Classification;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CategoryManager extends ListItemManager<Category> {

	private static final long serialVersionUID = -5453856492070970365L;

	static CategoryManager instance;

	/**
	 * Creates the instance on the first call, and that constructor loads the saved file.
	 */
	public static CategoryManager getInstance() {
		if (instance == null) {
			instance = new CategoryManager();
		}
		return instance;
	}

	long saveTime = 0;

	/**
	 * Only the data list is copied out of the saved object, so saveTime stays 0 after a load and
	 * isExpired returns true until trimAndSave runs. A missing or unreadable file is printed and
	 * leaves the list empty.
	 */
	CategoryManager() {
		try {
			FileInputStream fis = DogApp.appContext.openFileInput("categoryList");
			ObjectInputStream ois = new ObjectInputStream(fis);
			CategoryManager manager = (CategoryManager) ois.readObject();
			this.addAll(manager.getDataList());
			fis.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 1000 * 60 * 5 = 300000, which is five minutes when TimeUtil.currentTimeMillis() is in milliseconds.
	 */
	public final boolean isExpired() {
		return (TimeUtil.currentTimeMillis() - saveTime) >= 1000 * 60 * 5;
	}

	public final void trimAndSave() {
		List<Category> categories = this.getDataList();
		if (categories != null) {
			for (Category category : categories) {
				List<Classification> subList = category.getSubList();
				if (subList != null) {
					for (Classification subClass : subList) {
						List<Album> albumList = subClass.getAlbumList();
						// Keeps the first 20 albums of each classification, copied into a new
						// ArrayList so that the stored list is not a view over the longer one.
						if (albumList != null && albumList.size() > 20) {
							List<Album> newAlbumList = new ArrayList<Album>();
							newAlbumList.addAll(albumList.subList(0, 20));
							subClass.setAlbumList(newAlbumList);
						}
						albumList = subClass.getAlbumList();
						if (albumList!=null){
							// Audio lists are set to null on every kept album before writing, so
							// no audio entries go into the file.
							for(Album album:albumList){
								album.setAudioList(null);
							}
						}
					}
				}
			}
		}
		if (categories != null) {
			saveTime = TimeUtil.currentTimeMillis();
			try {
				FileOutputStream fileAppend = DogApp.appContext
						.openFileOutput("categoryList", Context.MODE_PRIVATE);
				ObjectOutputStream objOutStream = new ObjectOutputStream(
						fileAppend);
				// Writes the shared instance, which is the object getInstance returns.
				objOutStream.writeObject(instance);
				objOutStream.flush();
				fileAppend.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
