package com.selranex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.selranex.activity.SplashActivity;
import com.selranex.storage.AppStorage;
import com.valrorel.FlowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import stubserver.StubServer;

/**
 * The start (profile "start", not part of mvn test): does the phone's part and no more. It starts
 * stubs/server, lets Robolectric build DogApp in a process named after the package, points the app
 * at the server through its host file, starts SplashActivity, runs the main looper until
 * FlowActivity shows, and saves each screen it reached under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartLauncher {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            // The profile runs this JVM under the package's name (/proc/<pid>/cmdline), as a phone
            // names the app's main process; DogApp reads it there.
            ShadowProcess.setPid((int) ProcessHandle.current().pid());
            RuntimeEnvironment.getApplication();
            AppStorage.writeHostFile(server.host());
            // As the phone does, a bind to one of the app's services hands over that service's binder.
            bindable(com.valrorel.service.CommonService.class);
            bindable(com.valrorel.service.KlDownloadService.class);
            bindable(com.selranex.remote.RemoteService.class);

            File screens = new File("target/screens");
            screens.mkdirs();
            ShadowLooper looper = shadowOf(Looper.getMainLooper());

            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            looper.idle();
            save(splash, new File(screens, "1-splash.png"));

            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                looper.idleFor(Duration.ofMillis(100));
                next = shadowOf(splash).getNextStartedActivity();
            }
            if (next == null) {
                throw new IllegalStateException("SplashActivity did not move on within 10 s");
            }

            FlowActivity flow = Robolectric.buildActivity(FlowActivity.class, next).setup().get();
            looper.idleFor(Duration.ofSeconds(3));
            save(flow, new File(screens, "2-main.png"));
        } finally {
            server.stop();
        }
    }

    static void bindable(Class<? extends android.app.Service> serviceClass) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, serviceClass);
        android.app.Service service = Robolectric.buildService(serviceClass, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new android.content.ComponentName(app, serviceClass), service.onBind(intent));
    }

    private static void save(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: saved " + file);
    }
}
