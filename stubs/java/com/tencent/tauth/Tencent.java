// Stand-in for the QQ Connect SDK entry (com.tencent.tauth.Tencent). There is no QQ sign-in service here:
// login answers at once with a token made from the app id.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public QQToken getQQToken() {
		return token;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		String appId = token.getAppId();
		token.setOpenId(appId + "_openid");
		token.setAccessToken(appId + "_token");
		try {
			JSONObject result = new JSONObject();
			result.put("ret", 0);
			result.put("openid", token.getOpenId());
			result.put("access_token", token.getAccessToken());
			result.put("expires_in", "7776000");
			listener.onComplete(result);
		} catch (JSONException e) {
			listener.onError(new UiError());
		}
		return 0;
	}

	public void logout(Context context) {
		token.setOpenId(null);
		token.setAccessToken(null);
	}
}
