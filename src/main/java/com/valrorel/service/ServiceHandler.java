/*
 * Handles messages on the service's handler by refreshing the audio player. Code 4 carries the
 * audio to show in message.obj, while code 7 re-reads the current audio from the shared player
 * holder. Other codes are ignored.
 */
package com.valrorel.service;

import android.os.Handler;
import android.os.Message;

import com.valrorel.domain_v3.KaoLaAudio;
import com.selranex.storage.PlayerHolder;

final class ServiceHandler extends Handler
{
    final CommonService service;
    
    ServiceHandler(final CommonService service) {
        this.service = service;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 4: {
                final KaoLaAudio kaoLaAudio = (KaoLaAudio)message.obj;
                final CommonService service = this.service;
                com.valrorel.util.AudioPlayer.update(kaoLaAudio);

                break;
            }
            case 7: {
                // Skips the update when no audio is currently loaded.
                if (PlayerHolder.getPlayer().getCurrentAudio() != null) {
                    com.valrorel.util.AudioPlayer.update(PlayerHolder.getPlayer().getCurrentAudio());
                    break;
                }
                break;
            }
        }
    }
}
