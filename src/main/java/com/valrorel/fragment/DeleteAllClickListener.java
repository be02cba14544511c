/*
 * Clears every download through the shared download service, then tells the fragment's static list
 * adapter to redraw.
 */
package com.valrorel.fragment;

import android.view.View;

import com.valrorel.DownloadServiceHolder;

final class DeleteAllClickListener implements View.OnClickListener {
    final DownloadFragment fragment;

    DeleteAllClickListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        DownloadServiceHolder.getService().clearAll();
        DownloadFragment.adapter.notifyDataSetChanged();
    }
}
