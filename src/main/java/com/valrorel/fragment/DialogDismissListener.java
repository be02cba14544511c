/*
 * Click listener that dismisses the ChannelSettingsDialog it was built with whenever a view it is
 * attached to is clicked.
 */
package com.valrorel.fragment;

import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
    final ChannelSettingsDialog dialog;

    DialogDismissListener(final ChannelSettingsDialog channelSettingsDialog) {
        this.dialog = channelSettingsDialog;
    }

    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
    }
}
