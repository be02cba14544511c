/*
 * Applies the second music-channel choice from the type picker. It stores type 2 in preferences,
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

final class ClassicsTypeClickListener implements View.OnClickListener {
    final MusicSettingsClickListener parent;
    private final AlertDialog dialog;

    ClassicsTypeClickListener(MusicSettingsClickListener clickListener, AlertDialog alertDialog) {
        this.parent = clickListener;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View v) {
        AppPrefs.getInstance().setMusicChannelType(2);
        ((TextView) this.parent.fragment.activity.findViewById(R.id.fm_setting_music_type)).setText("流行经典-80后");
        // The preference is written before this refresh, so the store is refreshed after type 2 is
        // already saved.
        PlaybackManager.getInstance().getPlaylistStore().refresh();
        this.dialog.dismiss();
        SdAnalyticHelper.trackSelectMusicChannel("流行经典-80后");
    }
}
