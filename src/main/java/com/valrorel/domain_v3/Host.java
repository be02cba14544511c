/*
 * Maps a host's name, description and picture between JSON and fields, keeping the name both in
 * the inherited name and in hostName.
 */
package com.valrorel.domain_v3;

import com.galradex.domain.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Host extends BaseModel {

	private static final long serialVersionUID = -2978085799988483189L;

	private String hostName; // 主持人名字
	
	private String hostDesc; // 主持人描述
	
	private String pic; // 主持人图片

	@Override
	public boolean parseJson(JSONObject json) {
		
		try {
			// Both copies are set here. toJson writes hostName under the key name, so a toJson
			// then parseJson round trip restores both.
			if (json.has("name")) {
				setName(json.getString("name"));
				setHostName(this.getName());
			}
			if (json.has("desc")) setHostDesc(json.getString("desc"));
			if (json.has("pic")) setPic(json.getString("pic"));
			
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	@Override
	public JSONObject toJson() {
		// Returns null when a put throws. KaoLaAudio.hostsToString joins this output to store host
		// lists as text.
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("name", getHostName());
			json.put("desc", getHostDesc());
			json.put("pic", getPic());
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		
		return json;
	}
	
	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getHostDesc() {
		return hostDesc;
	}

	public void setHostDesc(String hostDesc) {
		this.hostDesc = hostDesc;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

}
