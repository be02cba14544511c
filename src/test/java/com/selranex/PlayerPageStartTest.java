package com.selranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.selranex.storage.AudioPlayer;
import com.selranex.storage.PlayerHolder;
import com.valrorel.PlaybackState;
import com.valrorel.activity.BindAccountActivity;
import com.valrorel.activity.VisitorActivity;
import com.valrorel.fragment.FmFragment;
import com.valrorel.ui.FmViewPager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlayerPageStartTest {

    private static final String RADIO = "/trafficradio/sudouFM_V3/";

    @Test
    public void channelTapSwipeLoveAndDislikeBehindSignIn() throws Exception {
        try (StartedApp started = StartedApp.start()) {
            FmFragment fm = started.page(FmFragment.class);
            AudioPlayer player = PlayerHolder.getPlayer();
            StartedApp.await(() -> player.getCurrentAudio() != null);

            // The user taps the music channel: its list comes from the server and plays; a swipe
            // moves on.
            assertTrue(fm.getView().findViewById(R.id.fm_album_music_layout).performClick());
            StartedApp.await(() -> playing(player, 9301));
            FmViewPager pager = fm.getView().findViewById(PlaybackState.playMode == 0 ? R.id.pagerview_small : R.id.pagerview_large);
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            StartedApp.await(() -> playing(player, 9302));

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
        }
    }

    private static JSONObject last(StartedApp started, String action) {
        List<JSONObject> posted = started.server.posted(RADIO + action);
        return posted.isEmpty() ? null : posted.get(posted.size() - 1);
    }

    private static boolean playing(AudioPlayer player, long audioId) {
        return player.isPlaying() && player.getCurrentAudio().getId() == audioId;
    }
}
