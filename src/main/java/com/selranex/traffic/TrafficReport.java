/*
 * One traffic report item read from an entry of the traffic reply.
 */
package com.selranex.traffic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表示一个路况报告项
 */
public class TrafficReport {
	public long createTime = 0 ;
	
	public String geoId = null ;
	
	public String reportText = null ;
	
	public boolean valid = true ;
	
	
	
	
	/**
	 * Missing keys keep their defaults of 0 or null. A JSONException returns false without
	 * printing, and fields read before it keep their new values; TrafficPoller then drops the
	 * item.
	 */
	public boolean parseJson(JSONObject json) {
		boolean isOk = true;
		try {
    		
    		if (json.has("CreateTime")) {
    			long val = json.getLong("CreateTime");
    			this.createTime = val ;
    		}
    		
    		if (json.has("GeoID")) {
    			this.geoId = json.getString("GeoID");
    		}
    		if (json.has("ReportText")) {
    			this.reportText = json.getString("ReportText");
    		}
		} catch (JSONException e) {
			isOk = false;
		}
		return isOk ;
	}
}
