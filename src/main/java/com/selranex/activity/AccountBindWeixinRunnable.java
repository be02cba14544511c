/*
 * Deferred bind request: run() calls bindAccount with type 3, the numeric socialId turned into a
 * string, and nickName. AccountBindTaskCallback parses that string back with Long.valueOf for
 * setSinaUid.
 */
package com.selranex.activity;

final class AccountBindWeixinRunnable implements Runnable {
	
	final AccountActivity activity;
	private final String uid;
	private final long timestamp;
	private final long socialId;
	private final String nickName;
	
	AccountBindWeixinRunnable(AccountActivity activity, String uid, long timestamp, long socialId, String nickName) {
		this.activity = activity;
		this.uid = uid;
		this.timestamp = timestamp;
		this.socialId = socialId;
		this.nickName = nickName;
	}

	@Override
	public final void run() {
		activity.bindAccount(3,
							String.valueOf(socialId),
							nickName,
							null);
	}
}
