/*
 * A channel that either plays a list handed to it (order state -1) or pages audio for a radio id
 * (order state 1), resuming each radio from a clock id stored in RadioPlayRecordDao. When a track
 * starts it publishes the following item, and if that item has no local file, gives its play URL
 * to the player. With the list used up in radio mode, it loads the next page and runs this step
 * again.
 */
package com.valrorel.loader.channel;

import com.selranex.task.BaseTask;
import com.selranex.task.TaskResultStatus;
import com.valrorel.db.RadioPlayRecordDao;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain_v3.RadioPlayRecord;
import com.valrorel.fetch.AudioListTaskListener;
import com.selranex.storage.PlayerHolder;

import java.util.List;

public class DiscoverChannel extends AudioChannel {
    private long radioId;
    private int orderState = -1;// -1：播放指定列表，1：按电台加载

    public DiscoverChannel() {
        setName("发现频道");
        setChannelId(100001);
        setChannelType(ChannelType.ORDER);
    }

    @Override
    public void onSelected() {

    }

    @Override
    protected void onTrackStarted() {
        if (hasNext()) {
            KaoLaAudio nextAudio = playlist.get(index + 1);
            if (nextAudio != null) {
                // Only a next item without a local file is handed to the player ahead of time.
                if (nextAudio.getLocalPath() == null) {
                    PlayerHolder.getPlayer().setDownloadPath(nextAudio.getPlayUrl());
                }
                PlayManager.getInstance().publishAudio(nextAudio);
            }
        } else {
            if (orderState == 1) {
                loadPlayList(new ListCallback() {
                    @Override
                    public void onLoaded(List<KaoLaAudio> list) {
                        if (list != null && !list.isEmpty()) {
                            // Repeats only after a non-empty page, so an empty page ends the chain
                            // instead of looping.
                            onTrackStarted();
                        }
                    }
                });
            }
        }
    }

    /**
     * Starts from the clock id saved for this radio, or -1 without a record, and cancels any
     * running load so only one page request is live. On success the next clock id is stored, so
     * the following call continues where this page ended. A null list leaves the playlist
     * unchanged but still reaches the callback.
     */
    public void loadPlayList(final ListCallback callback) {
        RadioPlayRecord record = (RadioPlayRecord) RadioPlayRecordDao.getInstance().findById(radioId);
        long clockID = -1;
        if (record != null) {
            clockID = record.getClockID();
        }
        // Captured so the record is saved under the radio that was requested, even if setRadioId
        // changes before the reply.
        final long currentRadioId = radioId;
        cancelTask();
        loadTask = AudioListTaskListener.createPagedTask(currentRadioId, clockID, 1, new AudioListTaskListener() {
            @Override
            public void onAudioListLoaded(BaseTask task, TaskResultStatus status, List<KaoLaAudio> list, long nextClockID) {
                if (list != null) {
                    // Keeps the playing item at the head when index is in the list. Example:
                    // [a, b, c] at index 1 becomes [b, new…] at index 0. Otherwise the old items
                    // are dropped and index -1 makes the first new item the next one.
                    if (index < playlist.size() && index >= 0) {
                        KaoLaAudio current = playlist.get(index);
                        playlist.clear();
                        playlist.add(current);
                        index = 0;
                    } else {
                        playlist.clear();
                        index = -1;
                    }
                    playlist.addAll(list);
                    RadioPlayRecordDao.getInstance().insert(new RadioPlayRecord(currentRadioId, nextClockID));
                }
                if (callback != null) {
                    callback.onLoaded(list);
                }
            }
        });
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public void setRadioId(long radioId) {
        this.radioId = radioId;
    }
}
