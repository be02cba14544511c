package com.selranex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.selranex.activity.BrowserActivity;
import com.selranex.activity.SetActivity;
import com.selranex.storage.AppStorage;
import com.valrorel.fragment.DogFragment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WebAndUpdateStartTest {

    private static final String APK = "stubs/server/data/files/app/dog-2.0.apk";

    @Test
    public void updateOnStartPagesWithHeadersAndDownloads() throws Exception {
        try (StartedApp started = StartedApp.start()) {
            // The daily check finds version 2 on the server (the app is 1) and, on Wi-Fi, downloads it;
            // its notification then offers the install, which hands the package to the installer.
            NotificationManager notifications = (NotificationManager) started.app.getSystemService(Context.NOTIFICATION_SERVICE);
            StartedApp.await(() -> installNotification(notifications) != null);
            String updateUrl = "http://" + started.server.host() + "/files/app/dog-2.0.apk";
            File update = new File(com.valrorel.util.FileUtil.buildHashedName(updateUrl, AppStorage.DOWNLOAD_APP_DIR));
            assertArrayEquals(Files.readAllBytes(Paths.get(APK)), Files.readAllBytes(update.toPath()));
            View offer = installNotification(notifications).bigContentView.apply(started.app, null);
            assertTrue(offer.findViewById(R.id.install).performClick());
            StartedApp.idle(100);
            assertInstalls(shadowOf((android.app.Application) started.app).getNextStartedActivity(), update);

            // The data-package page, which the server's configuration (fetched after the start's sign-in)
            // switches on, opens from the settings with the device headers.
            StartedApp.await(() -> com.selranex.account.AppConfig.getInstance().isNetPackageEnabled());
            DogFragment dog = started.page(DogFragment.class);
            dog.getView().findViewById(R.id.user_center).performClick();
            SetActivity set = open(SetActivity.class, StartedApp.nextStarted(started.flow));
            View netPackage = set.findViewById(R.id.txt_net_package);
            assertEquals(View.VISIBLE, netPackage.getVisibility());
            netPackage.performClick();
            BrowserActivity browser = open(BrowserActivity.class, StartedApp.nextStarted(set));
            ShadowWebView page = shadowOf((WebView) browser.findViewById(R.id.brower_webview));
            assertTrue(page.getLastLoadedUrl().startsWith("http://flow.example/FLOW_ORDER/roadFlowOrderStatus"));
            Map<String, String> headers = page.getLastAdditionalHttpHeaders();
            assertEquals("0", headers.get("deviceType"));
            assertEquals("1.0", headers.get("version"));
            assertNotNull(headers.get("udid"));
            assertNotNull(headers.get("channel"));
            // A link on the page opens in a browser page of its own, with the app's parameters.
            WebView view = browser.findViewById(R.id.brower_webview);
            assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, "http://flow.example/FLOW_ORDER/detail"));
            Intent link = StartedApp.nextStarted(browser);
            assertEquals(BrowserActivity.class.getName(), link.getComponent().getClassName());
            assertTrue(link.getStringExtra("url").startsWith("http://flow.example/FLOW_ORDER/detail?"));

            // A file the page links to that the server has not: nothing is installed.
            String files = "http://" + started.server.host() + "/files/app/";
            download(page, files + "missing.apk", 0);
            for (int i = 0; i < 30; i++) {
                Thread.sleep(20);
                StartedApp.idle(100);
            }
            assertNull(shadowOf((android.app.Application) started.app).getNextStartedActivity());

            // A package the page links to downloads, with its progress notification, and goes to the installer.
            netPackage.performClick();
            browser = open(BrowserActivity.class, StartedApp.nextStarted(set));
            page = shadowOf((WebView) browser.findViewById(R.id.brower_webview));
            download(page, files + "dog-2.0.apk", new File(APK).length());
            Intent install = null;
            for (int i = 0; i < 300 && install == null; i++) {
                Thread.sleep(10);
                StartedApp.idle(100);
                install = shadowOf((android.app.Application) started.app).getNextStartedActivity();
            }
            assertNotNull(install);
            File apk = new File(install.getData().getPath());
            assertTrue(apk.getPath().startsWith(AppStorage.DOWNLOAD_APP_DIR));
            assertInstalls(install, apk);
            assertArrayEquals(Files.readAllBytes(Paths.get(APK)), Files.readAllBytes(apk.toPath()));
        }
    }

    /** The page's link to a file: the browser asks, and the user agrees to download it. */
    private static void download(ShadowWebView page, String url, long length) {
        page.getDownloadListener().onDownloadStart(url, "", "", "application/vnd.android.package-archive", length);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static Notification installNotification(NotificationManager notifications) {
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            if ("考拉电子狗更新".contentEquals(String.valueOf(notification.tickerText))) {
                return notification;
            }
        }
        return null;
    }

    private static void assertInstalls(Intent install, File apk) {
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
