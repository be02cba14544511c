/*
 * Settings dialog for one channel, picked by position from the channel store when the dialog is
 * built. It shows the channel name and the cached duration, and a checkbox that turns caching on
 * or off. Toggling the checkbox saves the setting through CachePaths and tells the caller's
 * listener. It then either adds the channel to CacheDownloadManager or posts message 4 with the
 * channel to that manager's handler. For music channels a second dialog picks one of two music
 * types, saves the choice in AppPrefs and reloads the channel list.
 */
package com.valrorel.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selranex.R;
import com.valrorel.AppPrefs;
import com.valrorel.cache.CacheDownloadManager;
import com.valrorel.cache.CacheItemDao;
import com.valrorel.cache.CachePaths;
import com.valrorel.loader.channel.AudioChannel;
import com.valrorel.loader.channel.PlayManager;
import com.galradex.analytics.SdAnalyticHelper;

/**
 * 频道设置弹出框<br>
 */
public class ChannelSettingsDialog extends AlertDialog {
    private Activity activity;
    private AudioChannel channel;
    /**
     * The listener is called on every checkbox change, so it must be non-null.
     */
    private FmFragment.DownloadTimeUpdater listener;

    public ChannelSettingsDialog(Activity activity, int position, FmFragment.DownloadTimeUpdater listener) {
        super(activity);
        this.activity = activity;
        // The channel is resolved once, here; later changes to the store do not reach this dialog.
        channel = PlayManager.getInstance().getChannelStore().getChannel(position);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type 50 gets one layout and every other type gets the music layout. setupViews looks up
        // the same ids in both, so both must contain them.
        if (channel.getType() == 50) {
            setContentView(R.layout.fm_channel_settings);
        } else {
            setContentView(R.layout.fm_channel_music_settings);
        }
        // The window fills the width and wraps the height, with a transparent background. A click
        // on the layout's own background view dismisses the dialog.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setupViews();
    }

    private void setupViews() {
        this.setCancelable(true);
        findViewById(R.id.fm_channel_Settings_bg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView channelNameView = (TextView)findViewById(R.id.fm_setting_channel_name);
        channelNameView.setText(channel.getName());
        // For type 3 channels that are not music, the music type row is removed (GONE). The
        // description is hidden but still takes up space (INVISIBLE).
        if (channel.getType() == 3 && channel.getMusic() != 1) {
            findViewById(R.id.fm_setting_music_type_layout).setVisibility(View.GONE);
            findViewById(R.id.fm_setting_channel_desc).setVisibility(View.INVISIBLE);
        }
        final CheckBox checkBox = (CheckBox)findViewById(R.id.fm_setting_checkbox);
        // A click anywhere on the row is passed to the checkbox, which fires the change listener
        // registered below.
        findViewById(R.id.fm_setting_checkbox_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkBox.performClick();
            }
        });

        final TextView infoView = (TextView)findViewById(R.id.fm_setting_info_time);
        boolean chacheEnable = CachePaths.isCacheEnabled(channel);
        // The initial state is set before the listener is attached, so opening the dialog does not
        // toggle caching or call the caller's listener.
        checkBox.setChecked(chacheEnable);

        if (!chacheEnable) {
            infoView.setText("缓存未开启");
        } else {
            long cacheSize = CacheItemDao.getInstance().getCacheSize(channel);
            // The cache size is turned into whole minutes as milliseconds divided by 1000 and then
            // by 60. For example, 5,400,000 gives 90 minutes.
            long minute = cacheSize / 1000 / 60;
            if (minute < 60) {
                infoView.setText("已缓存" + minute + "分钟");
            } else {
                // The second term is minute modulo 60. For example, 135 minutes shows as 2 hours
                // and 15 minutes.
                infoView.setText("已缓存" + minute / 60 + "小时" + (minute - (minute / 60) * 60) + "分钟");
            }
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The setting is saved first, then the listener is told, and only then are
                // downloads started or stopped.
                CachePaths.setCacheEnabled(channel, isChecked);
                listener.resetDownloadTime(channel, isChecked);
                if (isChecked) {
                    // 更新下载时间
                    infoView.setText("已缓存0分钟");
                    CacheDownloadManager.getInstance().addChannel(channel);
                } else {
                    Toast.makeText(activity, "缓存已清除", Toast.LENGTH_SHORT).show();
                    infoView.setText("缓存未开启");
                    // 通知下载线程，下载被停止
                    Message message = Message.obtain(CacheDownloadManager.getInstance().handler, 4);
                    message.obj = channel;
                    message.sendToTarget();

                }

            }
        });
        if (channel.getMusic() == 1) {
            int selected = AppPrefs.getInstance().getMusicChannelType();
            TextView typeTextView = (TextView)findViewById(R.id.fm_setting_music_type);
            // Stored values 0 and 2 both show the 80s label; any other value shows the 70s label.
            if (selected == 0 || selected == 2) {
                typeTextView.setText("流行经典-80后");
            } else {
                typeTextView.setText("经典金曲-70后");
            }
            findViewById(R.id.fm_setting_music_type_layout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // show() runs before the window content is set because AlertDialog builds its
                    // own content when it is first shown, which would replace content set earlier.
                    final AlertDialog dialog = new AlertDialog.Builder(activity).create();
                    dialog.show();
                    dialog.setCancelable(true);
                    Window window = dialog.getWindow();
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    window.setContentView(R.layout.fm_channel_music_settings_type);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    window.setWindowAnimations(0);

                    int selected = AppPrefs.getInstance().getMusicChannelType();
                    // The highlight uses the same mapping as the label above: type_1 for values
                    // other than 0 and 2, and type_2 otherwise.
                    if (selected != 0 && selected != 2) {
                        window.findViewById(R.id.fm_channel_music_type_1).setSelected(true);
                        window.findViewById(R.id.fm_channel_music_type_2).setSelected(false);
                    } else {
                        window.findViewById(R.id.fm_channel_music_type_1).setSelected(false);
                        window.findViewById(R.id.fm_channel_music_type_2).setSelected(true);
                    }
                    // The unqualified findViewById here resolves to the outer settings dialog, so
                    // its label is updated. This option stores 1; loadChannels then reloads the
                    // list for the new type, and only the picker is dismissed.
                    window.findViewById(R.id.fm_setting_music_pop_layout).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            AppPrefs.getInstance().setMusicChannelType(1);
                            TextView typeTextView = (TextView)findViewById(R.id.fm_setting_music_type);
                            typeTextView.setText("经典金曲-70后");
                            PlayManager.getInstance().getChannelStore().loadChannels();
                            dialog.dismiss();
                            SdAnalyticHelper.trackSelectMusicChannel("经典金曲-70后");
                        }
                    });
                    window.findViewById(R.id.fm_setting_music_classics_layout).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Stores 2, which the label and highlight mapping treat the same as 0.
                            AppPrefs.getInstance().setMusicChannelType(2);
                            TextView typeTextView = (TextView)findViewById(R.id.fm_setting_music_type);
                            typeTextView.setText("流行经典-80后");
                            PlayManager.getInstance().getChannelStore().loadChannels();
                            dialog.dismiss();
                            SdAnalyticHelper.trackSelectMusicChannel("流行经典-80后");
                        }
                    });
                    // The picker layout reuses the background id, and clicking it closes only the
                    // picker.
                    window.findViewById(R.id.fm_channel_Settings_bg).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        }
    }
}
