/*
 * One button serves as both pause-all and resume-all. The action is chosen by comparing the
 * button's current text with the all_pause string, so that text is the only state. Afterwards
 * updatePauseButton refreshes the button.
 */
package com.valrorel.fragment;

import android.view.View;

import com.selranex.R;
import com.valrorel.DownloadServiceHolder;
import com.galradex.analytics.UmengTracker;

final class PauseAllClickListener implements View.OnClickListener {
    final DownloadFragment fragment;

    PauseAllClickListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Each branch still logs its analytics event when the service is absent.
        if (this.fragment.ctrlText.getText().equals(this.fragment.getResources().getString(R.string.all_pause))) {
            if (DownloadServiceHolder.getService()!=null) {
                DownloadServiceHolder.getService().stopAll();
            }
            UmengTracker.trackUi("全部开始下载", "全部暂停");
        } else {
            if (DownloadServiceHolder.getService()!=null) {
                DownloadServiceHolder.getService().resumeAll();
            }
            UmengTracker.trackUi("全部开始下载", "全部开始");
        }
        this.fragment.updatePauseButton();
    }
}
