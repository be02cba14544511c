package com.selranex.auth;

import com.selranex.account.AccessToken;

/**
 * The Weibo token as TokenReader reads it from the same preferences as AccessTokenKeeper: its
 * access token and expiry under TokenReader's names.
 */
public class OAuthToken extends AccessToken {
	public void setAccessToken(String accessToken) {
		setToken(accessToken);
	}

	public void setExpiresIn(long expiresIn) {
		setExpiresTime(expiresIn);
	}
}
