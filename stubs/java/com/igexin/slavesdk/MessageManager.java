// Stand-in for the Getui push SDK (com.igexin.slavesdk.MessageManager): initialize registers
// nothing and no push message ever arrives.
package com.igexin.slavesdk;

import android.content.Context;

public class MessageManager {

	private static final MessageManager instance = new MessageManager();

	public static MessageManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
	}
}
