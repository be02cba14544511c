/*
 * Channel whose playlist is refilled by fetches tied to a version number. The last version is kept
 * per channel in AppPrefs, one for mode 1 fetches and one for other modes. onSelected reloads both
 * values, and fetchAudios saves the version each successful fetch returns. onTrackStarted preloads
 * the next track and fetches more when the list runs out. replaceAudios swaps in a temporary list,
 * keeping the unplayed tracks as a backup that restoreBackup can put back once.
 */
package com.valrorel.loader.channel;

import com.selranex.task.BaseTask;
import com.selranex.task.TaskResultStatus;
import com.valrorel.AppPrefs;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.fetch.AudioListTaskListener;
import com.selranex.storage.PlayerHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 定时刷新/可缓存频道
 */
public class ClockChannel extends AudioChannel {

    private long clockId;
    /**
     * clockId is sent with mode 1 paged fetches; cacheClockId is sent with any other mode.
     */
    private long cacheClockId;
    private CopyOnWriteArrayList<KaoLaAudio> backupQueue = new CopyOnWriteArrayList<>();

    public ClockChannel() {
        // The list-copy constructor below does not set index, unlike this one.
        index = -1;
    }

    public ClockChannel(ChannelItem item) {
        setChannelId(item.getChannelId());
        setType(item.getType());
        setName(item.getName());
        setCacheSize(item.getCacheSize());
        setCacheOpen(item.getCacheOpen());
        setChoose(item.getChoose());
        setMusic(item.getMusic());
        setChannelType(item.getChannelType());
    }

    @Override
    public void onSelected() {
        // Keys are the prefix plus the channel id, so channel 12 reads "clockID12" and
        // "cacheClockID12", the same keys fetchAudios writes.
        clockId = AppPrefs.getInstance().getLong("clockID" + getChannelId());
        cacheClockId = AppPrefs.getInstance().getLong("cacheClockID" + getChannelId());
    }

    /**
     * Cancels any running load first. On success, the track at index is kept as the new position 0
     * when index is in the list, and the fetched list follows it. The listener is called even on
     * failure, possibly with a null list.
     */
    public void fetchAudios(int mode, final ListCallback listener) {
        cancelTask();
        AudioListTaskListener callback = new AudioListTaskListener() {
            @Override
            public void onAudioListLoaded(BaseTask data, TaskResultStatus status, List<KaoLaAudio> list, long version) {
                if (status == TaskResultStatus.OK && list != null) {
                    // Example: with index 3 in a 10-track list, track 3 becomes the only kept
                    // entry at index 0 and the fetched tracks follow it.
                    if (index < playlist.size() && index >= 0) {
                        KaoLaAudio current = playlist.get(index);
                        playlist.clear();
                        playlist.add(current);
                        index = 0;
                    } else {
                        // Nothing from the list is playing, so the next track is the first fetched.
                        playlist.clear();
                        index = -1;
                    }
                    playlist.addAll(list);

                    // The version is saved under the key for this mode, so the next fetch in the
                    // same mode sends it.
                    if (mode == 1) {
                        AppPrefs.getInstance().putLong("clockID" + getChannelId(), version);
                        clockId = version;
                    } else {
                        AppPrefs.getInstance().putLong("cacheClockID" + getChannelId(), version);
                        cacheClockId = version;
                    }
                }

                if (listener != null) {
                    listener.onLoaded(list);
                }
            }
        };

        // Type 50 uses an unpaged task, though mode still picks where the version is saved. Any
        // type other than 50 or 3 creates no task, so the listener is never called.
        if (getType() == 50) {
            loadTask = AudioListTaskListener.createTask(callback);
        } else if (getType() == 3) {
            if (mode == 1) {
                loadTask = AudioListTaskListener.createPagedTask(getChannelId(), clockId, mode, callback);
            } else {
                loadTask = AudioListTaskListener.createPagedTask(getChannelId(), cacheClockId, mode, callback);
            }
        }
    }

    /**
     * Preloads the next track's URL when it has no local file, and tells listeners about it. With
     * no next track, it fetches and then runs again only if the fetch brought a next track.
     */
    @Override
    protected void onTrackStarted() {
        KaoLaAudio next;
        if (hasNext()) {
            next = playlist.get(index + 1);
            if (next != null) {
                // Only a track without a local file has its URL handed to the player to download.
                if (next.getLocalPath() == null) {
                    PlayerHolder.getPlayer().setDownloadPath(next.getPlayUrl());
                }
                PlayManager.getInstance().publishAudio(next);
            }
        } else {
            // onTrackStarted runs again only if the fetch added a next track, so an empty fetch
            // ends the chain.
            fetchAudios(1, new ListCallback() {
                @Override
                public void onLoaded(List<KaoLaAudio> list) {
                    if (hasNext()) {
                        onTrackStarted();
                    }
                }
            });
        }
    }

    /**
     * Tracks from index onward, except the one PlayManager reports as current, are kept as a
     * backup. Example: index 2 in five tracks with track 2 playing backs up tracks 3 and 4.
     */
    public void replaceAudios(List<KaoLaAudio> list) {
        backupQueue.clear();
        if (index >= 0 && !playlist.isEmpty()) {
            for (int i = index; i < playlist.size(); i++) {
                if (!playlist.get(i).equals(PlayManager.getInstance().getCurrentAudio())) {
                    backupQueue.add(playlist.get(i));
                }
            }
        }

        playlist.clear();
        playlist.addAll(list);
        index = -1;
    }

    /**
     * The backup is cleared after use, so it is restored once. With no backup the playlist is just
     * emptied, and index is reset to -1 either way.
     */
    public void restoreBackup() {
        if (!backupQueue.isEmpty()) {
            playlist.clear();
            playlist.addAll(backupQueue);
            index = -1;
            backupQueue.clear();
            return;
        }

        playlist.clear();
        index = -1;
    }
}
