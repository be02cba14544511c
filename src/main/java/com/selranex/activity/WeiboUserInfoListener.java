/*
 * Last step of Weibo login. It reads name from the user info response and reports the stored
 * token, its expiry time, the token's uid as a long, and that name through onWeiboLogin. An SDK
 * exception logs and reports onError2.
 */
package com.selranex.activity;

import com.selranex.account.AccessTokenKeeper;
import com.galradex.util.Logger;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

final class WeiboUserInfoListener implements com.sina.weibo.sdk.a.d {
	final SocialOAuthActivity activity;
	
	WeiboUserInfoListener(SocialOAuthActivity loginActivity) {
		activity = loginActivity;
	}
	
	@Override
	public final void a(String response) {
		try {
			String uid = new JSONObject(response).getString("name");
			// With no token on the activity, the stored one is read back through AccessTokenKeeper before
			// reporting.
			if (activity.tokenInfo == null) {
				activity.tokenInfo = AccessTokenKeeper.getToken(activity.getApplicationContext());
			}
			if (activity.callback != null) {
				// The token's uid string is parsed as a long, for example "12345" gives 12345L.
				activity.callback.onWeiboLogin(
					activity.tokenInfo.getToken(),
					activity.tokenInfo.getExpiresTime(),
					Long.valueOf(activity.tokenInfo.getUid()).longValue(),
					uid);
			}
		} catch (JSONException e) {
			// An unparsable response only logs, and the callback is not called.
			e.printStackTrace();
		}
	}

    @Override
    public final void a(WeiboException e) {
        Logger.d(SocialOAuthActivity.TAG, "getUserInfoListener--onWeiboException----------------------");
        Logger.d(SocialOAuthActivity.TAG, e.getMessage());
        if (activity.callback != null) {
        	activity.callback.onError2("微博登陆出错！ errorCode =30");
        }
    }

}
