package com.galradex.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tag of an album ("Tags" of the album JSON): an id and a name.
 */
public class Tag extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean fromJson(JSONObject json) {
		try {
			if (json.has("ID")) {
				id = json.getLong("ID");
			}
			if (json.has("Name")) {
				name = json.getString("Name");
			}
		} catch (JSONException e) {
			return false;
		}
		return true;
	}
}
