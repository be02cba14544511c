// Stand-in for the Weibo SDK's authorization settings (com.sina.weibo.sdk.auth.WeiboAuth): app key, redirect and scope.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	private final String appKey;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}
}
