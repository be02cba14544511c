/*
 * Handles a click on a list dialog item. The clicked position t indexes ApiUrls.serverHosts, and
 * that host is shown in serverText before the dialog is dismissed.
 */
package com.selranex.activity;

import android.content.DialogInterface;

import com.selranex.task.ApiUrls;

final class VoiceSelectListener implements DialogInterface.OnClickListener {
    final ServerPickListener owner;

    VoiceSelectListener(ServerPickListener serverpicklistener) {
        owner = serverpicklistener;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int t) {
        String serverUrl = ApiUrls.serverHosts[t];
        owner.activity.serverText.setText(serverUrl);
        dialoginterface.dismiss();
    }
}
