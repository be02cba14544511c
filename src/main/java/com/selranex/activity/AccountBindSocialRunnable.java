/*
 * Deferred bind request: run() calls the activity's bindAccount with type 2, the stored socialId
 * and nickName, and a null second value. AccountBindTaskCallback and AccountInfoTaskListener store
 * type 2 as QQ.
 */
package com.selranex.activity;

final class AccountBindSocialRunnable implements Runnable {

	final AccountActivity activity;
	private final String uid;
	private final long timestamp;
	private final String socialId;
	private final String nickName;
	
	AccountBindSocialRunnable(AccountActivity activity, String uid, long timestamp, String socialId, String nickName) {
		this.activity = activity;
		this.uid = uid;
		this.timestamp = timestamp;
		this.socialId = socialId;
		this.nickName = nickName;
	}

	@Override
	public final void run() {
		activity.bindAccount(2,
							socialId,
							nickName,
							null);
	}
}
