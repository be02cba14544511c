/*
 * Applies the first music-channel choice from the type picker. It stores type 1 in preferences,
 * shows the matching label in the owning activity's settings view, refreshes the playlist store,
 * closes the picker and records the choice for analytics.
 */
package com.valrorel.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.selranex.R;
import com.valrorel.AppPrefs;
import com.valrorel.channel.PlaybackManager;
import com.galradex.analytics.SdAnalyticHelper;

final class PopTypeClickListener implements View.OnClickListener {
    final MusicSettingsClickListener parent;
    private final AlertDialog dialog;

    PopTypeClickListener(MusicSettingsClickListener clickListener, AlertDialog alertDialog) {
        this.parent = clickListener;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View v) {
        AppPrefs.getInstance().setMusicChannelType(1);
        ((TextView) this.parent.fragment.activity.findViewById(R.id.fm_setting_music_type)).setText("经典金曲-70后");
        PlaybackManager.getInstance().getPlaylistStore().refresh();
        dialog.dismiss();
        SdAnalyticHelper.trackSelectMusicChannel("经典金曲-70后");
    }
}
