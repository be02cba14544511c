/*
 * Builds an OAuthToken from stored shared preferences, using empty strings and zero expiry for
 * missing keys.
 */
package com.selranex.auth;

import android.content.Context;
import android.content.SharedPreferences;

//读取token信息
public final class TokenReader
{
	public static OAuthToken readToken(Context cxt)
	{
		// A null context yields null.
		OAuthToken token = null;
		if (null != cxt)
		{
			token = new OAuthToken();
			SharedPreferences pref = cxt.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
			token.setUid(pref.getString("uid", ""));
			token.setAccessToken(pref.getString("access_token", ""));
			token.setExpiresIn(pref.getLong("expires_in", 0L));
		}
		return token;
	}
}
