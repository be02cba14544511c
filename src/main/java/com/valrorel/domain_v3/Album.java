/*
 * Builds an album from a JSON object. Scalar keys map onto the inherited id and name and onto
 * local fields, and the hostList array becomes Host objects. The audios object yields two things:
 * a KaoLaAudio list from its dataList, and a Page read from that same audios object. Every nested
 * Host and KaoLaAudio must parse, or the whole parse returns false. The page has no setter and is
 * filled only here.
 */
package com.valrorel.domain_v3;

import com.galradex.domain.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Album extends BaseModel {

	private static final long serialVersionUID = 6174673918795674919L;

	private String picUrl;  //海报
	
	private String describe; // 描述
	
	private int isCollection;  // 是否已收藏
	
	private List<Host> hostList;  // 主持人列表

	private List<KaoLaAudio> audioList; // 音频列表 
	
	private Page page;

	@Override
	public boolean parseJson(JSONObject json) {
		
		// Each key is optional, and a missing key leaves its field as it was. A failure partway
		// through returns false but keeps the fields already set, so a partly filled album can
		// result.
		try {
			if (json.has("albumID")) setId(json.getLong("albumID"));
			if (json.has("albumName")) setName(json.getString("albumName"));
			if (json.has("pic")) setPicUrl(json.getString("pic"));
			if (json.has("desc")) setDescribe(json.getString("desc"));
			if (json.has("isCollection")) setIsCollection(json.getInt("isCollection"));
			
			if (json.has("hostList")) {
				JSONArray hostListArray = json.getJSONArray("hostList");
				// An empty array skips the assignment, so hostList stays null, or keeps its
				// earlier value, rather than becoming an empty list.
				if (hostListArray.length() > 0) {
					List<Host> hostList = new ArrayList<Host>();
					for (int index = 0; index < hostListArray.length(); index++) {
						Host host = new Host();
						if (! host.parseJson(hostListArray.getJSONObject(index))) {
							throw new JSONException("主持人解析错误");
						}
						hostList.add(host);
					}
					this.setHostList(hostList);
				}
			}
			
			if (json.has("audios")) {
				JSONObject audioJson = json.getJSONObject("audios");
				if (audioJson.has("dataList")) {
				// 从audios中解析dataList
				JSONArray audiosArray = audioJson.getJSONArray("dataList");
					if (audiosArray.length() > 0) {
						List<KaoLaAudio> audioList = new ArrayList<KaoLaAudio>();
						for (int index = 0; index < audiosArray.length(); index++) {
							KaoLaAudio audio = new KaoLaAudio();
							if (! audio.parseJson(audiosArray.getJSONObject(index))) {
								throw new JSONException("音频列表解析错误");
							}
							audioList.add(audio);
						}
						setAudioList(audioList);
					}
				}
				// The page is created whenever audios exists, even without dataList, because Page
				// reads its paging keys from that same object.
				page = new Page();
				page.parseJson(audioJson);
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

	public List<Host> getHostList() {
		return hostList;
	}

	public void setHostList(List<Host> hostList) {
		this.hostList = hostList;
	}

	public List<KaoLaAudio> getAudioList() {
		return audioList;
	}

	public void setAudioList(List<KaoLaAudio> audioList) {
		this.audioList = audioList;
	}
	
	public Page getPage() {
		return page;
	}


}
