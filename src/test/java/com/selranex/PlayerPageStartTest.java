package com.selranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galradex.util.ShareHelper;
import com.selranex.storage.AudioPlayer;
import com.selranex.storage.PlayerHolder;
import com.valrorel.AppPrefs;
import com.valrorel.PlaybackState;
import com.valrorel.activity.BindAccountActivity;
import com.valrorel.activity.LibraryActivity;
import com.valrorel.activity.VisitorActivity;
import com.valrorel.cache.CacheDownloadManager;
import com.valrorel.cache.CacheItemDao;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.fragment.FavoriteFragment;
import com.valrorel.fragment.FmFragment;
import com.valrorel.loader.channel.AudioChannel;
import com.valrorel.loader.channel.PlayManager;
import com.valrorel.ui.FmViewPager;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlayerPageStartTest {

    private static final String RADIO = "/trafficradio/sudouFM_V3/";

    @Test
    public void channelTapSwipeLoveDislikeBehindSignInAndCacheOnWifiOnly() throws Exception {
        try (StartedApp started = StartedApp.start()) {
            FmFragment fm = started.page(FmFragment.class);
            AudioPlayer player = PlayerHolder.getPlayer();
            StartedApp.await(() -> player.getCurrentAudio() != null);

            // First use: the page shows its hints (scroll down to the camera warner, swipe to the
            // next audio), each recorded so that it shows once; and asks once for the day's weather.
            StartedApp.await(() -> AppPrefs.getInstance().isScrolledToEDog() && AppPrefs.getInstance().isScrolledToNext());
            PopupWindow hint = latestPopup();
            assertTrue(hint.isShowing());
            assertTrue(AppPrefs.getInstance().getLastMojiTime() > 0);
            // The user leaves the app and comes back: no hint shows again.
            ShadowInstrumentation.getInstrumentation().callActivityOnPause(started.flow);
            ShadowInstrumentation.getInstrumentation().callActivityOnResume(started.flow);
            StartedApp.idle(11000);
            assertSame(hint, latestPopup());

            // The user taps the music channel: its list comes from the server and plays; a swipe
            // moves on.
            assertTrue(fm.getView().findViewById(R.id.fm_album_music_layout).performClick());
            StartedApp.await(() -> playing(player, 9301));
            FmViewPager pager = fm.getView().findViewById(PlaybackState.playMode == 0 ? R.id.pagerview_small : R.id.pagerview_large);
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            StartedApp.await(() -> playing(player, 9302));

            // Share from the audio's menu hands the audio's album and play URL to the share board.
            assertTrue(fm.getView().findViewById(R.id.audio_menu).performClick());
            android.view.View menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertTrue(menu.findViewById(R.id.fm_audio_menu_share).performClick());
            assertEquals(1, ShareHelper.shareService.getOpenedBoards());
            assertTrue(ShareHelper.shareService.getShareContent().endsWith(player.getCurrentAudio().getMp3PlayUrl()));

            // Love asks a visitor to sign in first, and sends nothing.
            assertTrue(fm.getView().findViewById(R.id.audio_love).performClick());
            Intent visitorIntent = StartedApp.nextStarted(started.flow);
            assertEquals(VisitorActivity.class.getName(), visitorIntent.getComponent().getClassName());
            assertTrue(started.server.posted(RADIO + "redHeart.action").isEmpty());
            VisitorActivity visitor = Robolectric.buildActivity(VisitorActivity.class, visitorIntent).setup().get();
            visitor.findViewById(R.id.btn_bind_account).performClick();
            BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class, StartedApp.nextStarted(visitor)).setup().get();
            AccountStartTest.phoneSignUp(started, bind);
            StartedApp.await(bind::isFinishing);

            // Signed in, love hearts the audio on the server and dislike drops it there and moves on.
            assertTrue(fm.getView().findViewById(R.id.audio_love).performClick());
            StartedApp.await(() -> last(started, "redHeart.action") != null);
            assertEquals("9302", last(started, "redHeart.action").getString("audioID"));
            assertEquals("1", last(started, "redHeart.action").getString("action"));
            assertTrue(fm.getView().findViewById(R.id.audio_dislike).performClick());
            StartedApp.await(() -> last(started, "garbage.action") != null);
            assertEquals("9302", last(started, "garbage.action").getString("audioID"));
            StartedApp.await(() -> playing(player, 9303));

            // Hearted here, an audio is in the library's Favourite tab (the disliked one is not);
            // the user leaves the library, un-hearts it here, and back in the library it is gone.
            assertTrue(fm.getView().findViewById(R.id.audio_love).performClick());
            StartedApp.await(() -> "9303".equals(last(started, "redHeart.action").getString("audioID")));
            LibraryActivity library = LibraryStartTest.openLibrary(started);
            ListView favourites = LibraryStartTest.fragment(library, FavoriteFragment.class).getView().findViewById(R.id.fav_list);
            StartedApp.await(() -> ids(favourites).equals(List.of(9303L)));
            ShadowInstrumentation.getInstrumentation().callActivityOnPause(library);
            assertTrue(fm.getView().findViewById(R.id.audio_love).performClick());
            StartedApp.await(() -> "2".equals(last(started, "redHeart.action").getString("action")));
            ShadowInstrumentation.getInstrumentation().callActivityOnResume(library);
            StartedApp.await(() -> ids(favourites).isEmpty());
            ShadowInstrumentation.getInstrumentation().callActivityOnPause(library);

            // The user switches the private and music channels' cache off in their settings; on
            // mobile data, switching the news channel's cache on caches nothing.
            network(started, ConnectivityManager.TYPE_MOBILE);
            assertFalse(switchCache(fm, R.id.fm_album_personal_setting));
            assertFalse(switchCache(fm, R.id.fm_album_music_setting));
            // In the music channel's settings the user picks the 70s type: it is kept, and the
            // channel list asked for with it gives the music channel that type's radio.
            Dialog musicSettings = ShadowDialog.getLatestDialog();
            assertTrue(musicSettings.findViewById(R.id.fm_setting_music_type_layout).performClick());
            assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.fm_setting_music_pop_layout).performClick());
            assertEquals(1, AppPrefs.getInstance().getMusicChannelType());
            assertEquals("经典金曲-70后", ((TextView) musicSettings.findViewById(R.id.fm_setting_music_type)).getText().toString());
            AudioChannel music = PlayManager.getInstance().getChannelStore().getChannel(3);
            StartedApp.await(() -> music.getChannelId() == 1200000000094L);
            AudioChannel news = PlayManager.getInstance().getChannelStore().getChannel(4);
            assertTrue(switchCache(fm, R.id.fm_album_news_setting));
            Dialog settings = ShadowDialog.getLatestDialog();
            cacheThreadWaits(40);
            assertTrue(CacheItemDao.getInstance().findAll().isEmpty());

            // On Wi-Fi, switching it on again caches the channel's audio into its folder.
            network(started, ConnectivityManager.TYPE_WIFI);
            assertTrue(settings.findViewById(R.id.fm_setting_checkbox_layout).performClick());
            assertTrue(settings.findViewById(R.id.fm_setting_checkbox_layout).performClick());
            File cached = new File(CacheDownloadManager.getChannelDir(news), "9902.mp3");
            for (int i = 0; i < 20 && CacheItemDao.getInstance().getCacheSize(news) < 900000; i++) {
                cacheThreadWaits(20);
            }
            // Both news audios (ten and five minutes), each file whole.
            assertEquals(900000, CacheItemDao.getInstance().getCacheSize(news));
            assertEquals(600000, cached.length());
        }
    }

    /** Toggles a channel's cache switch in its settings dialog; gives the new state. */
    private static boolean switchCache(FmFragment fm, int settingsButton) {
        assertTrue(fm.getView().findViewById(settingsButton).performClick());
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.findViewById(R.id.fm_setting_checkbox_layout).performClick());
        return ((CheckBox) settings.findViewById(R.id.fm_setting_checkbox)).isChecked();
    }

    /** Lets the cache thread's clock run for the given seconds. */
    private static void cacheThreadWaits(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            StartedApp.idle(1000);
            Thread.sleep(50);
        }
    }

    private static void network(StartedApp started, int type) {
        ConnectivityManager connectivity = (ConnectivityManager) started.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static PopupWindow latestPopup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static JSONObject last(StartedApp started, String action) {
        List<JSONObject> posted = started.server.posted(RADIO + action);
        return posted.isEmpty() ? null : posted.get(posted.size() - 1);
    }

    private static List<Long> ids(ListView list) {
        List<Long> ids = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof KaoLaAudio) {
                ids.add(((KaoLaAudio) list.getAdapter().getItem(i)).getId());
            }
        }
        return ids;
    }

    private static boolean playing(AudioPlayer player, long audioId) {
        return player.isPlaying() && player.getCurrentAudio().getId() == audioId;
    }
}
