/*
 * Carries paging state read from a list response and written back as JSON. parseJson and toJson
 * share the six keys totalPages, haveNext, havePre, nextPage, prePage and count. page, pageSize,
 * startNum and endNum are neither read nor written by either method.
 */
package com.valrorel.domain_v3;

import com.galradex.domain.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 
 * 分页对象
 */
public class Page extends BaseModel {

	private static final long serialVersionUID = 7786612467276392100L;
	
	public int totalPages;//总页数
	
	public int haveNext;//是否有下一页
	
	public int havePre;//是否有上一页
	
	public int nextPage;//下一页
	
	public int prePage;//上一页
	
	public int count;//总记录数

	public int page;
	
	public int pageSize;
	
	public int startNum;
	
	public int endNum;
	
	@Override
	public boolean parseJson(JSONObject json) {
		// Missing keys leave fields at their current values, which are zero for a new Page.
		// Returns true unless a read throws, in which case fields read earlier stay set.
		boolean result = false;
		try {
			if (json.has("haveNext")) {
				this.haveNext = json.getInt("haveNext");
			}
			if (json.has("havePre")){
				this.havePre = json.getInt("havePre");
			}
			if (json.has("nextPage")) {
				this.nextPage = json.getInt("nextPage");
			}
			if (json.has("prePage")) {
				this.prePage = json.getInt("prePage");
			}
			if ( json.has("count")) {
				this.count = json.getInt("count");
			}
			if (json.has("totalPages")) {
				this.totalPages = json.getInt("totalPages");
			}
			
			if (json.has("dataList")) {
				
			}
			
			
				
			result = true;
		} catch (JSONException e) {
			e.printStackTrace();
			return result;
		}
		return result;
	}
	
	@Override
	public JSONObject toJson() {
		// Returns null if any put throws.
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("totalPages", totalPages);
			json.put("haveNext", haveNext);
			json.put("havePre", havePre);
			json.put("nextPage", nextPage);
			json.put("prePage", prePage);
			json.put("count", count);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}
}
