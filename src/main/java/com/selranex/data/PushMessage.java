package com.selranex.data;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push message (JPush or obretor): one row of PushMsgDatabase. The receiver sets the flag
 * (push channel) and the original text (extra). Sorting puts older messages first.
 */
public class PushMessage implements Comparable<PushMessage> {

	private int msgType;
	private String title;
	private String content;
	private String imageUrl;
	private String webUrl;
	private int postId;
	private int postPage;
	private long kaolaProgramId = -1;
	private long pushTime;
	private int flag;
	private String extra;

	public PushMessage() {
	}

	/**
	 * Needs MsgType and Content; the other keys are optional. Time is in ms and defaults to now.
	 */
	public boolean parseFromJson(JSONObject json) {
		try {
			msgType = json.getInt("MsgType");
			content = json.getString("Content");
			title = json.optString("Title", null);
			imageUrl = json.optString("ImgUrl", null);
			webUrl = json.optString("WebUrl", null);
			postId = json.optInt("PostID");
			postPage = json.optInt("PostPage");
			kaolaProgramId = json.optLong("KaolaProgramID", -1);
			pushTime = json.optLong("Time", System.currentTimeMillis());
		} catch (JSONException e) {
			return false;
		}
		return true;
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("_id", String.valueOf(pushTime));
		values.put("time", pushTime);
		values.put("web_url", webUrl);
		values.put("image_url", imageUrl);
		values.put("content", content);
		values.put("msg_type", msgType);
		values.put("post_id", postId);
		values.put("is_read", 0);
		return values;
	}

	@Override
	public int compareTo(PushMessage another) {
		return Long.compare(pushTime, another.pushTime);
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getMsgType() {
		return msgType;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getPostPage() {
		return postPage;
	}

	public int getPostId() {
		return postId;
	}

	public long getKaolaProgramId() {
		return kaolaProgramId;
	}

	public long getPushTime() {
		return pushTime;
	}
}
