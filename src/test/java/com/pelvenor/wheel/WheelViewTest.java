package com.pelvenor.wheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.pelvenor.wheel.adapter.ArrayWheelAdapter;
import com.selranex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WheelViewTest {

	@Test
	public void aSlowDragSettlesOnTheNearestItem() {
		// The FM frequency wheel: rows of 20sp text and a 16dp gap, 36 px each.
		View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_klp_frequency_setting, null);
		WheelView wheel = root.findViewById(R.id.element_picker_fm_wheelView);
		wheel.setAdapter(new ArrayWheelAdapter(new String[] {"100.2", "95.0", "97.6", "104.5", "108.0"}));
		wheel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 480, 400);
		// Dragged up 120 px in 3 s, too slow for a fling: 3.3 rows, so the fourth item.
		long t = SystemClock.uptimeMillis();
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int i = 1; i <= 30; i++) {
			wheel.onTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, 300 - i * 4, 0));
		}
		wheel.onTouchEvent(MotionEvent.obtain(t, t + 3100, MotionEvent.ACTION_UP, 100, 180, 0));
		// The 250 ms snap, frame by frame.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			wheel.computeScroll();
		}
		assertEquals("104.5", wheel.getCurrentItemString());
	}

	@Test
	public void aTouchDuringAFlingHoldsTheWheelWhereTheFingerIs() throws Exception {
		// On a shown screen, where the queued snap runs.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View root = LayoutInflater.from(activity).inflate(R.layout.activity_klp_frequency_setting, null);
		activity.setContentView(root);
		WheelView wheel = root.findViewById(R.id.element_picker_fm_wheelView);
		wheel.setAdapter(new ArrayWheelAdapter(new String[] {"100.2", "95.0", "97.6", "104.5", "108.0", "88.8", "90.1"}));
		wheel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 480, 400);
		// A quick flick up, then the finger lands again 50 ms into the fling and rests there.
		long t = SystemClock.uptimeMillis();
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 260, 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 220, 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 200, 0));
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			wheel.computeScroll();
		}
		long down = SystemClock.uptimeMillis();
		wheel.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 300, 0));
		Field offset = WheelView.class.getDeclaredField("scrollOffset");
		offset.setAccessible(true);
		float held = offset.getFloat(wheel);
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			wheel.computeScroll();
		}
		assertEquals(held, offset.getFloat(wheel), 0f);
	}
}
