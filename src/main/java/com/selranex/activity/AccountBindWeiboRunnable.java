/*
 * Deferred bind request: run() calls bindAccount with type 5, socialId, nickName and a null second
 * value. The bind listeners store type 5 through the Weixin setters.
 */
package com.selranex.activity;

final class AccountBindWeiboRunnable implements Runnable {
	
	final AccountActivity activity;
	private final String uid;
	private final long timestamp;
	private final String socialId;
	private final String nickName;
	
	AccountBindWeiboRunnable(AccountActivity activity, String uid, long timestamp, String socialId, String nickName) {
		this.activity = activity;
		this.uid = uid;
		this.timestamp = timestamp;
		this.socialId = socialId;
		this.nickName = nickName;
	}

	@Override
	public final void run() {
		activity.bindAccount(5,
							socialId,
							nickName,
							null);
	}
}
