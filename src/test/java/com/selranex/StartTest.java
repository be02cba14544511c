package com.selranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.selranex.activity.SplashActivity;
import com.selranex.storage.AppStorage;
import com.valrorel.FlowActivity;
import com.valrorel.fragment.DogFragment;
import com.valrorel.fragment.FmFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

    @Test
    public void splashGoesOnToFlowActivityWithBothPages() throws Exception {
        // DogApp sets up the main process only: a process named after the package, as on a phone.
        Process named = new ProcessBuilder("bash", "-c", "exec -a com.selranex sleep 60").start();
        StubServer server = StubServer.start();
        try {
            ShadowProcess.setPid((int) named.pid());
            RuntimeEnvironment.getApplication();
            AppStorage.writeHostFile(server.host());
            StartLauncher.bindable(com.valrorel.service.CommonService.class);
            StartLauncher.bindable(com.valrorel.service.KlDownloadService.class);
            StartLauncher.bindable(com.selranex.remote.RemoteService.class);
            ShadowLooper looper = shadowOf(Looper.getMainLooper());

            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                looper.idleFor(Duration.ofMillis(100));
                next = shadowOf(splash).getNextStartedActivity();
            }
            assertNotNull(next);
            assertEquals(FlowActivity.class.getName(), next.getComponent().getClassName());

            FlowActivity flow = Robolectric.buildActivity(FlowActivity.class, next).setup().get();
            looper.idleFor(Duration.ofSeconds(3));
            boolean dog = false;
            boolean fm = false;
            for (Fragment fragment : flow.getSupportFragmentManager().getFragments()) {
                dog |= fragment instanceof DogFragment && fragment.isAdded();
                fm |= fragment instanceof FmFragment && fragment.isAdded();
            }
            assertTrue(dog && fm);
        } finally {
            server.stop();
            named.destroy();
        }
    }
}
