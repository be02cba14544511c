package com.selranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.selranex.account.AppConfig;
import com.selranex.activity.BrowserActivity;
import com.selranex.activity.SplashActivity;
import com.valrorel.fragment.DogFragment;
import com.valrorel.fragment.FmFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

    @Test
    public void splashGoesOnToFlowActivityWithBothPagesAndTheSecondStartShowsTheAd() throws Exception {
        try (StartedApp started = StartedApp.start()) {
            assertTrue(started.page(DogFragment.class).isAdded());
            assertTrue(started.page(FmFragment.class).isAdded());
            // No title bar lies over the pages: the dog page's status line shows whole in the window.
            assertNull(started.flow.getActionBar());
            View status = started.flow.findViewById(R.id.text_status);
            Rect visible = new Rect();
            assertTrue(status.getGlobalVisibleRect(visible));
            assertEquals(status.getHeight(), visible.height());

            // The first start saved the server's splash ad. The user exits; the next start shows
            // the ad before its two seconds are up, and a tap on it opens the ad's page.
            StartedApp.await(() -> AppConfig.getInstance().getSplashContent() != null);
            started.flow.onBackPressed();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The phone ends the finished activity.
            Instrumentation phone = ShadowInstrumentation.getInstrumentation();
            phone.callActivityOnPause(started.flow);
            phone.callActivityOnStop(started.flow);
            phone.callActivityOnDestroy(started.flow);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            View ad = splash.findViewById(R.id.img_splash_ad);
            for (int i = 0; i < 500 && ad.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(10);
                StartedApp.idle(0);
            }
            assertEquals(View.VISIBLE, ad.getVisibility());
            assertTrue(ad.performClick());
            Intent page = shadowOf(splash).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://ad.example/spring-drive", page.getStringExtra("url"));
        }
    }
}
