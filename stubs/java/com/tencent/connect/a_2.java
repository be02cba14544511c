// Stand-in for the QQ Connect SDK's user-info request (com.tencent.connect.a_2, its obfuscated name as called):
// no QQ service here, so a(listener) answers with a profile named after the signed-in openid.
package com.tencent.connect;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
	private final QQToken token;

	public a_2(QQToken token) {
		this.token = token;
	}

	public void a(IUiListener listener) {
		try {
			JSONObject profile = new JSONObject();
			profile.put("ret", 0);
			profile.put("nickname", "QQ " + token.getOpenId());
			listener.onComplete(profile);
		} catch (JSONException e) {
			listener.onError(new UiError());
		}
	}
}
