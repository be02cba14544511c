package com.valrorel.service;

import android.app.AlertDialog;

final class DialogShowThread extends Thread
{
    final KlDownloadService service;
    private final AlertDialog dialog;
    
    DialogShowThread(final KlDownloadService service, final AlertDialog dialog) {
        this.service = service;
        this.dialog = dialog;
    }
    
    @Override
    public final void run() {
        // Only posts to mainHandler, so show() runs on that handler's thread.
        KlDownloadService.mainHandler.post(new ShowDialogTask(this, this.dialog));
    }
}
