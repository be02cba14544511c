/*
 * Toggles one download between running and stopped. A started or waiting task is stopped by its
 * id, and a stopped task is started again. Any other status changes nothing, but the fragment's
 * pause button is refreshed in every case.
 */
package com.valrorel.fragment;

import android.view.View;

import com.valrorel.DownloadServiceHolder;
import com.valrorel.domain.KaoLaDownloadStatus;

final class DownloadItemClickListener implements View.OnClickListener {
    final DownloadFragment.DownloadListAdapter adapter;
    private final KaoLaDownloadStatus status;

    DownloadItemClickListener(DownloadFragment.DownloadListAdapter downloadListAdapter, KaoLaDownloadStatus kaoLaDownloadStatus) {
        this.adapter = downloadListAdapter;
        this.status = kaoLaDownloadStatus;
    }

    @Override
    public final void onClick(View view) {
        if ((this.status.getStatus() == KaoLaDownloadStatus.Status.START) || (this.status.getStatus() == KaoLaDownloadStatus.Status.WAIT)) {
            // The service may be absent; the call is then skipped, but the button refresh below
            // still runs.
            if (DownloadServiceHolder.getService()!=null) {
                DownloadServiceHolder.getService().stopTask(this.status.id);
            }
        } else if ((this.status.getStatus() == KaoLaDownloadStatus.Status.STOP) && (DownloadServiceHolder.getService()!=null)) {
            DownloadServiceHolder.getService().startDownload(this.status, true);
        }
        this.adapter.fragment.updatePauseButton();
    }
}
