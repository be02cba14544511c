// Stand-in for the Weibo SDK's users API (com.sina.weibo.sdk.openapi.UsersAPI). There is no Weibo service here:
// show answers at once with the user's id and a screen name made from it.
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.a.d;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {
	private final String accessToken;

	public UsersAPI(String accessToken) {
		this.accessToken = accessToken;
	}

	public void show(long uid, d listener) {
		if (accessToken == null || accessToken.length() == 0) {
			listener.a(new WeiboException("no access token"));
			return;
		}
		try {
			listener.a(new JSONObject().put("id", uid).put("name", "weibo" + uid).toString());
		} catch (JSONException e) {
			listener.a(new WeiboException(e));
		}
	}
}
