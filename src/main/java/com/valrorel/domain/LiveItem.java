/*
 * Holds one live broadcast entry read from a JSON object. parseJson copies each key that is
 * present into the public field of the same name and leaves fields for missing keys as they were.
 */
package com.valrorel.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveItem implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String  channelID;
	public String picURL;
	public String liveName;
	public String programName;
	public String description;
	public int status;
	public long startTime;
	public String tel;
	public int liveID;
	public String weChat;
	public String weChatQRCode;
	public int isAppointment;
	public int appointmentNumber;
	public String weChatName;
	/**
	 * Returns false at the first JSONException, such as a value that getInt or getLong cannot
	 * convert. Fields set before that point keep their new values, so a false result can leave the
	 * object partly filled; true means every present key was read.
	 */
	public boolean parseJson(JSONObject json) {
		try {
			if (json.has("channelID")) {
				channelID =json.getString("channelID");
			}
			if (json.has("picURL")) {
				picURL =json.getString("picURL");
			}
			if (json.has("liveName")) {
				liveName =json.getString("liveName");
			}
			if (json.has("programName")) {
				programName =json.getString("programName");
			}
			if (json.has("description")) {
				description =json.getString("description");
			}
			if (json.has("status")) {
				status =json.getInt("status");
			}
			if (json.has("startTime")) {
				startTime =json.getLong("startTime");
			}
			if (json.has("tel")) {
				tel =json.getString("tel");
			}
			if (json.has("liveID")) {
				liveID =json.getInt("liveID");
			}
			if (json.has("weChat")) {
				weChat =json.getString("weChat");
			}
			if (json.has("weChatQRCode")) {
				weChatQRCode =json.getString("weChatQRCode");
			}
			if (json.has("isAppointment")) {
				isAppointment =json.getInt("isAppointment");
			}
			if (json.has("appointmentNumber")) {
				appointmentNumber =json.getInt("appointmentNumber");
			}
			if (json.has("weChatName")) {
				weChatName =json.getString("weChatName");
			}
			
		} catch (JSONException e) {
			// Only the stack trace is printed; the caller learns of the failure through the false
			// result alone.
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
