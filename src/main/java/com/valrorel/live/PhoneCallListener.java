/*
 * Pauses and resumes the live program around phone calls. When the phone starts ringing it reports
 * a stop to the service listener and posts stop code 1024; when the phone is idle again while
 * downloading and a live ID is known, it reports the next buffer and posts start code 1025
 * carrying that ID.
 */
package com.valrorel.live;

import android.os.Bundle;
import android.os.Message;
import android.telephony.PhoneStateListener;

final class PhoneCallListener extends PhoneStateListener {
    final LiveProgramService service;

    PhoneCallListener(LiveProgramService liveProgramService) {
        service = liveProgramService;
    }

    @Override
    public final void onCallStateChanged(int state, String s) {
        super.onCallStateChanged(state, s);
        // The states follow TelephonyManager: 0 idle, 1 ringing; an answered call (2) falls to the
        // default and changes nothing.
        switch (state) {
            case 0: // 空闲：恢复播放
                if (LiveProgramService.isDownloading()) {
                    String liveId = service.liveId;
                    if (liveId != null) {
                        service.listener.onNextBuffer();
                        Message message = new Message();
                        // ServiceHandler handles 1025 and reads the ID back from the "live_id"
                        // bundle key.
                        message.what = 1025;
                        Bundle bundle = new Bundle();
                        bundle.putString("live_id", liveId);
                        message.setData(bundle);
                        service.handler.sendMessage(message);
                    }
                }
                break;
            case 1: // 来电响铃：停止播放
                service.listener.onStopped();
                service.handler.sendEmptyMessage(1024);
                break;
            default:
                break;
        }
    }
}
