package com.selranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.galradex.provider.WidgetProvider;
import com.selranex.activity.SplashActivity;
import com.selranex.storage.AudioPlayer;
import com.selranex.storage.PlayerHolder;
import com.valrorel.activity.ScreenOnActivity;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.fragment.FmFragment;
import com.valrorel.service.CommonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LockScreenStartTest {

    @Test
    public void screenOnShowsPlayingAudioAndWidgetControlsPlayer() throws Exception {
        try (StartedApp started = StartedApp.start()) {
            Application app = (Application) started.app;
            AudioPlayer player = PlayerHolder.getPlayer();
            StartedApp.await(() -> player.getCurrentAudio() != null && player.getCurrentAudio().getId() == 9301);
            assertTrue(started.page(FmFragment.class).getView().findViewById(R.id.audio_play_switch).performClick());
            StartedApp.await(() -> player.isPlaying() && player.getCurrentAudio().getId() == 9301);

            // The screen comes on while audio plays: the lock screen opens over it with that audio.
            shadowOf(app).clearNextStartedActivities();
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            StartedApp.idle(100);
            Intent lock = shadowOf(app).getNextStartedActivity();
            assertNotNull(lock);
            assertEquals(ScreenOnActivity.class.getName(), lock.getComponent().getClassName());
            ScreenOnActivity screen = Robolectric.buildActivity(ScreenOnActivity.class, lock).setup().get();
            StartedApp.await(() -> "Clair de lune".equals(text(ScreenOnActivity.largePager.getChildAt(0), R.id.audio_text)));

            // A swipe of the cover moves to the next channel.
            ScreenOnActivity.largePager.setCurrentItem(ScreenOnActivity.largePager.getCurrentItem() + 1);
            StartedApp.await(() -> player.isPlaying() && player.getCurrentAudio().getId() == 9901);
            screen.finish();

            // The launcher hosts the widget; its update binds the buttons to CommonService.
            ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
            int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.appwidget_control_view);
            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .setComponent(new ComponentName(app, WidgetProvider.class))
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId}));
            StartedApp.idle(100);
            // Robolectric's AppWidgetManager does not route an update by provider name
            // (updateAppWidget(ComponentName, views)), so the test hands the provider's views on to
            // the widget as the launcher would.
            View widget = shown(app, widgetId);

            // Play/pause pauses the playing audio, and plays it again.
            press(app, widget, R.id.play);
            assertFalse(player.isPlaying());
            press(app, widget, R.id.play);
            StartedApp.await(() -> player.isPlaying() && player.getCurrentAudio().getId() == 9901);

            // The open-app view starts the launcher screen.
            shadowOf(app).clearNextStartedActivities();
            press(app, widget, 2131428034);
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());

            // The app's own controls reach the widget: the next audio's title, then the play icon.
            long before = player.getCurrentAudio().getId();
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
            StartedApp.await(() -> player.isPlaying() && player.getCurrentAudio().getId() != before);
            StartedApp.idle(100);
            KaoLaAudio next = player.getCurrentAudio();
            assertEquals("[" + next.getAlbumName() + "]" + next.name, text(shown(app, widgetId), R.id.program));
            assertTrue(started.page(FmFragment.class).getView().findViewById(R.id.audio_play_switch).performClick());
            StartedApp.idle(100);
            ImageView icon = shown(app, widgetId).findViewById(R.id.play);
            assertEquals(R.drawable.widget_selector_play_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());

            // A service the system has destroyed no longer hears the player.
            CommonService gone = Robolectric.buildService(CommonService.class).create().destroy().get();
            assertFalse(player.listeners.contains(gone));
        }
    }

    /** Clicks a widget view; its PendingIntent starts CommonService, which the system then runs. */
    private static void press(Application app, View widget, int id) {
        shadowOf(app).clearStartedServices();
        assertTrue(widget.findViewById(id).performClick());
        StartedApp.idle(100);
        Intent command = shadowOf(app).getNextStartedService();
        assertNotNull(command);
        assertEquals(CommonService.class.getName(), command.getComponent().getClassName());
        Robolectric.buildService(CommonService.class, command).create().startCommand(0, 1);
        StartedApp.idle(100);
    }

    private static View shown(Application app, int widgetId) {
        RemoteViews pushed = ReflectionHelpers.getStaticField(WidgetProvider.class, "widgetViews");
        AppWidgetManager.getInstance(app).updateAppWidget(widgetId, pushed);
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
    }

    private static String text(View page, int id) {
        return page == null ? null : String.valueOf(((TextView) page.findViewById(id)).getText());
    }
}
