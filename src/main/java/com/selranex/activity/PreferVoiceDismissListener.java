/*
 * Runs when the voice download dialog closes. If data for the voice type is now available, it
 * saves the type as voiceAuthority, selects it in VoiceManager and updates the preference screen
 * through applyVoiceSelection. Otherwise it reports a download error and changes nothing.
 */
package com.selranex.activity;

import android.content.DialogInterface;

import com.selranex.auth.Settings2;
import com.selranex.push.VoiceManager;

final class PreferVoiceDismissListener implements DialogInterface.OnDismissListener {
    private final int voiceType;
    final PreferVoiceDownloadListener owner;

    PreferVoiceDismissListener(PreferVoiceDownloadListener prefervoicedownloadlistener,
            int i) {
        owner = prefervoicedownloadlistener;
        voiceType = i;
    }

    @Override
    public final void onDismiss(DialogInterface dialoginterface) {
        VoiceManager.getInstance();
        if (VoiceManager.isVoiceDataAvailable(voiceType)) {
            owner.activity.showToast("下载完成");
            Settings2.getInstance().saveInt("voiceAuthority", voiceType);
            VoiceManager.getInstance().selectVoice(voiceType);
            PreferActivity.applyVoiceSelection(owner.activity, voiceType);
        } else {
            owner.activity.showToast("下载出错");
        }
    }
}
