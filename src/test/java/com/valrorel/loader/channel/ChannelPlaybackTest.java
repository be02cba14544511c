package com.valrorel.loader.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.galradex.receiver.MediaButtonReceiver;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selranex.R;
import com.selranex.DogApp;
import com.selranex.storage.AudioPlayer;
import com.selranex.storage.PlayerHolder;
import com.selranex.task.ApiUrls;
import com.selranex.util.ChannelUtil;
import com.valrorel.AppPrefs;
import com.valrorel.adapter.CategoryNewsAdapter;
import com.valrorel.db.ChannelPlayRecordDao;
import com.valrorel.domain.ChannelPlayRecord;
import com.valrorel.domain_v3.Album;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain_v3.OrderType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChannelPlaybackTest {

    private static final String REPORT = "/trafficradio/sudouFM_V3/report.action";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ChannelUtil.isAllowed(app));
        DogApp.appContext = app;
        DogApp.packageName = app.getPackageName();
        DogApp.notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Every stream prepares at once and lasts three minutes.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        server = StubServer.start();
        ApiUrls.setHost(server.host());
        // As after the user's first play: a prepared audio starts at once.
        AudioPlayer.firstPlay = false;
    }

    @After
    public void tearDown() {
        PlayerHolder.releasePlayer();
        // PlayManager outlives the player here (the app never does this): tell it the audio is gone.
        PlayManager.getInstance().onAudioChanged(null);
        server.stop();
    }

    @Test
    public void channelPlaysServerListMovesOnReportsPlayTimeAndResumesPosition() throws Exception {
        PlayManager playManager = PlayManager.getInstance();
        playManager.initialize();
        ChannelManager channels = playManager.getChannelStore();
        await(() -> channels.loaded);
        assertTrue(AppPrefs.getInstance().getString("channel_json_3.0").contains("1200000000093"));
        AudioChannel music = channels.findChannel(ChannelItem.ChannelType.MUSIC);
        assertEquals(1200000000093L, music.getChannelId());

        // The music channel's list comes from the server and its first audio plays.
        playManager.switchChannel(channels.indexOf(music));
        await(() -> playing(9301));
        assertEquals(3, music.playlist.size());

        // A minute later, next: the played minute reaches the server and the next audio plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> PlayerHolder.getPlayer().getPosition() >= 60000);
        playManager.playNextChannel();
        await(() -> playing(9302));
        await(() -> !server.posted(REPORT).isEmpty());
        JSONObject report = server.posted(REPORT).get(0);
        assertEquals("9301", report.getString("audioID"));
        assertEquals("60", report.getString("playTime"));

        // On a list channel the position is saved while playing and restored when the same audio
        // plays again.
        List<KaoLaAudio> list = new ArrayList<>(music.playlist);
        playManager.startChannel(ChannelItem.ChannelType.ORDER, list, 2, OrderType.HOT);
        await(() -> playing(9303));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        await(() -> {
            ChannelPlayRecord record = (ChannelPlayRecord) ChannelPlayRecordDao.getInstance().findById(100001);
            return record != null && record.getAudioID() == 9303 && record.getPlayLength() >= 90000;
        });
        playManager.startChannel(ChannelItem.ChannelType.ORDER, list, 2, OrderType.HOT);
        await(() -> playing(9303) && PlayerHolder.getPlayer().getPosition() >= 90000);
    }

    @Test
    public void musicChannelAsksOnceForMoreWhileTheListServerIsDown() throws Exception {
        String playList = "/trafficradio/sudouFM_V3/getRadioPlayList.action";
        StubServer.Endpoint pages = server.endpoint(playList);
        AtomicBoolean down = new AtomicBoolean();
        AtomicInteger refused = new AtomicInteger();
        server.on(playList, request -> {
            if (down.get()) {
                refused.incrementAndGet();
                return null;
            }
            return pages.answer(request);
        });
        PlayManager playManager = PlayManager.getInstance();
        playManager.initialize();
        ChannelManager channels = playManager.getChannelStore();
        await(() -> channels.loaded);
        AudioChannel music = channels.findChannel(ChannelItem.ChannelType.MUSIC);
        playManager.switchChannel(channels.indexOf(music));
        await(() -> PlayerHolder.getPlayer().isPlaying() && music.hasNext());
        // The list server goes down as the channel's last audio starts: it has none after it.
        down.set(true);
        KaoLaAudio last = music.playlist.get(music.playlist.size() - 1);
        music.playAt(music.playlist.size() - 1);
        await(() -> playing(last.getId()));
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, refused.get());
    }

    @Test
    public void callPausesUntilItEndsAndEachMediaKeyActsOnce() throws Exception {
        PlayManager playManager = PlayManager.getInstance();
        playManager.initialize();
        List<KaoLaAudio> list = new ArrayList<>();
        for (long id = 7001; id <= 7002; id++) {
            KaoLaAudio audio = new KaoLaAudio();
            audio.setId(id);
            audio.setPlayUrl("http://" + server.host() + "/trafficradio/audio/" + id + ".mp3");
            list.add(audio);
        }
        playManager.startChannel(ChannelItem.ChannelType.ORDER, list, 0, OrderType.HOT);
        await(() -> playing(7001));

        ShadowTelephonyManager phone = shadowOf((TelephonyManager) DogApp.appContext.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(PlayerHolder.getPlayer().isPlaying());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(PlayerHolder.getPlayer().isPlaying());

        // The notification's key and the system's media button each toggle once.
        DogApp.appContext.sendBroadcast(mediaKey("action_media_button", KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlayerHolder.getPlayer().isPlaying());
        new MediaButtonReceiver().onReceive(DogApp.appContext, mediaKey(Intent.ACTION_MEDIA_BUTTON, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayerHolder.getPlayer().isPlaying());
        DogApp.appContext.sendBroadcast(mediaKey("action_media_button", KeyEvent.KEYCODE_MEDIA_NEXT));
        await(() -> playing(7002));
    }

    @Test
    public void categoryRowPlaysTheTappedAlbumAfterAnAlbumWithoutAudios() throws Exception {
        PlayManager.getInstance().initialize();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(DogApp.appContext));
        List<Album> albums = new ArrayList<>();
        albums.add(new Album());
        for (long id = 7001; id <= 7002; id++) {
            KaoLaAudio audio = new KaoLaAudio();
            audio.setId(id);
            audio.setPlayUrl("http://" + server.host() + "/trafficradio/audio/" + id + ".mp3");
            Album album = new Album();
            album.setAudioList(new ArrayList<>(Collections.singletonList(audio)));
            albums.add(album);
        }
        CategoryNewsAdapter adapter = new CategoryNewsAdapter(DogApp.appContext);
        adapter.setItems(albums);
        View row = adapter.getView(1, null, new ListView(DogApp.appContext));
        assertTrue(row.findViewById(R.id.common_item_pic).performClick());
        await(() -> playing(7001));
    }

    @Test
    public void audioPreparedDuringACallStartsWhenTheCallEnds() throws Exception {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) DogApp.appContext.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        PlayManager playManager = PlayManager.getInstance();
        playManager.initialize();
        playManager.startChannel(ChannelItem.ChannelType.ORDER, audios(7001), 0, OrderType.HOT);
        await(() -> PlayerHolder.getPlayer().getCurrentAudio() != null);
        // The audio prepares while the call goes on; should the player hold the main thread until
        // the call ends, this hangs up after 5 s.
        boolean[] hungUp = {false};
        Thread hangUp = new Thread(() -> {
            try {
                Thread.sleep(5000);
                hungUp[0] = true;
                phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
            } catch (InterruptedException e) {
            }
        });
        hangUp.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(hungUp[0]);
        assertFalse(PlayerHolder.getPlayer().isPlaying());
        hangUp.interrupt();

        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(playing(7001));
    }

    @Test
    public void anotherAppsAudioPausesThePlayerAndAShortOneKeepsItsFocus() throws Exception {
        PlayManager playManager = PlayManager.getInstance();
        playManager.initialize();
        playManager.startChannel(ChannelItem.ChannelType.ORDER, audios(7001), 0, OrderType.HOT);
        await(() -> playing(7001));
        AudioPlayer player = PlayerHolder.getPlayer();

        // A short interruption pauses but keeps the focus, so the system's gain resumes the audio.
        player.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player.isPlaying());
        assertNull(shadowOf((AudioManager) DogApp.appContext.getSystemService(Context.AUDIO_SERVICE)).getLastAbandonedAudioFocusListener());
        player.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player.isPlaying());

        // Another app taking the focus for good pauses it.
        player.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(player.isPlaying());
    }

    private List<KaoLaAudio> audios(long... ids) {
        List<KaoLaAudio> list = new ArrayList<>();
        for (long id : ids) {
            KaoLaAudio audio = new KaoLaAudio();
            audio.setId(id);
            audio.setPlayUrl("http://" + server.host() + "/trafficradio/audio/" + id + ".mp3");
            list.add(audio);
        }
        return list;
    }

    private static Intent mediaKey(String action, int keyCode) {
        return new Intent(action).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
                .putExtra("fromNotify", true);
    }

    private static boolean playing(long audioId) {
        AudioPlayer player = PlayerHolder.getPlayer();
        return player.isPlaying() && player.getCurrentAudio().getId() == audioId;
    }

    /** Runs the main looper while the server, Volley and the player's timer work, until done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
