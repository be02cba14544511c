package com.selranex.activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final step of Weixin login. It adds the nickname and reports all four values through onWeixinLogin.
 */
final class WeixinUserInfoCallback implements SocialOAuthActivity.ResultCallback {
	
	final SocialOAuthActivity activity;
	
	WeixinUserInfoCallback(SocialOAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onBefore() {
		if (!activity.isFinishing() && !activity.progressDialog.isShowing()) {
			activity.progressDialog.show();
		}
	}

	@Override
	public final void onResult(JSONObject json) {
		try {
			if (json != null) {
				if (json.has("nickname")) {
					activity.pendingWeixinNickName = json.getString("nickname");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	// This fires even if the request or parsing failed. pendingWeixinNickName then keeps its earlier
    	// value, possibly null.
    	if (activity.callback != null) {
    		activity.callback.onWeixinLogin(
    			activity.pendingWeixinToken,
    			activity.pendingWeixinExpiresIn,
            	activity.pendingWeixinOpenId,
            	activity.pendingWeixinNickName);
    	}
		if (!activity.isFinishing() && activity.progressDialog.isShowing()) {
			activity.progressDialog.hide();
		}
	}
}
