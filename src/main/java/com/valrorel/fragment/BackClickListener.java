/*
 * Forwards a click on the back control to the host activity's onBackPressed, as the system back
 * key would.
 */
package com.valrorel.fragment;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final DownloadBoxFragment owner;
    
    BackClickListener(DownloadBoxFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        // 返回
        owner.getActivity().onBackPressed();
    }
}
