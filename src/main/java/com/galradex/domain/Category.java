/*
 * Represents a category parsed from server JSON (ID, Name, Title), with a list of Classification
 * entries attached separately through setSubList. Equality is by id alone and toString shows the
 * title.
 */
package com.galradex.domain;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Category extends BaseModel {
	private static final long serialVersionUID = -3735869104171685568L;

	List<Classification> subList;

	public final List<Classification> getSubList() {
		return subList;
	}

	public final void setSubList(List<Classification> subList) {
		this.subList = subList;
	}

	private String title;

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
			if (json.has("Title")) {
				title = json.getString("Title");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			isSuccess = false;

		}
		return isSuccess;
	}

	/**
	 * @return the title
	 */
	public final String getTitle() {
		return title;
	}

	@Override
	public final JSONObject toJson() {
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		// instanceof lets a subclass instance equal a Category with the same id; name and title
		// are ignored.
		if (obj instanceof Category) {
			Category category = (Category) obj;
			if (this.getId() == category.getId()) {
				result = true;
			}

		}
		return result;
	}

	@Override
	public String toString() {
		// Returns null when fromJson found no Title key, since nothing else sets title.
		return this.title;
	}

}
