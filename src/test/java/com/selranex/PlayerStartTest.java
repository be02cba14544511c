package com.selranex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selranex.storage.AudioPlayer;
import com.selranex.storage.PlayerHolder;
import com.valrorel.PlaybackState;
import com.valrorel.fragment.FmFragment;
import com.valrorel.ui.FmViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlayerStartTest {

    @Test
    public void playerPagePlaysServerChannelAndSwipeMovesOn() throws Exception {
        try (StartedApp started = StartedApp.start()) {
            FmFragment fm = started.page(FmFragment.class);
            AudioPlayer player = PlayerHolder.getPlayer();

            // On the first boot the default channel (the private one: the hearted audios of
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
        }
    }

    private static boolean playing(AudioPlayer player, long audioId) {
        return player.isPlaying() && player.getCurrentAudio().getId() == audioId;
    }
}
