package com.valrorel.service;

import android.app.AlertDialog;

final class ShowDialogTask implements Runnable
{
    final DialogShowThread thread;
    private final AlertDialog dialog;
    
    ShowDialogTask(final DialogShowThread thread, final AlertDialog dialog) {
        this.thread = thread;
        this.dialog = dialog;
    }
    
    @Override
    public final void run() {
        // Runs on mainHandler's thread. The window type was set before this point.
        this.dialog.show();
    }
}
