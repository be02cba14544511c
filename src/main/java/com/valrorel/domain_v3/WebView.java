/*
 * Model holding a description and a URL, filled from JSON by parseJson.
 */
package com.valrorel.domain_v3;

import com.galradex.domain.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class WebView extends BaseModel {
	private static final long serialVersionUID = -8094821424038457805L;

	private String desc;
	private String url;

	@Override
	public boolean parseJson(JSONObject json) {
		try {
			if (json.has("desc")) {
				this.setDesc(json.getString("desc"));
			}
			if (json.has("url")) {
				this.setUrl(json.getString("url"));
			}

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	public String getDesc() {
		return this.desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
