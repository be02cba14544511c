/*
 * Shows a short toast on the activity for what 926, using msg.obj as the text, which must be a
 * String; other codes are ignored.
 */
package com.valrorel.live;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ToastHandler extends Handler {

	final LiveProgramActivity activity;
	
	ToastHandler(LiveProgramActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 926:
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
