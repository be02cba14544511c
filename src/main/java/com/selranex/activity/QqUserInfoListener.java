/*
 * Second step of QQ login. It stores the user info's nickname as pendingNickName and reports the
 * token, expiry, openid and nickname to the callback's onQQLogin. An error, a missing nickname or
 * a cancel reports a message through onError2. Each callback use is skipped when callback is null.
 */
package com.selranex.activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

final class QqUserInfoListener implements IUiListener {
	
	final QqLoginListener loginListener;

	QqUserInfoListener(QqLoginListener loginListener) {
		this.loginListener = loginListener;
	}
	
	@Override
	public final void onError(UiError obj) {
		String str;
        str = "QQ登陆出错！ errorCode =10";

        if (loginListener.activity.callback != null) {
        	loginListener.activity.callback.onError2(str);
        }
	}

	@Override
	public final void onComplete(Object v) {
		try {
			if (v instanceof JSONObject) {
				JSONObject jsonObj = (JSONObject) v;
				
				String str = jsonObj.getString("nickname");
				// Stored before the null check, so the activity keeps the nickname even when no
				// callback is set.
				loginListener.activity.pendingNickName = str;
				if (loginListener.activity.callback != null) {
					loginListener.activity.callback.onQQLogin(
							loginListener.activity.pendingAccessToken,
							loginListener.activity.pendingExpiry,
							loginListener.activity.pendingUserId,
							loginListener.activity.pendingNickName);
				}
			}
		} catch (JSONException jsone) {
			jsone.printStackTrace();
			String str = "QQ登陆出错！ errorCode =10";
	        if (loginListener.activity.callback != null) {
	        	loginListener.activity.callback.onError2(str);
	        }
		}
	}

	@Override
	public final void onCancel() {
		String str = "QQ登陆被取消！ errorCode =10";
        if (loginListener.activity.callback != null) {
        	loginListener.activity.callback.onError2(str);
        }
	}
}
