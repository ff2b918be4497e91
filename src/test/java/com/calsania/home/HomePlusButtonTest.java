/*
 * Checks the home screen's "+" button: where a drag released on it leads, and which budget image
 * it draws for a given spending level. gesture() scales points from a 320×270 design grid to the
 * button's real size. image() names the drawable the button drew.
 */
package com.calsania.home;

import static com.calsania.TestSteps.touch;
import static com.calsania.home.HomeScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.calsania.ui.*;
import com.iflytek.cloud.ui.RecognizerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The "+" button: its gestures and the budget image it shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)   // see HomeScreen.image
public class HomePlusButtonTest {

	@Before
	public void setUp() {
		reset();
	}

	private static View plus(HomeActivity home) {
		return home.findViewById(R.id.my_slip_button);
	}

	/** Press in the centre, move to (x, y) of the 320x270 design grid, release there. */
	private static void gesture(View plus, float x, float y) {
		// Scale factors map grid to pixels: on a 640×540 button both are 2, so the press at (180,
		// 135) lands at (360, 270).
		float sx = plus.getWidth() / 320f, sy = plus.getHeight() / 270f;
		touch(plus, MotionEvent.ACTION_DOWN, 180 * sx, 135 * sy);
		touch(plus, MotionEvent.ACTION_MOVE, x * sx, y * sy);
		touch(plus, MotionEvent.ACTION_UP, x * sx, y * sy);
	}

	@Test
	public void plusButtonGestures() {
		HomeActivity home = start();
		View plus = plus(home);
		assertEquals("d106", image(plus));                 // first-use image

		// A release where the press began vibrates for 20 ms and ends first use, which switches
		// the button to the budget image.
		gesture(plus, 180, 135);                            // released in the centre: nothing opens
		Vibrator vibrator = (Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(20, shadowOf(vibrator).getMilliseconds());
		assertNull(shadowOf(home).getNextStartedActivityForResult());
		assertFalse(HomeActivity.guideSettings.isFirstUse());
		assertEquals("d000", image(plus));                 // budget image (budget off)

		// Each release direction starts its own screen: up starts statistics, down starts budget
		// and right starts a new expense. Left starts the guide with extra guide = 2 and also
		// turns notifications off.
		gesture(plus, 180, 20);
		opened(home, StatisticsActivity.class, 200);
		gesture(plus, 180, 260);
		opened(home, BudgetActivity.class, 100);
		gesture(plus, 310, 135);
		opened(home, OutAccountActivity.class, 1);
		gesture(plus, 20, 135);
		assertEquals(2, opened(home, GuideActivity.class, 10000).getIntExtra("guide", 0));
		assertFalse(HomeActivity.guideSettings.getNotifyEnabled());
		gesture(plus, 20, 135);                              // later: voice entry starts listening
		assertTrue(ShadowDialog.getLatestDialog() instanceof RecognizerDialog);
	}

	@Test
	public void budgetImageFollowsSpendingAgainstBudget() {
		// With a budget of 200, today's 100 counts in both week and month. The 8-day-old 60 counts
		// in the month only when that day falls in the current month, giving 160/200 = 80% or
		// 100/200 = 50%.
		budget(true, 200);
		spend(0, 100, "餐饮", 0, "");
		spend(8, 60, "餐饮", 0, "");                      // never this week; this month after the 8th
		Calendar before = Calendar.getInstance();
		before.add(Calendar.DAY_OF_YEAR, -8);
		boolean sameMonth = before.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH);
		HomeActivity home = start();
		View plus = plus(home);
		assertEquals(sameMonth ? "d80" : "d50", image(plus));   // month: 160 or 100 of 200

		HomeActivity.appSettings.setPeriodMode(true);   // week: 100 of 200
		home.setSlipState(0);
		assertEquals("d50", image(plus));
		// Each settings change is followed by setSlipState(0) before drawing again. A budget of 90
		// is exceeded by 100 and gives the full image, and a zero budget and a disabled budget
		// each have their own image.
		HomeActivity.appSettings.setBudget(90);
		home.setSlipState(0);
		assertEquals("d100", image(plus));
		HomeActivity.appSettings.setBudget(0);
		home.setSlipState(0);
		assertEquals("d00", image(plus));
		HomeActivity.appSettings.setEnabled(false);
		home.setSlipState(0);
		assertEquals("d000", image(plus));
	}
}
