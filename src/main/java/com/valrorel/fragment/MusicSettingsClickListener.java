/*
 * Opens the music-type picker as a full-screen, transparent AlertDialog with no window animation
 * and a custom layout. The option matching the stored preference is highlighted. Each control gets
 * a listener that holds this dialog: the pop option stores type 1, the classics option stores type
 * 2, and the background dismisses the picker.
 */
package com.valrorel.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.view.Window;

import com.selranex.R;
import com.valrorel.AppPrefs;

final class MusicSettingsClickListener implements View.OnClickListener {
    final ChannelSettingsDialog fragment;

    MusicSettingsClickListener(ChannelSettingsDialog channelSettingsDialog) {
        this.fragment = channelSettingsDialog;
    }

    @Override
    public final void onClick(View v) {
        AlertDialog alertDialog = new AlertDialog.Builder(fragment.activity).create();
        // The dialog is shown before its content is set, so the custom layout and window settings
        // below are applied to a dialog that is already visible.
        alertDialog.show();
        alertDialog.setCancelable(true);
        Window window = alertDialog.getWindow();
        // -1 is MATCH_PARENT for both width and height.
        window.setLayout(-1, -1);
        window.setContentView(R.layout.fm_channel_music_settings_type);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(0);

        int type = AppPrefs.getInstance().getMusicChannelType();
        // Type 0 counts as type 2, so the second option is highlighted when type 0 is stored. Type
        // 1 and any other value highlight the first option.
        if ((type == 0) || (type == 2)) {
            window.findViewById(R.id.fm_channel_music_type_1).setSelected(false);
            window.findViewById(R.id.fm_channel_music_type_2).setSelected(true);
        } else {
            window.findViewById(R.id.fm_channel_music_type_1).setSelected(true);
            window.findViewById(R.id.fm_channel_music_type_2).setSelected(false);
        }

        window.findViewById(R.id.fm_setting_music_pop_layout).setOnClickListener(new PopTypeClickListener(this, alertDialog));
        window.findViewById(R.id.fm_setting_music_classics_layout).setOnClickListener(new ClassicsTypeClickListener(this, alertDialog));
        window.findViewById(R.id.fm_channel_Settings_bg).setOnClickListener(new DismissClickListener(this, alertDialog));
    }
}
