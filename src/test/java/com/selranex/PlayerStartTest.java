package com.selranex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import com.selranex.storage.AudioPlayer;
import com.selranex.storage.PlayerHolder;
import com.valrorel.PlaybackState;
import com.valrorel.fragment.FmFragment;
import com.valrorel.ui.FmViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlayerStartTest {

    private static final String REPORT = "/trafficradio/sudouFM_V3/report.action";

    @Test
    public void playerPagePlaysServerChannelAndSwipeMovesOn() throws Exception {
        try (StartedApp started = StartedApp.start()) {
            FmFragment fm = started.page(FmFragment.class);
            AudioPlayer player = PlayerHolder.getPlayer();

            // On the first boot the default channel (the private one: the private audios of
            // stubs/server) gets its list from the server and its first audio is prepared; it
            // waits for the user.
            StartedApp.await(() -> player.getCurrentAudio() != null && player.getCurrentAudio().getId() == 9301);
            assertFalse(player.isPlaying());

            // The user presses play on the player page.
            View play = fm.getView().findViewById(R.id.audio_play_switch);
            assertTrue(play.performClick());
            StartedApp.await(() -> playing(player, 9301));

            // A swipe to the next page plays the channel's following audio.
            FmViewPager pager = fm.getView().findViewById(PlaybackState.playMode == 0 ? R.id.pagerview_small : R.id.pagerview_large);
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            StartedApp.await(() -> playing(player, 9901));

            // A call pauses the audio until it ends.
            ShadowTelephonyManager phone = shadowOf((TelephonyManager) started.app.getSystemService(Context.TELEPHONY_SERVICE));
            phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
            assertFalse(player.isPlaying());
            phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
            assertTrue(player.isPlaying());

            // The notification's play/pause key and the headset's media button each toggle once.
            started.app.sendBroadcast(mediaKey("action_media_button", KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE).putExtra("fromNotify", true));
            StartedApp.idle(100);
            assertFalse(player.isPlaying());
            started.app.sendBroadcast(mediaKey(Intent.ACTION_MEDIA_BUTTON, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
            StartedApp.idle(100);
            assertTrue(player.isPlaying());

            // A minute later the user swipes on: the played minute reaches the server.
            StartedApp.idle(60000);
            StartedApp.await(() -> player.getPosition() >= 60000);
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            StartedApp.await(() -> report(started, "9901") != null);
            // In seconds: the minute and the few seconds the looper ran before the swipe.
            int playTime = Integer.parseInt(report(started, "9901").getString("playTime"));
            assertTrue(playTime >= 60 && playTime < 70);
            StartedApp.await(() -> player.isPlaying() && player.getCurrentAudio().getId() != 9901);

            // The media button's next key moves on once.
            long before = player.getCurrentAudio().getId();
            started.app.sendBroadcast(mediaKey(Intent.ACTION_MEDIA_BUTTON, KeyEvent.KEYCODE_MEDIA_NEXT));
            StartedApp.await(() -> player.isPlaying() && player.getCurrentAudio().getId() != before);
        }
    }

    private static JSONObject report(StartedApp started, String audioId) {
        for (JSONObject report : started.server.posted(REPORT)) {
            if (audioId.equals(report.getString("audioID"))) {
                return report;
            }
        }
        return null;
    }

    private static Intent mediaKey(String action, int keyCode) {
        return new Intent(action).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private static boolean playing(AudioPlayer player, long audioId) {
        return player.isPlaying() && player.getCurrentAudio().getId() == audioId;
    }
}
