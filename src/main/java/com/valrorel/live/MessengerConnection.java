/*
 * Tracks the bound service for LiveProgramActivity: connecting wraps the binder in a Messenger
 * stored in serviceMessenger, and disconnecting sets it back to null.
 */
package com.valrorel.live;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

final class MessengerConnection implements ServiceConnection {

	final LiveProgramActivity activity;
	
	MessengerConnection(LiveProgramActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.serviceMessenger = null;
	}
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		activity.serviceMessenger = new Messenger(binder);
	}
}
