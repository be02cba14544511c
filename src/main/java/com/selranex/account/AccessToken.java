package com.selranex.account;

/**
 * A Weibo sign-in token as AccessTokenKeeper keeps it: uid, access token and absolute expiry (ms).
 */
public class AccessToken {
	private String uid;
	private String token;
	private long expiresTime;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
