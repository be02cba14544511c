/*
 * First step of QQ login. When the login result has ret 0, it stores openid, access token and an
 * absolute expiry on the activity. It then requests user info with the activity's QQ token,
 * passing itself to QqUserInfoListener so that step can reach the activity. Errors report a
 * message through the activity callback, and cancel does nothing.
 */
package com.selranex.activity;

import com.tencent.connect.a_2;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

final class QqLoginListener  implements IUiListener {
	
	final SocialOAuthActivity activity;

	QqLoginListener(SocialOAuthActivity loginActivity) {
		activity = loginActivity;
	}
	
	@Override
	public final void onCancel() {
	}

	@Override
	public final void onComplete(Object result) {
        if (result instanceof JSONObject) {
        	try {
        		JSONObject data = (JSONObject) result;
        		int ret = data.getInt("ret");
        		if (ret == 0) {
        			long expires = Long.parseLong(data.getString("expires_in"));
        			// The relative seconds become epoch milliseconds: expires_in "7200" gives now
        			// plus 7,200,000 ms.
        			expires = System.currentTimeMillis() + expires * 1000L;
        			activity.pendingUserId = data.getString("openid");
        			activity.pendingAccessToken = data.getString("access_token");
        			activity.pendingExpiry = expires;
        			a_2 uiinfo = new a_2(activity.tencent.getQQToken());
        			uiinfo.a(new QqUserInfoListener(this));
        		}
        	} catch (JSONException e) {
        	}            
        }
	}

	@Override
	public final void onError(UiError arg1) {
        String str = "QQ登陆出错！ errorCode =1";
        if (activity.callback != null) {
        	activity.callback.onError2(str);
        }
	}
}
