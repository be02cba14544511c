/*
 * Lazily created singleton that ties the channel store, the channel switcher, the shared player
 * from PlayerHolder and the UI listeners together. initialize registers it as the player callback;
 * on completion it plays the next entry of its own one-item playlist or asks the store to advance.
 * Before a switch it pauses the player, drops the cache entry of the current audio for non-music
 * channels, and reports play time. Events from the store and the switcher come back through the
 * two inner relay classes and go out to every listener.
 */
package com.valrorel.loader.channel;

import android.widget.Toast;

import com.selranex.DogApp;
import com.selranex.account.DeviceUtils;
import com.valrorel.AppPrefs;
import com.valrorel.cache.CacheItemDao;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain_v3.OrderType;
import com.valrorel.playstat.PlayTimeReporter;
import com.selranex.storage.AudioPlayer;
import com.selranex.storage.PlayerHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 播放调度器（单例）
 */
public class PlayManager implements AudioPlayer.PlayerCallback {

    private static PlayManager instance;
    public static boolean enabled = false;

    private ChannelManager channelStore;
    private ChannelSwitcher channelLoader;

    private List<KaoLaAudio> playlist = new ArrayList<>();
    private int playlistIndex = 0;

    private OrderType orderType;
    private KaoLaAudio currentAudio;
    /**
     * A copy-on-write set lets listeners be added or removed during a notification loop, and it
     * ignores duplicates.
     */
    private CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();

    private PlayManager() {
        if (channelStore == null) {
            channelStore = new ChannelManager(new ChannelRelay());
        }
        if (channelLoader == null) {
            channelLoader = new ChannelSwitcher(new UiRelay());
        }
    }

    public static PlayManager getInstance() {
        if (instance == null) {
            instance = new PlayManager();
        }
        return instance;
    }

    public ChannelManager getChannelStore() {
        return channelStore;
    }

    public ChannelSwitcher getChannelLoader() {
        return channelLoader;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private void notifyAudioChanged(KaoLaAudio audio) {
        for (Listener cb : listeners) {
            if (cb != null) {
                cb.onAudioChanged2(audio);
            }
        }
    }

    private void notifyChannelChanged(AudioChannel channel, int index) {
        for (Listener cb : listeners) {
            if (cb != null) {
                cb.onChannelChanged(channel, index);
            }
        }
    }

    private void notifyChannelListChanged(List<AudioChannel> channels) {
        for (Listener cb : listeners) {
            if (cb != null) {
                cb.onChannelListChanged(channels);
            }
        }
    }

    private void notifyChannelProgress(AudioChannel channel, long progress) {
        for (Listener cb : listeners) {
            if (cb != null) {
                cb.onChannelTimed(channel, progress);
            }
        }
    }

    private void notifyStateChanged(int state, Object arg) {
        for (Listener cb : listeners) {
            if (cb != null) {
                cb.onStateChanged(state, arg);
            }
        }
    }

    /**
     * onCompletion and onAudioChanged only arrive after this registration, and
     * prepareCurrentPlayback relies on the currentAudio that onAudioChanged keeps.
     */
    public void initialize() {
        channelStore.loadIfNeeded();
        PlayerHolder.getPlayer().addListener(this);
    }

    /**
     * Returns early if the channel is already current, or shows a toast and returns if it is
     * disabled. Otherwise it pauses and reports the current playback first. DOWNLOAD and ORDER
     * channels play directly; OTHER and MUSIC go through advance.
     */
    public void switchChannel(int channelIndex) {
        AudioChannel channel = channelStore.getChannel(channelIndex);
        if (channelStore.isCurrent(channel)) {
            return;
        }

        if (!channel.isEnabled()) {
            Toast.makeText(DogApp.appContext, channel.getName() + "无音频", Toast.LENGTH_SHORT).show();
            return;
        }

        prepareCurrentPlayback();

        if (channel != null) {
            switch (channel.getChannelType()) {
                case DOWNLOAD:
                case ORDER:
                    channelStore.playChannel(channelIndex);
                    return;
                case OTHER:
                case MUSIC:
                    channelStore.advance(channelIndex);
                    break;
            }
        }
    }

    /**
     * The one-item playlist from addToPlaylist is tried first; only when it has nothing left is
     * the store asked to move on.
     */
    public void playNextChannel() {
        prepareCurrentPlayback();
        if (playNextFromPlaylist()) {
            return;
        }
        channelStore.onTrackFinished();
    }

    /**
     * Only ORDER and DOWNLOAD start a list; other types only pause, report and store the order.
     * State 2 is sent only for ORDER.
     */
    public void startChannel(ChannelItem.ChannelType type, List<KaoLaAudio> audios, int index, OrderType order) {
        prepareCurrentPlayback();
        orderType = order;
        if (type.equals(ChannelItem.ChannelType.ORDER)
                || type.equals(ChannelItem.ChannelType.DOWNLOAD)) {
            // 直接播放下载频道或订阅频道
            channelStore.playList(type, audios, index);
        }

        if (type.equals(ChannelItem.ChannelType.ORDER)) {
            notifyStateChanged(2, null);
        }
    }

    public void startChannelById(long albumId, OrderType order) {
        orderType = order;
        prepareCurrentPlayback();
        channelStore.playOrder(albumId);
        notifyStateChanged(2, null);
    }

    /**
     * Checks run in order: Wi-Fi plays the default channel, then any cached file switches to an
     * available channel, then any network plays the default channel. With none of these, every
     * non-download channel is disabled and listeners hear the list once per disabled channel, so
     * three channels with one download give two notifications.
     */
    public void refreshChannels() {
        if (DeviceUtils.isWifi()) {
            switchChannel(AppPrefs.getInstance().getDefaultChannel());
            return;
        }

        if (CacheItemDao.getInstance().hasCachedFile()) {
            channelLoader.switchToAvailable(false);
            return;
        }

        if (DeviceUtils.isNetworkAvailable(true)) {
            switchChannel(AppPrefs.getInstance().getDefaultChannel());
            return;
        }

        List<AudioChannel> channels = channelStore.getChannels();
        for (AudioChannel channel : channels) {
            if (channel.getChannelType() == ChannelItem.ChannelType.DOWNLOAD) {
                continue;
            }
            channel.setEnabled(false);
            notifyChannelListChanged(channels);
        }
        AudioPlayer.firstPlay = false;
    }

    public void publishAudio(KaoLaAudio audio) {
        notifyAudioChanged(audio);
    }

    /**
     * The list is cleared first, so it holds at most one audio and its index restarts at 0.
     */
    public void addToPlaylist(KaoLaAudio audio) {
        clearPlaylist();
        playlist.add(audio);
    }

    /**
     * Used only while the network is available. Each call plays the entry at the index and moves
     * the index on. After one-item use the next call returns false, so the store takes over.
     */
    private boolean playNextFromPlaylist() {
        if (playlist.isEmpty() || !DeviceUtils.isNetworkAvailable(false)) {
            return false;
        }

        if (playlistIndex < playlist.size()) {
            KaoLaAudio next = playlist.get(playlistIndex);
            PlayerHolder.getPlayer().playAudio(next);
            playlistIndex++;
            return true;
        }
        return false;
    }

    private void clearPlaylist() {
        playlist.clear();
        playlistIndex = 0;
    }

    private void prepareCurrentPlayback() {
        if (PlayerHolder.getPlayer().isPlaying()) {
            PlayerHolder.getPlayer().pause();
        }

        // The cache entry is looked up by currentAudio's id but deleted by the player's current
        // audio id. Listeners then get the channel's new cache size.
        if (currentAudio != null
                && CacheItemDao.getInstance().findById(currentAudio.getId()) != null
                && channelStore.getCurrent().getMusic() != 1) {
            CacheItemDao.getInstance().deleteById(PlayerHolder.getPlayer().getCurrentAudio().getId());
            AudioChannel channel = channelStore.getCurrent();
            notifyChannelProgress(channel, CacheItemDao.getInstance().getCacheSize(channel));
        }

        // Recorded audio and audio that never started are not reported.
        if (currentAudio == null
                || currentAudio.isRecord()
                || !currentAudio.isStarted()) {
            return;
        }

        long position = PlayerHolder.getPlayer().getPosition();
        // Counts as complete when under 1000 ms remain; for example, a duration of 180000 and a
        // position of 179500 leave 500.
        boolean complete = currentAudio.getDuration() - position < 1000L;
        long orderId;

        AudioChannel channel = channelStore.getCurrent();
        // The report id is 50 for type 50 clock channels and the channel id for other clock
        // channels, and 1 for downloads. For other channels it follows orderType: PUSH 6, HOT 2,
        // TOP 4 and anything else 3.
        if (channel instanceof ClockChannel) {
            orderId = channel.getType() == 50 ? 50L : channel.getChannelId();
        } else if (channel instanceof DownloadChannel) {
            orderId = 1L;
        } else {
            switch (orderType) {
                case PUSH:
                    orderId = 6L;
                    break;
                case HOT:
                    orderId = 2L;
                    break;
                case TOP:
                    orderId = 4L;
                    break;
                default:
                    orderId = 3L;
                    break;
            }
        }

        PlayTimeReporter.getInstance().reportPlayTime(currentAudio, position, complete, orderId);
    }

    public KaoLaAudio getCurrentAudio() {
        return currentAudio;
    }

    @Override
    public void onCompletion() {
        playNextChannel();
    }

    @Override
    public void onProgress(long position) {
    }

    @Override
    public void onDuration(long duration) {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onStall() {
    }

    @Override
    public void onStallEnd() {
    }

    @Override
    public void onBuffering(int percent) {
    }

    @Override
    public void onAudioChanged(KaoLaAudio audio) {
        // Kept for prepareCurrentPlayback, which reads it before the next switch.
        currentAudio = audio;
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
    }

    public interface Listener {
        void onStateChanged(int state, Object arg);

        void onChannelTimed(ChannelItem channel, long time);

        void onChannelChanged(AudioChannel channel, int type);

        void onChannelListChanged(List<AudioChannel> list);

        void onAudioChanged2(KaoLaAudio audio);
    }

    public class ChannelRelay {

        /**
         * Besides notifying listeners, a channel change empties the one-item playlist and cancels
         * the load task of whichever channel the store now reports as current.
         */
        public void relayChannelChanged(AudioChannel channel, int isCurrent) {
            notifyChannelChanged(channel, isCurrent);
            clearPlaylist();
            if (channelStore.getCurrent() != null) {
                channelStore.getCurrent().cancelTask();
            }
        }

        public void relayState(int state, Object arg) {
            notifyStateChanged(state, arg);
        }
    }

    /**
     * Given to ChannelSwitcher; forwards its channel list and state changes to all listeners.
     */
    public class UiRelay {

        public void relayChannelList(List<AudioChannel> list) {
            notifyChannelListChanged(list);
        }

        public void relayState(int state, Object arg) {
            notifyStateChanged(state, arg);
        }
    }
}
