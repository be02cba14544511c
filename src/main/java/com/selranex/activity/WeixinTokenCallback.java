/*
 * Handles the Weixin token reply. It shows the progress dialog before the request and copies
 * access_token, openid and expires_in onto the activity. Then it hides the dialog. When both token
 * and openid are set, it requests the userinfo endpoint with them and hands the reply to
 * WeixinUserInfoCallback. Otherwise it shows an error toast.
 */
package com.selranex.activity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class WeixinTokenCallback implements SocialOAuthActivity.ResultCallback {
	
	final SocialOAuthActivity activity;
	
	WeixinTokenCallback(SocialOAuthActivity activity) {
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
		// A null reply writes nothing, so values from an earlier attempt on the activity still
		// decide the check below.
		if (json != null) {
			try {
				if (json.has("access_token")) {
					activity.pendingWeixinToken = json.getString("access_token");
				}
				if (json.has("openid")) {
					activity.pendingWeixinOpenId = json.getString("openid");
				}
				if (json.has("expires_in")) {
					activity.pendingWeixinExpiresIn = json.getInt("expires_in");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (!activity.isFinishing() && activity.progressDialog.isShowing()) {
			activity.progressDialog.hide();
		}
		if (activity.pendingWeixinToken != null && activity.pendingWeixinOpenId != null) {
			// Fetch the user info once the token has been received.
	        String token = activity.pendingWeixinToken;
	        String uid = activity.pendingWeixinOpenId;
	        String wxUrl = SocialOAuthActivity.weixinApiUrl + "userinfo";
	        ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
	        requestParams.add(new BasicNameValuePair("access_token", token));
	        requestParams.add(new BasicNameValuePair("openid", uid));
	        WeixinUserInfoCallback resultCallback = new WeixinUserInfoCallback(activity);
	        // HttpRequestTask is an inner class of the activity, so it is created with
	        // activity.new.
	        activity.new HttpRequestTask(wxUrl, requestParams, resultCallback).execute();
		} else {
			activity.showToast("获取信息出错");
		}
	}
}
