/*
 * Parses a radio's id, name, picture, description, collection flag and host list from JSON. It
 * uses the same scalar and host handling as Album, but with radioID and radioName as the id and
 * name keys.
 */
package com.valrorel.domain_v3;

import com.galradex.domain.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Radio extends BaseModel {

	private static final long serialVersionUID = -7026734464723360886L;

	private String picUrl; //海报
	
	private String describe; // 描述
	
	private int isCollection;  // 是否已收藏
	
	private List<Host> hostList;  // 主持人列表

	@Override
	public boolean parseJson(JSONObject json) {
		// Missing keys keep their current values. A host that fails to parse becomes a
		// JSONException, so the method returns false with earlier fields set and hostList
		// unchanged. An empty hostList array also leaves hostList unchanged.
		try {
			if (json.has("radioID")) setId(json.getLong("radioID"));
			if (json.has("radioName")) setName(json.getString("radioName"));
			if (json.has("pic")) setPicUrl(json.getString("pic"));
			if (json.has("desc")) setDescribe(json.getString("desc"));
			if (json.has("isCollection")) setIsCollection(json.getInt("isCollection"));
			if (json.has("hostList")) {
				JSONArray hostListArray = json.getJSONArray("hostList");
				if (hostListArray.length() > 0) {
					List<Host> hostList = new ArrayList<Host>();
					for (int index = 0; index < hostListArray.length(); index++) {
						Host host = new Host();
						if (! host.parseJson(hostListArray.getJSONObject(index))) {
							throw new JSONException("解析主持人时出错了");
						}
						hostList.add(host);
					}
					this.setHostList(hostList);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	
	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public int getIsCollection() {
		return isCollection;
	}

	public void setIsCollection(int isCollection) {
		this.isCollection = isCollection;
	}

	public void setHostList(List<Host> hostList) {
		this.hostList = hostList;
	}
}
