package com.valrorel.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.selranex.DogApp;
import com.selranex.util.ChannelUtil;
import com.valrorel.domain.KaoLaDownloadStatus;
import com.valrorel.domain_v3.KaoLaAudio;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadThreadTest {

    @Test
    public void failedDownloadWithStorageUnmountedStopsAndHintsWithoutKillingItsThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ChannelUtil.isAllowed(app));
        DogApp.appContext = app;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        StubServer server = StubServer.start();
        try {
            // An audio the server has no file for: the download fails with 404.
            KaoLaAudio audio = new KaoLaAudio();
            audio.setId(1);
            audio.setPlayUrl("http://" + server.host() + "/trafficradio/audio/1.mp3");
            KaoLaDownloadStatus status = new KaoLaDownloadStatus(audio);
            status.setStatus(KaoLaDownloadStatus.Status.START);
            DownloadThread thread = new DownloadThread(status);
            AtomicReference<Throwable> uncaught = new AtomicReference<>();
            thread.setUncaughtExceptionHandler((t, e) -> uncaught.set(e));
            thread.start();
            thread.join(10000);

            assertNull(uncaught.get());
            assertEquals(KaoLaDownloadStatus.Status.STOP, status.getStatus());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("存储卡不可用", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }
}
