/*
 * Holds one province entry. parseJson fills code, name, area name, size and version from the
 * server's capitalized keys and returns false on a JSONException. total, enabled, tags and the
 * paging fields (pageSize, 20 by default, then offset, count and label) are left to callers.
 */
package com.valrorel.domain;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceInfo {

	public String provinceCode;
	public String provinceName;
	public String belongAreaName;
	public int version;
	public int size;

	public int total;
	public boolean enabled;
	public List<String> tags;




	/**
	 * 每页数量
	 */
	public int pageSize = 20;

	/**
	 * 偏移量
	 */
	public int offset;

	/**
	 * 数量
	 */
	public int count;

	/**
	 * 标签
	 */
	public String label;



	public boolean parseJson(JSONObject json) {

		try {
			if (json.has("ProvinceCode")) {
				this.provinceCode = json.getString("ProvinceCode");
			}
			if (json.has("ProvinceName")) {
				this.provinceName = json.getString("ProvinceName");
			}
			if (json.has("BelongAreaName")) {
				this.belongAreaName = json.getString("BelongAreaName");
			}

			if (json.has("Size")) {
				this.size = json.getInt("Size");
			}
			if (json.has("Version")) {
				this.version = json.getInt("Version");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
