/*
 * Holds one feedback message. It can be set directly, filled from the row a database cursor points
 * at, or updated from a JSON object. The cursor path always marks the message type as "server",
 * while parseJson changes only the fields whose keys are present.
 */
package com.valrorel.domain;

import android.database.Cursor;

import org.json.JSONObject;

public final class FeedbackMessage {
	public String type;
	public Long createTime;
	public String content;

	public String imageUrl;
	public String webUrl;
	public int msgType;
	public int postId;
	public int feedbackId;
	public FeedbackMessage() {

	}

	public FeedbackMessage(long createTime,String type,String content) {
		this.createTime = createTime;
		this.type = type;
		this.content = content;
	}

	/**
	 * A null or empty cursor returns at once, so every field keeps its default and createTime and
	 * type stay null.
	 */
	public FeedbackMessage(Cursor cursor) {
		if(null==cursor||0==cursor.getCount()) return;
		createTime = cursor.getLong(cursor.getColumnIndex("time"));
		content = cursor.getString(cursor.getColumnIndex("content"));
		imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
		webUrl = cursor.getString(cursor.getColumnIndex("web_url"));
		type="server";
		msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
		postId = cursor.getInt(cursor.getColumnIndex("post_id"));
	}
	
	/**
	 * Missing keys leave their fields untouched. A value that can't be converted returns false,
	 * and any fields set before it keep their new values.
	 */
	public final boolean parseJson(JSONObject json){
		try {
			if (json.has("FeedbackID")){
				feedbackId = json.getInt("FeedbackID");
			}
			if (json.has("ID")){
				postId = json.getInt("ID");
			}
			if (json.has("CreateTime")){
				createTime = json.getLong("CreateTime");
			}
			if (json.has("Type")){
				type = json.getString("Type");
			}
			if (json.has("imgUrl")){
				imageUrl = json.getString("imgUrl");
			}
			if (json.has("Content")){
				content = json.getString("Content");
			}
			if (json.has("detailUrl")){
				webUrl = json.getString("detailUrl");
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
