package com.selranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.selranex.activity.SplashActivity;
import com.selranex.storage.AppStorage;
import com.selranex.task.ApiUrls;
import com.selranex.storage.AudioPlayer;
import com.selranex.storage.PlayerHolder;
import com.valrorel.FlowActivity;
import com.valrorel.PlaybackState;
import com.valrorel.fragment.FmFragment;
import com.valrorel.ui.FmViewPager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlayerStartTest {

    @Test
    public void playerPagePlaysServerChannelAndSwipeMovesOn() throws Exception {
        // DogApp sets up the main process only: a process named after the package, as on a phone.
        Process named = new ProcessBuilder("bash", "-c", "exec -a com.selranex sleep 60").start();
        StubServer server = StubServer.start();
        try {
            ShadowProcess.setPid((int) named.pid());
            Context app = RuntimeEnvironment.getApplication();
            AppStorage.writeHostFile(server.host());
            // As on a phone whose host file was written on an earlier run: read at class load.
            ApiUrls.setHost(server.host());
            StartLauncher.bindable(com.valrorel.service.CommonService.class);
            StartLauncher.bindable(com.valrorel.service.KlDownloadService.class);
            StartLauncher.bindable(com.selranex.remote.RemoteService.class);
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // Every stream prepares at once and lasts three minutes.
            ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(180000, 0));

            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(splash).getNextStartedActivity();
            }
            assertNotNull(next);
            assertEquals(FlowActivity.class.getName(), next.getComponent().getClassName());
            FlowActivity flow = Robolectric.buildActivity(FlowActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            FmFragment fm = null;
            for (Fragment fragment : flow.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof FmFragment) {
                    fm = (FmFragment) fragment;
                }
            }
            assertNotNull(fm);
            AudioPlayer player = PlayerHolder.getPlayer();

            // On the first boot the default channel (the private one: the hearted audios of
            // stubs/server) gets its list from the server and its first audio is prepared; it
            // waits for the user.
            await(() -> player.getCurrentAudio() != null && player.getCurrentAudio().getId() == 9301);
            assertFalse(player.isPlaying());

            // The user presses play on the player page.
            View play = fm.getView().findViewById(R.id.audio_play_switch);
            assertTrue(play.performClick());
            await(() -> playing(player, 9301));

            // A swipe to the next page plays the channel's following audio.
            FmViewPager pager = fm.getView().findViewById(PlaybackState.playMode == 0 ? R.id.pagerview_small : R.id.pagerview_large);
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            await(() -> playing(player, 9901));
        } finally {
            server.stop();
            named.destroy();
        }
    }

    private static boolean playing(AudioPlayer player, long audioId) {
        return player.isPlaying() && player.getCurrentAudio().getId() == audioId;
    }

    /** Runs the main looper while the server, Volley and the player's timer work, until done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }
}
