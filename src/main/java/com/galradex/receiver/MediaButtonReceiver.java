package com.galradex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * The component com.selranex.storage.AudioPlayer registers for the system's media button. It hands
 * each key on as the app's own "action_media_button" broadcast, marked as coming from a remote
 * control, so the player's receiver is the one handler of every press.
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event != null) {
                Intent relay = new Intent("action_media_button");
                relay.setPackage(context.getPackageName());
                relay.putExtra(Intent.EXTRA_KEY_EVENT, event);
                relay.putExtra("isFromRemoteCotrol", true);
                context.sendBroadcast(relay);
            }
        }
    }
}
