/*
 * Runs the live program service's control messages on its thread. Code 1024 stops the shared
 * downloader. Code 1025 records the live ID and the client's reply Messenger, installs the service
 * listener as downloader callback and starts the live stream when the ID is not blank. Code 1027
 * restarts the stream by stopping and starting again with the stored ID.
 */
package com.valrorel.live;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selranex.util.FormatUtils;

final class ServiceHandler extends Handler {
    final LiveProgramService service;

    ServiceHandler(LiveProgramService liveProgramService) {
        service = liveProgramService;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1024:
                if (LiveProgramService.downloader != null)
                    LiveProgramService.downloader.stop();
                break;
            case 1025:
                service.liveId = (String)message.getData().get("live_id");
                // The reply Messenger stored here is where ServiceClientNotifier sends its 924 and
                // 925 codes.
                service.clientMessenger = message.replyTo;
                if (!service.started)
                    service.started = true;
                LiveProgramService.downloader.setCallback(service.listener);
                Log.d("ppp", (new StringBuilder("mID s ")).append(service.liveId).toString());
                if (!FormatUtils.isBlank(service.liveId))
                    LiveProgramService.downloader.startLive(service.liveId);
                break;
            case 1027:
                if (LiveProgramService.downloader != null)
                {
                    LiveProgramService.downloader.stop();
                    // The restart reuses the ID stored by the last 1025 message.
                    LiveProgramService.downloader.startLive(service.liveId);
                }
                break;
            default:
                break;
        }
    }
}
