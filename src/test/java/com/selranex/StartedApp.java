package com.selranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.selranex.activity.SplashActivity;
import com.selranex.storage.AppStorage;
import com.selranex.task.ApiUrls;
import com.valrorel.FlowActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/**
 * The app started as a phone starts it, for the *StartTest classes (each in a JVM of its own):
 * stubs/server up, DogApp in a process named after the package, the host file pointing at the
 * server, Wi-Fi connected, storage mounted, the app's services bindable, SplashActivity run until FlowActivity shows.
 */
public final class StartedApp implements AutoCloseable {

    public final StubServer server;
    public final Context app;
    public final FlowActivity flow;
    private final Process named;

    private StartedApp(StubServer server, Process named, Context app, FlowActivity flow) {
        this.server = server;
        this.named = named;
        this.app = app;
        this.flow = flow;
    }

    public static StartedApp start() throws Exception {
        // DogApp sets up the main process only: a process named after the package, as on a phone.
        Process named = new ProcessBuilder("bash", "-c", "exec -a com.selranex sleep 120").start();
        StubServer server = StubServer.start();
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
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Every stream prepares at once and lasts three minutes.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(180000, 0));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(FlowActivity.class.getName(), next.getComponent().getClassName());
        FlowActivity flow = Robolectric.buildActivity(FlowActivity.class, next).setup().get();
        idle(3000);
        return new StartedApp(server, named, app, flow);
    }

    /** The page of the given class that FlowActivity holds. */
    public <T extends Fragment> T page(Class<T> type) {
        for (Fragment fragment : flow.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in FlowActivity");
    }

    /** Runs the main looper until the activity starts another one, within 10 s. */
    public static Intent nextStarted(Activity activity) {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle(100);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        return next;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper while the server, Volley and the app's threads work, until done. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(100);
        }
        assertTrue(done.getAsBoolean());
    }

    @Override
    public void close() {
        server.stop();
        named.destroy();
    }
}
