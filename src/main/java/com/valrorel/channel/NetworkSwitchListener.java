/*
 * Reacts to connectivity changes for the channels in PlaybackManager's playlist store. The
 * constructor registers with NetworkMonitor and records the current network type. Each
 * onNetworkChanged compares the new type with the stored one, then marks channels available or
 * unavailable, swaps AudioQueue contents for cached audio or restores them, and may pause, stop or
 * switch playback. Updated lists and status codes go out through the owner's playbackManager.
 * gatherPlayableChannels is the shared step that sets availability from the cache and the network,
 * and lastNetworkType is refreshed at the end of every change.
 */
package com.valrorel.channel;

import android.widget.Toast;

import com.selranex.DogApp;
import com.selranex.account.DeviceUtils;
import com.valrorel.cache.CacheDbHelper;
import com.valrorel.cache.CacheItem;
import com.valrorel.domain_v3.ChannelItem;
import com.galradex.MediaPlayerDispatcher;
import com.galradex.domain.BaseModel;
import com.galradex.tracking.NetworkMonitor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NetworkSwitchListener implements NetworkMonitor.ResumePauseListener {
    /**
     * Previous network type, compared in onNetworkChanged; the initial 20 is replaced in the
     * constructor by the real type.
     */
    private int lastNetworkType = 20;

    /**
     * May be null, in which case both publish helpers drop their update.
     */
    private PlaybackManager.CacheListener owner;

    /**
     * 注册网络变化监听。
     * @param owner 接收频道列表和状态更新的对象
     */
    public NetworkSwitchListener(PlaybackManager.CacheListener owner) {
        NetworkMonitor.register(this);
        // Reading the type now means the first onNetworkChanged compares against the network at
        // construction time, not the field's default.
        this.lastNetworkType = DeviceUtils.getNetworkType();
        this.owner = owner;
    }

    private void publishChannels(List<PlaylistChannelItem> channels) {
        if (this.owner == null) {
            return;
        }
        this.owner.playbackManager.notifyListChanged(channels);
    }

    private void publishStatus(int status) {
        if (this.owner == null) {
            return;
        }
        this.owner.playbackManager.notifyStatus(status, null);
    }

    /**
     * Availability is recomputed and published first, so the list updates even when nothing can be
     * played. With no cached file in the database, only status 3 is published (when showToast is
     * set) and playback is untouched. Otherwise the first available channel in playlist order
     * starts playing. If none is available, nothing plays and no toast appears.
     */
    public final void switchToPlayable(boolean showToast) {
        List<PlaylistChannelItem> playables = gatherPlayableChannels();
        publishChannels(playables);
        if (!CacheDbHelper.getInstance().hasCachedFile()) {
            if (showToast) {
                publishStatus(3);
            }
            return;
        }
        PlaylistChannelItem channel;
        Iterator<PlaylistChannelItem> iterator = playables.iterator();
        while (iterator.hasNext()) {
            channel = iterator.next();
            if (channel.isAvailable()) {
                // The index comes from the full playlist store because playables holds only a
                // subset; the second playable channel might sit at store index 5.
                int channelIndex = PlaybackManager.getInstance().getPlaylistStore()
                        .indexOf((ChannelItem) channel);
                PlaybackManager.getInstance().playIndex(channelIndex);
                if (showToast) {
                    // The toast appends the channel name to a fixed message; a duration of 0
                    // equals Toast.LENGTH_SHORT.
                    Toast.makeText(
                            DogApp.appContext, "\u5df2\u4e3a\u60a8\u5207\u6362\u5230\u4e86\uff1a"
                                    + channel.getName(), 0).show();
                }
                return;
            }
        }
    }

    /**
     * Builds the list of channels whose availability depends on the network, updating each one as
     * it goes. An AudioQueue is available when it has cached items or the network is up, and when
     * available its queue is replaced by the cached audio. An ORDER channel is marked unavailable
     * and added only when there is no network. Other channels are neither changed nor returned.
     */
    private static List<PlaylistChannelItem> gatherPlayableChannels() {
        List<PlaylistChannelItem> channels = new ArrayList<PlaylistChannelItem>();
        Iterator<PlaylistChannelItem> iterator = PlaybackManager.getInstance().getPlaylistStore().getChannels().iterator();
        while (iterator.hasNext()) {
            PlaylistChannelItem channel = iterator.next();
            if (channel instanceof AudioQueue) {
                // MUSIC channels query the cache with true, and every other AudioQueue with false.
                boolean downloadOrCache = channel.getChannelType() == ChannelItem.ChannelType.MUSIC;
                List<CacheItem> cachedItems = CacheDbHelper.getInstance().getCachedItems(channel,
                        downloadOrCache);
                if (cachedItems.isEmpty() && !DeviceUtils.isNetworkAvailable(false)) {
                    channel.setAvailable(false);
                } else {
                    // This branch also runs online with nothing cached, so the queue is then
                    // rebuilt from an empty cache list.
                    channel.setAvailable(true);
                    ((AudioQueue) channel).replaceQueue(CacheDbHelper.toAudioList(cachedItems));
                }
                channels.add(channel);
            }
            if (channel.getChannelType() == ChannelItem.ChannelType.ORDER && !DeviceUtils.isNetworkAvailable(false)) {
                channel.setAvailable(false);
                channels.add(channel);
            }
        }
        return channels;
    }

    @Override
    public final void onNetworkChanged() {
        boolean hasCachedFile = CacheDbHelper.getInstance().hasCachedFile();
        PlaylistChannelItem currentChannel = PlaybackManager.getInstance().getPlaylistStore().getCurrentChannel();
        int currentNetworkType = DeviceUtils.getNetworkType();
        // The label lets the inner "no playable channel" cases leave the whole switch at once
        // while still reaching the lastNetworkType update.
        networkSwitch:
        switch (currentNetworkType) {
            case 1:
            case 3:
            case 4:
                switch (this.lastNetworkType) {
                    // From 2 to 1, 3 or 4, only a non-DOWNLOAD current channel that is playing and
                    // not paused is affected. It is paused; then, with cached files, playback
                    // moves to its next track if it stays available, or else to the first
                    // available playable channel.
                    case 2:
                        if (currentChannel != null) {
                            if (currentChannel.getChannelType() != ChannelItem.ChannelType.DOWNLOAD
                                    && MediaPlayerDispatcher.getPlayer().isPlaying()
                                    && !MediaPlayerDispatcher.getPlayer().isPaused()) {
                                MediaPlayerDispatcher.getPlayer().pause();
                                if (hasCachedFile) {
                                    // Called also for its side effects, so that every AudioQueue's
                                    // availability and queue are updated before
                                    // currentChannel.isAvailable() is read.
                                    List<PlaylistChannelItem> playables = gatherPlayableChannels();
                                    if (currentChannel.isAvailable()) {
                                        PlaybackManager.getInstance().playNext();
                                    } else {
                                        PlaylistChannelItem playableChannel = null;
                                        Iterator<PlaylistChannelItem> iterator = playables.iterator();
                                        while (iterator.hasNext()) {
                                            PlaylistChannelItem channel = iterator.next();
                                            if (channel.isAvailable()) {
                                                playableChannel = channel;
                                                break;
                                            }
                                        }
                                        if (playableChannel == null) {
                                            break networkSwitch;
                                        }
                                        int channelIndex = PlaybackManager.getInstance().getPlaylistStore()
                                                .indexOf((ChannelItem) playableChannel);
                                        PlaybackManager.getInstance().playIndex(channelIndex);
                                        Toast.makeText(DogApp.appContext, "\u5df2\u4e3a\u60a8\u5207\u6362\u5230\u4e86\uff1a"
                                                + playableChannel.getName(), 0).show();
                                    }
                                } else {
                                    // Without cached files, the first time PlaybackManager.enabled
                                    // is false it is set and status 1 is published, leaving the
                                    // player paused. Once enabled is already true, a toast naming
                                    // the network type is shown and the player is stopped.
                                    if (!PlaybackManager.enabled) {
                                        PlaybackManager.enabled = true;
                                        publishStatus(1);
                                    } else {
                                        Toast.makeText(DogApp.appContext, "\u60a8\u6b63\u5728\u4f7f\u7528"
                                                + DeviceUtils.getNetworkTypeName()
                                                + "\u7f51\u7edc\u6536\u542c", 0).show();
                                        MediaPlayerDispatcher.getPlayer().stop();
                                    }
                                }
                            }
                        }
                        break;
                    case 10:
                    // From 10 or 20, every AudioQueue and ORDER channel becomes available and the
                    // full channel list is published; queues are not restored on this path.
                    case 20: {
                        List<PlaylistChannelItem> channels = PlaybackManager.getInstance().getPlaylistStore().getChannels();
                        Iterator<PlaylistChannelItem> iterator = channels.iterator();
                        while (iterator.hasNext()) {
                            PlaylistChannelItem channel = iterator.next();
                            if (channel instanceof AudioQueue
                                    || channel.getChannelType() == ChannelItem.ChannelType.ORDER) {
                                channel.setAvailable(true);
                            }
                        }
                        publishChannels(channels);
                        break;
                    }
                    default:
                        break;
                }
                break;
            case 2:
                // Moving to 2 from 1, 3 or 4 restores each AudioQueue without touching
                // availability or publishing. From 10 or 20 it restores queues, re-enables
                // AudioQueue and ORDER channels and publishes the whole list.
                switch (this.lastNetworkType) {
                    case 1:
                    case 3:
                    case 4: {
                        Iterator<PlaylistChannelItem> iterator = PlaybackManager.getInstance().getPlaylistStore().getChannels().iterator();
                        while (iterator.hasNext()) {
                            PlaylistChannelItem queue = iterator.next();
                            if (queue instanceof AudioQueue) {
                                ((AudioQueue) queue).restoreQueue();
                            }
                        }
                        break;
                    }
                    case 10:
                    case 20: {
                        List<PlaylistChannelItem> channels = PlaybackManager.getInstance().getPlaylistStore().getChannels();
                        Iterator<PlaylistChannelItem> iterator2 = channels.iterator();
                        while (iterator2.hasNext()) {
                            PlaylistChannelItem c = iterator2.next();
                            if (c instanceof AudioQueue) {
                                ((AudioQueue) c).restoreQueue();
                                c.setAvailable(true);
                            }
                            if (c.getChannelType() == ChannelItem.ChannelType.ORDER) {
                                c.setAvailable(true);
                            }
                        }

                        publishChannels(channels);
                        break;
                    }
                    default:
                        break;
                }
                break;
            case 10:
            case 20: {
                List<PlaylistChannelItem> playables = gatherPlayableChannels();
                publishChannels(playables);
                switch (this.lastNetworkType) {
                    case 1:
                    case 3:
                    case 4:
                        // From 1, 3 or 4, a playing, unpaused player is paused with a short toast,
                        // and no channel switch is attempted.
                        if (MediaPlayerDispatcher.getPlayer().isPlaying()
                                && !MediaPlayerDispatcher.getPlayer().isPaused()) {
                            MediaPlayerDispatcher.getPlayer().pause();
                            Toast.makeText(DogApp.appContext, "\u7f51\u7edc\u4e0d\u53ef\u7528", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    case 2:
                        // From 2, the paused check is skipped and the current model's id is looked
                        // up in the cache. Only an uncached item is paused and replaced: by the
                        // next track or the first available playable channel when cached files
                        // exist, otherwise by a toast.
                        if (currentChannel != null) {
                            if (currentChannel.getChannelType() != ChannelItem.ChannelType.DOWNLOAD
                                    && MediaPlayerDispatcher.getPlayer().isPlaying()) {
                                BaseModel currentModel = MediaPlayerDispatcher.getPlayer()
                                        .getCurrentModel();
                                if (CacheDbHelper.getInstance().findById(currentModel.id) == null) {
                                    MediaPlayerDispatcher.getPlayer().pause();
                                    if (hasCachedFile) {
                                        if (currentChannel.isAvailable()) {
                                            PlaybackManager.getInstance().playNext();
                                        } else {
                                            PlaylistChannelItem playableChannel = null;
                                            Iterator<PlaylistChannelItem> iterator = playables.iterator();
                                            while (iterator.hasNext()) {
                                                PlaylistChannelItem channel = iterator.next();
                                                if (channel.isAvailable()) {
                                                    playableChannel = channel;
                                                    break;
                                                }
                                            }
                                            if (playableChannel == null) {
                                                break networkSwitch;
                                            }
                                            int channelIndex = PlaybackManager.getInstance().getPlaylistStore()
                                                    .indexOf((ChannelItem) playableChannel);
                                            PlaybackManager.getInstance().playIndex(channelIndex);
                                            Toast.makeText(DogApp.appContext, "\u5df2\u4e3a\u60a8\u5207\u6362\u5230\u4e86\uff1a"
                                                    + playableChannel.getName(), 0).show();
                                        }
                                    } else {
                                        Toast.makeText(DogApp.appContext, "\u7f51\u7edc\u4e0d\u53ef\u7528", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
        // The type is read afresh rather than reusing currentNetworkType, so a change that
        // occurred during handling is the one stored.
        this.lastNetworkType = DeviceUtils.getNetworkType();
    }
}
