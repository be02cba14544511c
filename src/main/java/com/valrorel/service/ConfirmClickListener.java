/*
 * Dialog button handler that starts the download of the stored status through the service when
 * clicked, ignoring which button was pressed and forwarding the flag saying whether the result
 * should be shown.
 */
package com.valrorel.service;

import android.content.DialogInterface;

import com.valrorel.domain.KaoLaDownloadStatus;

final class ConfirmClickListener implements DialogInterface.OnClickListener
{
    final KlDownloadService service;
    private final KaoLaDownloadStatus status;
    private final boolean showResult;
    
    ConfirmClickListener(final KlDownloadService service, final KaoLaDownloadStatus status, final boolean showResult) {
        this.service = service;
        this.status = status;
        this.showResult = showResult;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        this.service.startDownload(this.status, this.showResult);
    }
}
