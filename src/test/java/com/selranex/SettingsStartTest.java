package com.selranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.media.AudioManager;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrator.edog.CDogMatcher;
import com.fenrator.model.GridItem;
import com.selranex.account.AppConfig;
import com.selranex.activity.AboutActivity;
import com.selranex.activity.GeneralActivity;
import com.selranex.activity.PreferActivity;
import com.selranex.activity.SetActivity;
import com.selranex.cache.DatabaseManager;
import com.selranex.player.ServiceRegistry;
import com.selranex.storage.AppStorage;
import com.selranex.task.ApiUrls;
import com.selranex.ui.OnOffView;
import com.selranex.traffic.TrafficReport;
import com.selranex.util.TtsRemindConfig;
import com.valrorel.FlowActivity;
import com.valrorel.activity.BindAccountActivity;
import com.valrorel.activity.OfflineEdogActivity;
import com.valrorel.activity.VisitorActivity;
import com.valrorel.fragment.DogFragment;
import com.valrorel.util.CompoundSwitch;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsStartTest {

    @Test
    public void settingsFromTheDogPage() throws Exception {
        try (StartedApp started = StartedApp.start()) {
            // The start's visitor sign-in is followed by the server's camera types and configuration.
            StartedApp.await(() -> DatabaseManager.getDogTypeDatabase().getAllDogTypes() != null
                    && AppConfig.getInstance().getCnPackageUrl() != null);
            assertEquals(1, AppConfig.getInstance().getLevel());
            DogFragment dog = started.page(DogFragment.class);
            assertTrue(dog.getView().findViewById(R.id.user_center).performClick());
            SetActivity set = open(SetActivity.class, StartedApp.nextStarted(started.flow));
            // The visitor signs up with a phone; the server's points for that raise the level to 2,
            // which the app learns with the server's configuration (the offline-data page asks for it).
            set.findViewById(R.id.txt_account_binding).performClick();
            VisitorActivity visitor = open(VisitorActivity.class, StartedApp.nextStarted(set));
            visitor.findViewById(R.id.btn_bind_account).performClick();
            BindAccountActivity bind = open(BindAccountActivity.class, StartedApp.nextStarted(visitor));
            AccountStartTest.phoneSignUp(started, bind);
            StartedApp.await(bind::isFinishing);
            set.findViewById(R.id.txt_offline_dog_set).performClick();
            open(OfflineEdogActivity.class, StartedApp.nextStarted(set));
            StartedApp.await(() -> AppConfig.getInstance().getLevel() == 2);

            // About: ten taps on the icon show the server switch; the host set there is the one the app calls.
            set.findViewById(R.id.txt_about).performClick();
            AboutActivity about = open(AboutActivity.class, StartedApp.nextStarted(set));
            // It names the users' QQ group from the server's config.
            assertEquals("用户QQ群\n246813579", ((TextView) about.findViewById(R.id.txt_user_group_qq)).getText().toString());
            View hostPanel = about.findViewById(R.id.container_host);
            int shown = hostPanel.getVisibility();
            for (int i = 0; i < 10; i++) {
                about.findViewById(R.id.img_icon_about).performClick();
            }
            assertTrue(hostPanel.getVisibility() != shown);
            if (hostPanel.getVisibility() != View.VISIBLE) {
                for (int i = 0; i < 10; i++) {
                    about.findViewById(R.id.img_icon_about).performClick();
                }
            }
            assertEquals(View.VISIBLE, hostPanel.getVisibility());
            String host = started.server.host();
            ((EditText) about.findViewById(R.id.txt_curr_host)).setText(host + "(本机)");
            about.findViewById(R.id.btn_set_host).performClick();
            assertEquals(host, ApiUrls.host);
            assertEquals("http://" + host + "/trafficradio/speedCamera/", ApiUrls.speedCameraBaseUrl);
            assertEquals(host, AppStorage.readHostFile());

            // General: keep the screen lit (held by the next page), Wi-Fi update, volumes and the volume keys.
            AudioManager audio = (AudioManager) started.app.getSystemService(Context.AUDIO_SERVICE);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
            set.findViewById(R.id.txt_general).performClick();
            GeneralActivity general = open(GeneralActivity.class, StartedApp.nextStarted(set));
            OnOffView keepLight = general.findViewById(R.id.onoff_keep_light);
            keepLight.performClick();
            assertEquals(keepLight.isOn(), AppConfig.getInstance().isKeepScreenOn());
            CompoundSwitch wifi = general.findViewById(R.id.onoff_wifi_update);
            boolean wifiBefore = AppConfig.getInstance().isWifiUpdateEnabled();
            wifi.performClick();
            assertEquals(!wifiBefore, AppConfig.getInstance().isWifiUpdateEnabled());
            float dogVolume = AppConfig.getInstance().getDogVolume();
            general.findViewById(R.id.dog_lower_volumn).performClick();
            assertEquals(dogVolume - 0.1f, AppConfig.getInstance().getDogVolume(), 0.001f);
            int music = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            general.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
            assertEquals(music - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            general.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            assertEquals(music, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            // On the other pages the volume-down key lowers the music.
            set.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
            assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) < music);

            // Preferences: the red-light switch goes into the engine's type filter.
            set.findViewById(R.id.txt_prefer_set).performClick();
            PreferActivity prefer = open(PreferActivity.class, StartedApp.nextStarted(set));
            PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
            assertEquals(keepLight.isOn(), lock != null && lock.isHeld());
            CDogMatcher matcher = ServiceRegistry.getDogMatcher();
            int redLight = subTypeOfMainType(2);
            GridItem grid = new GridItem();
            grid.gridID = 7;
            grid.setDataBlob("116.40000,39.91000,0," + redLight + ",0");
            matcher.setGridData(new ArrayList<GridItem>(Arrays.asList(grid)));
            assertNotNull(matcher.findMostMatch(116.4, 39.905, 0, 60));
            OnOffView redLightSwitch = prefer.findViewById(R.id.onoff_red_light);
            assertTrue(redLightSwitch.isOn());
            redLightSwitch.performClick();
            assertFalse(AppConfig.getInstance().isRedLightOn());
            assertNull(matcher.findMostMatch(116.4, 39.905, 0, 60));
            redLightSwitch.performClick();
            assertNotNull(matcher.findMostMatch(116.4, 39.905, 0, 60));
            // The speed-limit reminder's modes are whole, simple and off; off takes speed cameras out too.
            grid.setDataBlob("116.40000,39.91000,0," + subTypeOfMainType(1) + ",60");
            matcher.setGridData(new ArrayList<GridItem>(Arrays.asList(grid)));
            assertNotNull(matcher.findMostMatch(116.4, 39.905, 0, 60));
            prefer.findViewById(R.id.item_container_remind_speed).performClick();
            assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
            int mode = ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
            assertFalse(AppConfig.getInstance().isSpeedRemindOn());
            assertNull(matcher.findMostMatch(116.4, 39.905, 0, 60));
            prefer.findViewById(R.id.item_container_remind_speed).performClick();
            assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(mode);
            assertNotNull(matcher.findMostMatch(116.4, 39.905, 0, 60));

            // Voice packs: above the level the server gives, a locked voice only tells how to unlock it; ...
            prefer.findViewById(R.id.prefer_voice_sexy).performClick();
            assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("才能给我解锁"));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // ... an unlocked one downloads from the server and becomes the voice of the spoken warnings.
            prefer.findViewById(R.id.prefer_voice_child).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StartedApp.await(() -> AppConfig.getInstance().getVoiceType() == 2);
            for (String pack : new String[] {"libSdBoyIdx_Mp3.so", "libSdBoyData_Mp3.so"}) {
                assertEquals(Files.readString(Paths.get("stubs/server/data/files/android_voice_library/" + pack)),
                        Files.readString(Paths.get(AppStorage.VOICE_DIR + pack)));
            }
            assertEquals("2", AppConfig.getInstance().getVoicePackage());
            assertEquals(View.VISIBLE, prefer.findViewById(R.id.child_voice).getVisibility());

            // Real-time traffic needs the speech package: "later" leaves it off, ...
            OnOffView traffic = prefer.findViewById(R.id.onoff_realtime_traffic);
            traffic.performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            StartedApp.idle(100);
            assertFalse(traffic.isOn());
            assertFalse(AppConfig.getInstance().isRealtimeTrafficOn());
            // ... a download gets it from the server first, ...
            traffic.performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StartedApp.await(TtsRemindConfig::isPackageInstalled);
            long served = Files.size(Paths.get("stubs/server/data/files/tts/libCNPackage.so"));
            StartedApp.await(() -> new File(AppStorage.TTS_LIB_DIR + "libCNPackage.so").length() == served);
            assertEquals(Files.readString(Paths.get("stubs/server/data/files/tts/libCNPackage.so")),
                    Files.readString(Paths.get(AppStorage.TTS_LIB_DIR + "libCNPackage.so")));
            assertTrue(AppConfig.getInstance().isRealtimeTrafficOn());
            // ... then the user starts the e-dog on a phone whose GPS is on; the service it starts
            // speaks the reports along the drive, less those the server cancels.
            LocationManager locations = (LocationManager) started.app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf((android.app.Application) started.app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            dog.getView().findViewById(R.id.start_on_road).performClick();
            assertFalse(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
            // The phone's part: it runs the service the dog page started.
            Intent service = shadowOf(started.flow).getNextStartedService();
            while (!DogService.class.getName().equals(service.getComponent().getClassName())) {
                service = shadowOf(started.flow).getNextStartedService();
            }
            Robolectric.buildService(DogService.class, service).create().startCommand(0, 1);
            StartedApp.idle(100);
            List<?> polls = started.server.posted("/trafficradio/speedCamera/getDynamicTraffic.action");
            // What the speech engine plays goes out through AudioTrack.
            ByteArrayOutputStream played = new ByteArrayOutputStream();
            ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
                synchronized (played) {
                    played.write(data, 0, data.length);
                }
            });
            drive(locations, 39.895);
            awaitWithoutTime(() -> polls.size() == 1);
            // 30 s on (the poller keeps to the wall clock), past the second report's area: the server
            // cancels it before its turn.
            Thread.sleep(30500);
            drive(locations, 39.91);
            awaitWithoutTime(() -> polls.size() == 2);
            // Both reports are queued for speech; the cancelled one is no longer valid.
            java.lang.reflect.Field queueField = VoicePlayer.class.getDeclaredField("pendingQueue");
            queueField.setAccessible(true);
            List<?> queue = (List<?>) queueField.get(null);
            assertEquals(2, queue.size());
            assertEquals("g-1001", ((TrafficReport) queue.get(0)).geoId);
            assertTrue(((TrafficReport) queue.get(0)).valid);
            assertEquals("g-1002", ((TrafficReport) queue.get(1)).geoId);
            assertFalse(((TrafficReport) queue.get(1)).valid);
            // The queue is spoken out, each report 2 s after the last, once the e-dog's start sound
            // (three minutes, as every sound here) is done.
            for (int i = 0; i < 100 && !(played.size() > 0 && queue.isEmpty()); i++) {
                Thread.sleep(200);
                StartedApp.idle(3000);
            }
            assertTrue(played.size() > 0);
            assertTrue(queue.isEmpty());

            // Back on the main page, "minimise" leaves the e-dog working behind a notification.
            started.flow.onBackPressed();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            StartedApp.idle(100);
            NotificationManager notifications = (NotificationManager) started.flow.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification minimised = shadowOf(notifications).getNotification(DogApp.routeNotificationId);
            assertEquals("电子狗正在后台为您服务！", String.valueOf(minimised.tickerText));
            assertEquals(FlowActivity.class.getName(), shadowOf(minimised.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    private static void drive(LocationManager locations, double lat) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.4);
        fix.setLatitude(lat);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
    }

    /** Runs only what is due on the main looper, without moving its clock, until done. */
    private static void awaitWithoutTime(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int subTypeOfMainType(int mainType) {
        for (com.fenrator.model.DogTypeItem type : DatabaseManager.getDogTypeDatabase().getAllDogTypes()) {
            if (type.mainType == mainType) {
                return type.subType;
            }
        }
        throw new AssertionError("no camera type of main type " + mainType + " from the server");
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
