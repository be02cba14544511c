package com.selranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import com.valrorel.fragment.DogFragment;
import com.valrorel.fragment.FmFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

    @Test
    public void splashGoesOnToFlowActivityWithBothPages() throws Exception {
        try (StartedApp started = StartedApp.start()) {
            assertTrue(started.page(DogFragment.class).isAdded());
            assertTrue(started.page(FmFragment.class).isAdded());
            // No title bar lies over the pages: the dog page's status line shows whole in the window.
            assertNull(started.flow.getActionBar());
            View status = started.flow.findViewById(R.id.text_status);
            Rect visible = new Rect();
            assertTrue(status.getGlobalVisibleRect(visible));
            assertEquals(status.getHeight(), visible.height());
        }
    }
}
