/*
 * A classification parsed from server JSON with its id, name and album count. The parent category
 * id and the album list are supplied by the caller through their setters, since fromJson reads
 * neither.
 */
package com.galradex.domain;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Classification extends BaseModel {

	private static final long serialVersionUID = 6490360452221858325L;

	/**
	 * Stays 0 until setCategoryID is called.
	 */
	private long categoryID = 0;

	private int albumCount = 0;

	private List<Album> albumList = null;

	public final int getAlbumCount() {
		return this.albumCount;
	}

	/**
	 *
	 * @param id
	 *            父分类id
	 */
	public final void setCategoryID(long id) {
		this.categoryID = id;
	}

	public final void setAlbumList(List<Album> albums) {
		albumList = albums;
	}

	@Override
	public final boolean fromJson(JSONObject json) {
		boolean isSuccess = true;
		try {
			if (json.has("ID")) {
				id = json.getInt("ID");
			}
			if (json.has("Name")) {
				name = json.getString("Name");
			}

			if (json.has("AlbumNum")) {
				// albumCount comes from the AlbumNum key and can differ from the size of
				// albumList, which is set independently.
				albumCount = json.getInt("AlbumNum");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			isSuccess = false;

		}
		return isSuccess;
	}

	/**
	 * @return the categoryID
	 */
	public final long getCategoryID() {
		return categoryID;
	}

	/**
	 * @return the albumList
	 */
	public final List<Album> getAlbumList() {
		return albumList;
	}

	@Override
	public final JSONObject toJson() {
		return null;
	}

}
