package com.calsania;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Steps the test packages share: a touch on a view, and waiting for background work. */
public final class TestSteps {
	private TestSteps() {}

	public static void touch(View target, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		target.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Runs the main looper until done holds, at most 10 s. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
		assertTrue("timed out", done.getAsBoolean());
	}
}
