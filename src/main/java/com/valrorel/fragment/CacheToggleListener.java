/*
 * Reacts to the cache switch in a channel settings dialog. It first stores the new flag for the
 * dialog's channel in CacheSettings. It then updates the status text and spinner on the page whose
 * views match the channel's resolved type, and after that the dialog's own status text. Turning
 * the switch on adds the channel to CacheDownloadManager. Turning it off shows a toast and posts
 * message 4 with the channel to the manager's handler.
 */
package com.valrorel.fragment;

import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selranex.R;
import com.valrorel.cache.CacheDownloadManager;
import com.valrorel.cache.CacheSettings;
import com.valrorel.channel.PlaybackManager;
import com.valrorel.channel.PlaylistChannelItem;
import com.valrorel.domain_v3.ChannelItem;

final class CacheToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * The dialog supplies the channel, the listener whose fragment holds the page views, and the
     * activity used for the toast.
     */
    final ChannelSettingsDialog cacheItem;
    /**
     * Status label inside the dialog, which gets the same text as the page label.
     */
    private final TextView statusText;

    CacheToggleListener(ChannelSettingsDialog dialog,
            TextView statusText) {
        cacheItem = dialog;
        this.statusText = statusText;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 标记
        CacheSettings.setCacheOpen(cacheItem.channel, isChecked);
        
        FmChannelFragment.EmptyHolder holder = cacheItem.listener;
        PlaylistChannelItem channel = cacheItem.channel;
        // The playlist store maps the channel to a type code. Codes 1, 4, 3 and 5 each pick one
        // set of views, the personal, news, music or fun ids. Any other code updates no page view.
        switch (PlaybackManager.getInstance().getPlaylistStore()
                .resolveType((ChannelItem) channel)) {
            case 1:
                TextView downloadTime = (TextView) holder.fragment.rootView
                        .findViewById(R.id.fm_personal_download_time);
                // A cache that was just enabled shows zero cached minutes. A disabled one shows
                // the off text and hides the downloading spinner. All four cases repeat this
                // pattern.
                if (CacheSettings.isCacheOpen(channel)) {
                    downloadTime.setText("已缓存0分钟");
                } else {
                    downloadTime.setText("缓存未开启");
                    // 隐藏旋转效果
                    holder.fragment.rootView
                            .findViewById(R.id.fm_personal_downloading)
                            .setVisibility(View.GONE);
                }
                break;
            case 4:
                TextView downloadTime04 = (TextView) holder.fragment.rootView
                        .findViewById(R.id.fm_news_download_time);
                if (CacheSettings.isCacheOpen(channel)) {
                    downloadTime04.setText("已缓存0分钟");
                } else {
                    downloadTime04.setText("缓存未开启");
                    // 隐藏旋转效果
                    holder.fragment.rootView
                            .findViewById(R.id.fm_news_downloading)
                            .setVisibility(View.GONE);
                }
                break;
            case 3:
                TextView downloadTime03 = (TextView) holder.fragment.rootView
                        .findViewById(R.id.fm_music_download_time);
                if (CacheSettings.isCacheOpen(channel)) {
                    downloadTime03.setText("已缓存0分钟");
                } else {
                    downloadTime03.setText("缓存未开启");
                    // 隐藏旋转效果
                    holder.fragment.rootView
                            .findViewById(R.id.fm_music_downloading)
                            .setVisibility(View.GONE);
                }
                break;
            case 5:
                TextView downloadTime05 = (TextView) holder.fragment.rootView
                        .findViewById(R.id.fm_fun_download_time);
                if (CacheSettings.isCacheOpen(channel)) {
                    downloadTime05.setText("已缓存0分钟");
                } else {
                    downloadTime05.setText("缓存未开启");
                    // 隐藏旋转效果
                    holder.fragment.rootView
                            .findViewById(R.id.fm_fun_downloading)
                            .setVisibility(View.GONE);
                }
                break;
        }
        if (isChecked) {
            // 更新状态显示
            statusText.setText("已缓存0分钟");
            // 设置缓存
            CacheDownloadManager.getInstance().addChannel(cacheItem.channel);
        } else {
            Toast.makeText(cacheItem.activity,
                    "缓存已清除", Toast.LENGTH_SHORT).show();
            statusText.setText("缓存未开启");
            // 下线频道
            Message message = Message.obtain(CacheDownloadManager.getInstance().handler,
                    4);
            message.obj = cacheItem.channel;
            message.sendToTarget();
        }
    }
}
