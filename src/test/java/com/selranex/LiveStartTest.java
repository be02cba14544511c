package com.selranex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selranex.storage.AppStorage;
import com.valrorel.domain.LiveItem;
import com.valrorel.fragment.FmFragment;
import com.valrorel.live.LiveProgramActivity;
import com.valrorel.live.LiveProgramService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LiveStartTest {

    private static final String API = "/trafficradio/sudouFM/";

    @Test
    public void listBookListenCallStopAndSaveTheQrFromThePlayerPage() throws Exception {
        try (StartedApp started = StartedApp.start()) {
            View entry = started.page(FmFragment.class).getView().findViewById(R.id.fm_show_live);
            StartedApp.await(() -> entry.getVisibility() == View.VISIBLE);
            StartLauncher.bindable(LiveProgramService.class);
            assertTrue(entry.performClick());
            LiveProgramActivity live = Robolectric.buildActivity(LiveProgramActivity.class,
                    StartedApp.nextStarted(started.flow)).setup().get();

            // Today's shows from the server: the one on air and the one to come; last night's is over.
            ListView list = live.findViewById(R.id.live_list);
            StartedApp.await(() -> list.getCount() == 2 && list.getChildCount() == 2);
            LiveItem onAir = (LiveItem) list.getItemAtPosition(0);
            LiveItem coming = (LiveItem) list.getItemAtPosition(1);
            assertEquals(Arrays.asList("早高峰路况直播", 1, "午间音乐直播", 0),
                    Arrays.asList(text(list.getChildAt(0), R.id.live_title), onAir.status, text(list.getChildAt(1), R.id.live_title), coming.status));
            assertEquals("12人预约", text(list.getChildAt(1), R.id.appointment_num));

            // The show to come: booking and cancelling reach the server, and the list shows each.
            list.performItemClick(list.getChildAt(1), 1, 1);
            View detail = detail(live);
            assertTrue(detail.findViewById(R.id.live_appointment_tag).performClick());
            StartedApp.await(() -> "13人预约".equals(text(list.getChildAt(1), R.id.appointment_num)));
            assertEquals("502", started.server.posted(API + "appointmentLive.action").get(0).getString("liveID"));
            assertEquals("已预约", text(detail, R.id.live_appointment_text));
            assertTrue(detail.findViewById(R.id.live_appointment_tag).performClick());
            StartedApp.await(() -> "12人预约".equals(text(list.getChildAt(1), R.id.appointment_num)));
            assertEquals("502", started.server.posted(API + "cancelAppointmentLive.action").get(0).getString("liveID"));
            assertEquals("预约", text(detail, R.id.live_appointment_text));
            assertTrue(live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            StartedApp.idle(500);
            // Booked again, and the page left before the server answers: the list still shows it.
            StubServer.Endpoint book = started.server.endpoint(API + "appointmentLive.action");
            CountDownLatch left = new CountDownLatch(1);
            started.server.on(API + "appointmentLive.action", request -> {
                left.await();
                return book.answer(request);
            });
            list.performItemClick(list.getChildAt(1), 1, 1);
            assertTrue(detail(live).findViewById(R.id.live_appointment_tag).performClick());
            assertTrue(live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            StartedApp.idle(500);
            left.countDown();
            StartedApp.await(() -> "13人预约".equals(text(list.getChildAt(1), R.id.appointment_num)));

            // The show on air plays: its segments come from the server, through the buffer queue, into the player.
            ByteArrayOutputStream played = new ByteArrayOutputStream();
            ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
                if (format.getSampleRate() == 48000 && format.getChannelCount() == 2) {
                    synchronized (played) {
                        played.write(data, 0, data.length);
                    }
                }
            });
            List<JSONObject> served = started.server.posted("/data/");
            list.performItemClick(list.getChildAt(0), 0, 0);
            StartedApp.await(() -> size(played) >= 960000);
            byte[] segment = fetch("http://" + started.server.host() + "/data/" + served.get(0).getString("file"));
            assertArrayEquals(Arrays.copyOfRange(segment, 44, segment.length), Arrays.copyOf(played(played), segment.length - 44));

            // Phoning in to the show on air calls its number.
            detail = detail(live);
            assertTrue(detail.findViewById(R.id.live_tel).performClick());
            Intent call = StartedApp.nextStarted(live);
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:01065001234", call.getDataString());

            // The show goes on with its next segment, as the server makes it; a ringing call stops it:
            // no more segments are fetched (the next one is made within 5 s) and nothing more is played.
            assertTrue(within(15, () -> served.size() >= 2));
            TelephonyManager telephony = (TelephonyManager) started.app.getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000000");
            within(1, () -> false);
            int fetched = served.size();
            int bytes = size(played);
            within(7, () -> false);
            assertEquals(fetched, served.size());
            assertEquals(bytes, size(played));

            // The WeChat dialog copies the account and saves the QR image the loader fetched.
            assertTrue(detail.findViewById(R.id.live_weixin).performClick());
            StartedApp.idle(100);
            Dialog dialog = ShadowDialog.getLatestDialog();
            String qr = onAir.weChatQRCode;
            StartedApp.await(() -> ImageLoader.getInstance().getDiskCache().get(qr) != null
                    && ImageLoader.getInstance().getDiskCache().get(qr).exists());
            assertTrue(dialog.findViewById(R.id.content_layout).performClick());
            ClipboardManager clipboard = (ClipboardManager) started.app.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("kaola_road", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertTrue(dialog.findViewById(R.id.weixin_qr_codes).performClick());
            File saved = new File(AppStorage.IMG_CACHE_DIR + qr.hashCode() + ".jpg");
            assertEquals("保存成功" + saved.getPath(), ShadowToast.getTextOfLatestToast());
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/live/wechat_qr.png")), Files.readAllBytes(saved.toPath()));
        }
    }

    private static View detail(LiveProgramActivity live) {
        StartedApp.idle(500);
        Fragment fragment = live.getSupportFragmentManager().findFragmentByTag("LiveDetailFragment");
        return fragment.getView();
    }

    /** Runs the main looper along the wall clock (the server makes segments by it) until done, at most seconds. */
    private static boolean within(int seconds, java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            StartedApp.idle(100);
        }
        return done.getAsBoolean();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int size(ByteArrayOutputStream out) {
        synchronized (out) {
            return out.size();
        }
    }

    private static byte[] played(ByteArrayOutputStream out) {
        synchronized (out) {
            return out.toByteArray();
        }
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
