package com.selranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrator.model.MatchResultDog;
import com.selranex.account.AppConfig;
import com.selranex.activity.HudActivity;
import com.selranex.activity.LocationDetailActivity;
import com.selranex.cache.DatabaseManager;
import com.selranex.player.ServiceRegistry;
import com.selranex.storage.AppStorage;
import com.selranex.storage.AudioPlayer;
import com.selranex.storage.PlayerHolder;
import com.selranex.util.FormatUtils;
import com.selranex.util.SpeedSignIcons;
import com.valrorel.FlowActivity;
import com.valrorel.fragment.DogFragment;
import com.valrorel.fragment.FmFragment;
import com.valrorel.ui.SpeedoView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DogWarningStartTest {

    @Test
    public void warnerFromStartToStop() throws Exception {
        try (StartedApp started = StartedApp.start()) {
            Application app = (Application) started.app;
            LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            View page = started.page(DogFragment.class).getView();
            // The radio plays on the player page.
            AudioPlayer radio = PlayerHolder.getPlayer();
            StartedApp.await(() -> radio.getCurrentAudio() != null);
            assertTrue(started.page(FmFragment.class).getView().findViewById(R.id.audio_play_switch).performClick());
            StartedApp.await(radio::isPlaying);

            // The user starts the warner with GPS off: a new user is offered the simulated drive,
            // and the page asks for GPS and opens the location settings.
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            assertTrue(page.findViewById(R.id.start_on_road).performClick());
            assertEquals(AppStorage.START_SOUND, VoicePlayer.currentFile);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            StartedApp.idle(100);
            AlertDialog gpsPrompt = ShadowAlertDialog.getLatestAlertDialog();
            assertNotSame(offer, gpsPrompt);
            assertTrue(gpsPrompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, StartedApp.nextStarted(started.flow).getAction());

            // Back with GPS on, the page searches for satellites; the phone runs the service it started.
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            ShadowInstrumentation.getInstrumentation().callActivityOnPause(started.flow);
            ShadowInstrumentation.getInstrumentation().callActivityOnResume(started.flow);
            StartedApp.idle(100);
            TextView searching = page.findViewById(R.id.search_statellite_status);
            assertEquals(View.VISIBLE, searching.getVisibility());
            assertEquals(app.getString(R.string.user_location_info_1), searching.getText().toString());
            ServiceController<DogService> service = Robolectric.buildService(DogService.class, started(app, DogService.class));
            service.create().startCommand(0, 1);

            // The user takes the offered simulated drive.
            assertTrue(offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick());

            // The drive of the asset track passes the server's red-light camera at 116.4102,39.9089
            // after the demo's own countdown; the page shows it.
            int cameraGrid = ServiceRegistry.getMapsheet().getAroundGridIDsByPt("", 116.3975, 39.9087, 1).get(0);
            for (int i = 0; i < 600 && !(DogApp.matchResult != null && DogApp.matchResult.gridID == cameraGrid); i++) {
                Thread.sleep(100);
                StartedApp.idle(100);
            }
            assertTrue(DogFragment.simulating);
            assertEquals(1, DogApp.matchResult.type);
            StartedApp.idle(1500);
            assertEquals(View.VISIBLE, page.findViewById(R.id.dog_icon).getVisibility());
            assertTrue(page.findViewById(R.id.exit_simulate).performClick());
            assertFalse(DogFragment.simulating);
            // The demo's words are done and the radio plays again.
            StartedApp.idle(181000);
            assertTrue(radio.isPlaying());

            // Eastbound at 70 km/h toward the server's fixed camera at 116.3975,39.9087 (type 2, 60 km/h),
            // by a user signed in with a phone: the route is recorded under the phone.
            AppConfig.getInstance().setPhone("13912345678");
            double lon = 116.3900;
            for (; lon < 116.3930; lon += 0.0006) {
                drive(locations, lon);
            }
            File[] tracks = new File(AppStorage.TRACK_DIR).listFiles();
            assertEquals(1, tracks.length);
            assertTrue(Files.readAllLines(tracks[0].toPath()).get(0).startsWith("13912345678,"));
            // The grid around the car came from stubs/server and is stored at the server's version.
            assertEquals(3, DatabaseManager.getGridDogDatabase().getGridVersion(cameraGrid));
            // The matcher found the camera ahead, and the warning was synthesized and is playing.
            MatchResultDog match = DogApp.matchResult;
            assertNotNull(match);
            assertEquals(cameraGrid, match.gridID);
            assertEquals(2, match.type);
            assertEquals(60, match.speedLimit);
            File spoken = new File(VoicePlayer.currentFile);
            assertTrue(spoken.getPath().startsWith(AppStorage.TEMP_WAV_DIR));
            assertEquals("RIFF", new String(Files.readAllBytes(spoken.toPath()), 0, 4, "US-ASCII"));
            assertTrue(VoicePlayer.isBusy());
            assertFalse("the radio gives way", radio.isPlaying());

            // The page shows the speed, the camera's sign and the distance to it.
            assertEquals(70, ((SpeedoView) page.findViewById(R.id.speedo)).getCurrSpeed());
            ImageView sign = page.findViewById(R.id.dog_icon);
            assertEquals(View.VISIBLE, sign.getVisibility());
            assertEquals(SpeedSignIcons.iconForDog(match), shadowOf(sign.getDrawable()).getCreatedFromResId());
            String distance = ((TextView) page.findViewById(R.id.text_status)).getText().toString();
            assertTrue(distance, distance.matches("前方[0-9]+m"));

            // The HUD, opened from the page, shows the speed, heading and the camera ahead.
            assertTrue(page.findViewById(R.id.img_hud).performClick());
            HudActivity hud = Robolectric.buildActivity(HudActivity.class, StartedApp.nextStarted(started.flow)).setup().get();
            drive(locations, lon);
            assertEquals("75", ((TextView) hud.findViewById(R.id.hud_speed)).getText().toString());
            assertEquals(FormatUtils.describeDirection(90), ((TextView) hud.findViewById(R.id.hud_direction)).getText().toString());
            assertTrue(((TextView) hud.findViewById(R.id.hud_camera_distance)).getText().toString().matches("[0-9]+m"));
            assertEquals(View.VISIBLE, hud.findViewById(R.id.hud_camera_pic).getVisibility());
            assertTrue(hud.findViewById(R.id.hud_exit).performClick());
            assertTrue(hud.isFinishing());

            // Fixes stop while two satellites are in view, one used: the page shows the fix lost,
            // and its status bar opens the satellite details.
            StartedApp.idle(7000);
            shadowOf(locations).simulateGnssStatus(new GnssStatus.Builder()
                    .addSatellite(GnssStatus.CONSTELLATION_GPS, 1, 30, 40, 90, true, true, true, false, 0, false, 0)
                    .addSatellite(GnssStatus.CONSTELLATION_GPS, 2, 20, 30, 180, true, true, false, false, 0, false, 0).build());
            StartedApp.idle(100);
            assertEquals("GPS已连接1颗卫星", ((TextView) page.findViewById(R.id.text_status)).getText().toString());
            assertEquals(View.INVISIBLE, page.findViewById(R.id.container_speed).getVisibility());
            assertTrue(page.findViewById(R.id.text_status).performClick());
            LocationDetailActivity detail = Robolectric.buildActivity(LocationDetailActivity.class, StartedApp.nextStarted(started.flow))
                    .setup().get();
            assertEquals("已搜索到2颗卫星,其中1颗可用", ((TextView) detail.findViewById(R.id.txt_satellite_info)).getText().toString());

            // While the warner runs, a tap on the dial hides or shows the player.
            boolean playerHidden = FlowActivity.pagerHidden;
            assertTrue(started.page(DogFragment.class).dogView.performClick());
            StartedApp.idle(1000);
            assertEquals(!playerHidden, FlowActivity.pagerHidden);

            // Stop ends it: the service is stopped, GPS released, the page offline.
            assertTrue(page.findViewById(R.id.close_dog).performClick());
            assertEquals(AppStorage.CLOSE_SOUND, VoicePlayer.currentFile);
            assertEquals(DogService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            service.destroy();
            assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
            assertEquals(View.VISIBLE, page.findViewById(R.id.start_on_road).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.dog_icon).getVisibility());
        }
    }

    /** One fix of the car heading east at 70 km/h, then a second of the phone's time. */
    private static void drive(LocationManager locations, double lon) throws InterruptedException {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lon);
        fix.setLatitude(39.9087);
        fix.setBearing(90);
        fix.setSpeed(70 / 3.6f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        StartedApp.await(() -> true);
        Thread.sleep(200);
        StartedApp.idle(1000);
    }

    /** The intent that started the given service, as the phone would take it. */
    private static Intent started(Application app, Class<?> service) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(service.getName()));
        return intent;
    }
}
