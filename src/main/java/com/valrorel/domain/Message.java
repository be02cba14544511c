/*
 * Holds one message, built either from the current row of a database cursor or from a JSON object
 * through parseJson. The cursor constructor reads the stored columns and always sets type to
 * "server". parseJson maps the server's capitalized keys onto the same fields, except msgType,
 * which only the cursor fills.
 */
package com.valrorel.domain;

import android.database.Cursor;

import org.json.JSONObject;

public class Message {
	/**
	 * Boxed, so it stays null when neither the cursor nor the JSON supplied a time.
	 */
	public Long createTime;
	public String type;
	public String content;
	public String imageUrl;
	public String webUrl;
	public int msgType;

	public Message(){
	}
	public Message(long createTime, String type, String content) {
		this.createTime = createTime;
		this.type = type;
		this.content = content;
	}
	public Message(Cursor cursor){
		// A null or empty cursor leaves every field at its default, with createTime null and
		// msgType 0. The cursor must already be on a row, since no move is made here.
		if(cursor == null || cursor.getCount() == 0){
			return;
		}
		this.createTime = cursor.getLong(cursor.getColumnIndex("time"));
		this.content = cursor.getString(cursor.getColumnIndex("content"));
		this.imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
		this.webUrl = cursor.getString(cursor.getColumnIndex("web_url"));
		this.type = "server";
		this.msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
		this.postId = cursor.getInt(cursor.getColumnIndex("post_id"));
	}
	// 反馈ID
	public int feedbackId;
	public int postId;


	/**
	 * Catches any Exception, not only JSONException, so a failure partway through returns false
	 * with the earlier fields already set. feedbackId is filled only here, never from the cursor.
	 */
	public boolean parseJson(JSONObject json) {

		try {
			if (json.has("FeedbackID")) {
				this.feedbackId = json.getInt("FeedbackID");
			}
			if (json.has("ID")) {
				this.postId = json.getInt("ID");
			}
			if (json.has("CreateTime")) {
				this.createTime = json.getLong("CreateTime");
			}
			if (json.has("Type")) {
				this.type = json.getString("Type");
			}
			if (json.has("imgUrl")) {
				this.imageUrl = json.getString("imgUrl");
			}
			if (json.has("Content")) {
				this.content = json.getString("Content");
			}
			if (json.has("detailUrl")) {
				this.webUrl = json.getString("detailUrl");
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

}
