/*
 * Holds the ordered channel list, tracks which channel is current and decides what plays when a
 * track ends. Channels come from the server on loadChannels, or from JSON saved in AppPrefs, or
 * from a built-in fallback, and are built only once; later server data only refreshes their ids.
 * onTrackFinished is the main flow. It advances in the current playlist, or, depending on channel
 * type, network and whether the player's source is local, it reloads through loadAndPlay, switches
 * to a usable channel through the channel loader, or raises state 1 through the relay.
 */
package com.valrorel.loader.channel;

import android.util.Log;

import com.selranex.account.DeviceUtils;
import com.selranex.task.BaseApiTask;
import com.selranex.task.BaseTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.AppPrefs;
import com.valrorel.api.ApiRequestFactory;
import com.valrorel.cache.CacheItemDao;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.ChannelItem.ChannelType;
import com.valrorel.domain_v3.KaoLaAudio;
import com.selranex.storage.PlayerHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelManager {

    /**
     * Receives channel changes and state codes; every notify skips it when null.
     */
    private PlayManager.ChannelRelay listener;

    public static String TAG = "ChannelManager";

    private List<AudioChannel> channels = new ArrayList<AudioChannel>();
    /**
     * Set only after a server response has been applied, so loadIfNeeded keeps requesting until
     * one succeeds.
     */
    public boolean loaded = false;

    private AudioChannel current;
    private BaseApiTask channelTask;

    public ChannelManager(PlayManager.ChannelRelay listener) {
        this.listener = listener;
    }

    private void notifyCurrentChanged(AudioChannel current) {
        if (listener != null) {
            listener.relayChannelChanged(current, indexOf(current));
        }
    }

    private void notifyState(int state, Object arg) {
        if (listener != null) {
            listener.relayState(state, arg);
        }
    }

    public void loadIfNeeded() {
        if (!loaded) {
            loadChannels();
        }
    }

    /**
     * With no channels yet, the list is first built from saved or fallback JSON, so an index is
     * usable before the server answers.
     */
    public AudioChannel getChannel(int i) {
        if (channels.size() <= 0) {
            applyChannelJson(null);
        }
        return channels.get(i);
    }

    /**
     * Returns the first channel of the given type, or null when none has it.
     */
    public AudioChannel findChannel(ChannelItem.ChannelType channelType) {
        if (channels.size() <= 0) {
            applyChannelJson(null);
        }
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getChannelType().equals(channelType)) {
                return getChannel(i);
            }
        }
        return null;
    }

    public List<AudioChannel> getChannels() {
        return channels;
    }

    /**
     * A null argument means use the saved copy, or else the built-in default. A non-null one is
     * saved first so the next start can rebuild from it. Once channels exist, the array is used
     * only to update ids through updateChannels.
     */
    public void applyChannelJson(JSONObject json) {
        try {
            if (json == null) {
                String str = AppPrefs.getInstance().getString("channel_json_3.0");
                if (str == null) {
                    str = "{'dataList':[{'cacheSize':30,'isCacheOpen':1,'name':'私人频道','radioID':1,'type':50},{'cacheSize':30,'isCacheOpen':1,'isMusic':1,'name':'音乐频道','radioID':1200000000093,'type':3},{'cacheSize':20,'isCacheOpen':0,'name':'新闻频道','radioID':1200000000099,'type':3},{'cacheSize':30,'isCacheOpen':0,'name':'搞笑频道','radioID':1200000000162,'type':3}]}";
                }
                json = new JSONObject(str);
            } else {
                AppPrefs.getInstance().putString("channel_json_3.0", json.toString());
            }
            if (json.has("dataList")) {
                JSONArray arr = json.getJSONArray("dataList");
                if (channels.size() > 0) {
                    //频道已加载，更新频道id
                    updateChannels(arr);
                } else {
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        ClockChannel item = new ClockChannel();
                        // A parsed entry is typed MUSIC when its music flag is 1 and OTHER
                        // otherwise, and then onSelected runs. An entry that fails parsing still
                        // joins the list as OTHER.
                        if (item.parseJson(obj)) {
                            if (item.getMusic() == 1) {
                                item.setChannelType(ChannelType.MUSIC);
                            } else {
                                item.setChannelType(ChannelType.OTHER);
                            }
                            item.onSelected();
                        } else {
                            new JSONException("频道解析出错！");
                            item.setChannelType(ChannelType.OTHER);
                        }
                        channels.add(item);
                    }
                    DownloadChannel download = new DownloadChannel();
                    DiscoverChannel discover = new DiscoverChannel();
                    // The insert order matters: download goes first, then discover lands at index
                    // 2. Example: parsed [A, B, C, D] becomes [download, A, B, C, D], then
                    // [download, A, discover, B, C, D].
                    channels.add(0, download);
                    channels.add(2, discover);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches channels by name and, where the id differs, copies the new id and calls onSelected.
     * Any exception ends the whole pass silently, leaving the remaining entries unapplied.
     */
    private void updateChannels(JSONArray arr) {
        try {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                ClockChannel item = new ClockChannel();
                item.parseJson(obj);
                for (int j = 0; j < channels.size(); j++) {
                    if (channels.get(j).getName().equals(item.getName()) && channels.get(j).getChannelId() != item.getChannelId()) {
                        channels.get(j).setChannelId(item.getChannelId());
                        channels.get(j).onSelected();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    public void loadChannels() {
        // Only one channel request runs at a time; a call made while one is active just logs and
        // returns.
        if (BaseApiTask.isTaskActive(channelTask)) {
            Log.i(TAG, "get channel task is already running");
            return;
        }
        channelTask = ApiRequestFactory.getInstance().getRadioListOldRequest();
        channelTask.setListener(new SimpleTaskListener() {
            @Override
            public void handleTaskResult(BaseTask task, TaskResult result) {
                if (result.status == TaskResultStatus.OK && result.data instanceof JSONObject) {
                    JSONObject json = (JSONObject) result.data;
                    applyChannelJson(json);
                    loaded = true;
                }
            }
        });
        channelTask.start();
    }

    /**
     * Starts the channel only if it isn't already current, and makes it current only when
     * playCurrent succeeded.
     */
    public boolean playChannel(int index) {
        AudioChannel channel = getChannel(index);
        if (channel != null && !isCurrent(channel)) {
            if (channel.playCurrent()) {
                setCurrent(channel);
                return true;
            }
        }
        return false;
    }

    /**
     * Checks run in order. A next item in the list plays at once. Otherwise, on a mobile network
     * with PlayManager.enabled still false, the flag is set and state 1 is sent with the index
     * instead of loading. Otherwise the channel becomes current and loadAndPlay fetches more. The
     * loading path returns false.
     */
    public boolean advance(int channelIndex) {
        AudioChannel channel = getChannel(channelIndex);
        if (channel != null) {
            if (channel.hasNext()) {
                setCurrent(channel);
                return channel.playNext();
            }

            if (DeviceUtils.isMobileNetwork() && !PlayManager.enabled) {
                PlayManager.enabled = true;
                notifyState(1, channelIndex);
                return true;
            } else {
                setCurrent(channel);
                loadAndPlay();
            }
        }
        return false;
    }

    public void onTrackFinished() {
        if (current != null) {
            if (current.hasNext() && current.isEnabled()) {
                // The next item is read before moving. If it has no local path, the network is
                // mobile and enabled is false, the flag is set and state 1 is raised instead of
                // playing.
                KaoLaAudio nextAudio = current.playlist.get((current.index + 1));
                if (nextAudio.getLocalPath() == null && DeviceUtils.isMobileNetwork() && !PlayManager.enabled) {
                    PlayManager.enabled = true;
                    notifyState(1, null);
                } else {
                    current.playNext();
                }
            } else {
                // When the list is used up or the channel is disabled and the player's source is
                // local, the follow-up depends on channel type; other sources take the network
                // branch below.
                if (PlayerHolder.getPlayer().isLocalSource()) {
                    switch (current.getChannelType()) {
                    case MUSIC:
                        if (DeviceUtils.isWifi()) {
                            loadAndPlay();
                        } else {
                            if (!current.playlist.isEmpty() && current.isEnabled()) {
                                // Rewinding to -1 and recursing makes hasNext true for a non-empty
                                // list, so playback loops from item 0. Example: a three-item list
                                // that ended at index 2 restarts at index 0.
                                current.index = -1;
                                onTrackFinished();
                            } else {
                                PlayManager.getInstance().getChannelLoader().switchToAvailable(true);
                            }
                        }
                        break;
                    case OTHER:
                        if (DeviceUtils.isNetworkAvailable(false)) {
                            // While a download is active for this channel, more is fetched only on
                            // wifi; otherwise another channel is picked.
                            if (CacheItemDao.getInstance().hasActiveDownload(current)) {
                                if (DeviceUtils.isWifi()) {
                                    loadAndPlay();
                                } else {
                                    PlayManager.getInstance().getChannelLoader().switchToAvailable(true);
                                }
                            } else {
                                // Without an active download, the mobile-network flag is raised
                                // once, and loading goes ahead either way.
                                if (!PlayManager.enabled && DeviceUtils.isMobileNetwork()) {
                                    PlayManager.enabled = true;
                                    notifyState(1, null);
                                }
                                loadAndPlay();
                            }
                        } else {// 没有网络，从现有缓存中挑一个可用的
                            PlayManager.getInstance().getChannelLoader().switchToAvailable(true);
                        }
                        break;
                    case DOWNLOAD:
                        if (!current.playlist.isEmpty() && current.isEnabled()) {
                            current.index = -1;
                            onTrackFinished();
                        } else {
                            PlayManager.getInstance().getChannelLoader().switchToAvailable(true);
                        }
                        break;
                    }
                } else {
                    if (!DeviceUtils.isNetworkAvailable(false)) {
                        PlayManager.getInstance().getChannelLoader().switchToAvailable(true);

                    } else {
                        // A discover channel playing a handed-in list (order state -1) passes
                        // control to the channel whose id is 1 through advance, instead of
                        // reloading.
                        if (current.getChannelType() == ChannelType.ORDER && ((DiscoverChannel) current).getOrderState() == -1) {
                            for (AudioChannel channel : channels) {
                                if (channel.getChannelId() == 1) {
                                    advance(indexOf(channel));
                                    return;
                                }
                            }
                        } else {
                            loadAndPlay();
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts consecutive empty loads; any non-empty load resets it to 0.
     */
    private int emptyCount = 0;

    /**
     * Fetches more audio for the current channel, then re-enters onTrackFinished so the fresh
     * items play. The retry chain stops after the third empty result in a row: counts 1 and 2
     * still retry, count 3 does not. Only clock and discover channels load here; for other types
     * nothing happens.
     */
    private void loadAndPlay() {
        AudioChannel.ListCallback listener = new AudioChannel.ListCallback() {
            @Override
            public void onLoaded(List<KaoLaAudio> list) {
                if (list != null && !list.isEmpty()) {
                    emptyCount = 0;
                } else {
                    emptyCount++;
                }
                // 连续多次取到空列表后不再继续
                if (emptyCount <= 2) {
                    onTrackFinished();
                }
            }
        };
        if (current instanceof ClockChannel) {
            ((ClockChannel) current).fetchAudios(1, listener);
        } else if (current instanceof DiscoverChannel) {
            ((DiscoverChannel) current).loadPlayList(listener);
        }
    }

    /**
     * Replaces the playlist of the channel of that type, starts the given item and makes the
     * channel current. A discover channel is set to order state -1 first, so reaching its end does
     * not trigger radio paging.
     */
    public void playList(ChannelItem.ChannelType channelType, List<KaoLaAudio> list, int index) {
        AudioChannel channel = findChannel(channelType);
        if (channel instanceof DiscoverChannel) {
            ((DiscoverChannel) channel).setOrderState(-1);
        }
        channel.setPlaylist(list);
        channel.playAt(index);
        if (!isCurrent(channel)) {
            setCurrent(channel);
        }
    }

    /**
     * Switches the discover channel to radio paging. reset empties the list with index 0, so
     * loadPlayList takes its else branch and sets index -1. The following onTrackFinished then
     * sees hasNext true and plays item 0.
     */
    public void playOrder(long radioID) {
        AudioChannel channel = findChannel(ChannelItem.ChannelType.ORDER);
        ((DiscoverChannel) channel).setOrderState(1);
        ((DiscoverChannel) channel).setRadioId(radioID);
        channel.reset();
        if (!isCurrent(channel)) {
            setCurrent(channel);
        }
        loadAndPlay();
    }

    public boolean isCurrent(AudioChannel channel) {
        return current != null ? current.equals(channel) : false;
    }

    public AudioChannel getCurrent() {
        return current;
    }

    public int getCurrentIndex() {
        return indexOf(current);
    }

    /**
     * The relay is told before the field changes, so during the callback getCurrent still returns
     * the previous channel.
     */
    public void setCurrent(AudioChannel channel) {
        if (!isCurrent(channel)) {
            notifyCurrentChanged(channel);
            this.current = channel;
        }
    }

    /**
     * Linear search using equals; returns -1 when the item is absent, including for null.
     */
    public int indexOf(ChannelItem item) {
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).equals(item)) {
                return i;
            }
        }
        return -1;
    }

}
