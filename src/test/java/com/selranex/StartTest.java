package com.selranex;

import static org.junit.Assert.assertTrue;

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
        }
    }
}
