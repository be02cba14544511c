/*
 * Holds one channel entry parsed from JSON, plus setters for values the JSON does not supply, such
 * as channelType and enabled. Items can be copied field by field with clone, and equals decides
 * whether two entries count as the same channel.
 */
package com.valrorel.domain_v3;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelItem implements Cloneable{
	
	public static enum ChannelType{
		
		DOWNLOAD, ORDER, MUSIC, OTHER
	}

	/**
	 * 栏目对应ID
	 */
	private long channelId;
	
	private int type;
	
	/**
	 * 栏目名称
	 */
	private String name;
	
	private int cacheSize;
	
	private int cacheOpen;
	
	/**
	 * 栏目是否选中
	 */
	private int choose;
	
	private int music;
	
	/**
	 * Only setChannelType assigns this; parseJson never does. equals calls methods on it whenever
	 * two items have different channel IDs, so it must be set before such a comparison.
	 */
	private ChannelType channelType;
	
	/**
	 * 栏目是否启用
	 */
	protected boolean enabled = true;
	
	public boolean parseJson(JSONObject json){
		// Maps radioID to channelId, and isCacheOpen, isChoose and isMusic to cacheOpen, choose
		// and music. Absent keys keep their current values. A type mismatch returns false, with
		// earlier fields already set.
		try {
			if (json.has("radioID")) setChannelId(json.getLong("radioID"));
			if (json.has("type")) setType(json.getInt("type"));
			if (json.has("name")) setName(json.getString("name"));
			if (json.has("cacheSize")) setCacheSize(json.getInt("cacheSize"));
			if (json.has("isCacheOpen")) setCacheOpen(json.getInt("isCacheOpen"));
			if (json.has("isChoose")) setChoose(json.getInt("isChoose"));
			if (json.has("isMusic")) setMusic(json.getInt("isMusic"));

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}	

	public long getChannelId() {
		return channelId;
	}

	public void setChannelId(long channelId) {
		this.channelId = channelId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCacheSize() {
		return cacheSize;
	}

	public void setCacheSize(int cacheSize) {
		this.cacheSize = cacheSize;
	}

	public int getCacheOpen() {
		return cacheOpen;
	}

	public void setCacheOpen(int cacheOpen) {
		this.cacheOpen = cacheOpen;
	}

	public int getChoose() {
		return choose;
	}

	public void setChoose(int choose) {
		this.choose = choose;
	}

	public int getMusic() {
		return music;
	}

	public void setMusic(int music) {
		this.music = music;
	}

	public ChannelType getChannelType() {
		return channelType;
	}

	public void setChannelType(ChannelType channelType) {
		this.channelType = channelType;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Object.clone copies each field, which is a full copy here because the fields are primitives,
	 * strings and an enum. Making it public lets other classes call it.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Two items are equal when their channel IDs match, or when both have channel type MUSIC
	 * whatever their IDs. For example, IDs 5 and 9 that are both MUSIC are equal, while 5 and 9
	 * that are both DOWNLOAD are not.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof ChannelItem) {
			ChannelItem radioItem = (ChannelItem) o;
			if (radioItem != null) {
				if (getChannelId() == radioItem.getChannelId() || 
						(getChannelType().equals(radioItem.getChannelType()) && getChannelType().equals(ChannelType.MUSIC))) {
					return true;
				}
			}
		}
		return false;
	}

	
}
