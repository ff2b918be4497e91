package com.calsania.budget;

import static com.calsania.TestSteps.touch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.calsania.account.AppConfig;
import com.calsania.database.AccountDatabase;
import com.calsania.ui.HomeActivity;
import com.calsania.ui.OutaccountTypeSettingActivity;
import com.calsania.ui.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.StubServers;

/** Shared by the budget and statistics tests: a second start of the home screen and its "+" button. */
public class HomeScreen {
	public static void reset() throws Exception {
		StubServers.start();
		StubServers.reset();
		AccountDatabase.setDbName("calsania.db");
		HomeActivity.canOpenOutAccount = true;
		HomeActivity.guideSettings = new AppConfig();
		HomeActivity.guideSettings.setEnabled(false); // welcome screen already seen
		AppConfig.saveConfig(RuntimeEnvironment.getApplication());
		OutaccountTypeSettingActivity.typeStore.resetDefaults();
	}

	public static HomeActivity start() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return home;
	}

	/** Presses the middle of "+" and slides to design point (x, y) of its 320x270 grid; returns the screen it starts. */
	public static Intent slidePlus(HomeActivity home, float x, float y) {
		View plus = home.findViewById(R.id.my_slip_button);
		plus.draw(new Canvas(Bitmap.createBitmap(plus.getWidth(), plus.getHeight(), Bitmap.Config.ARGB_8888))); // shown before touched
		float sx = plus.getWidth() / 320f, sy = plus.getHeight() / 270f;
		touch(plus, MotionEvent.ACTION_DOWN, 180 * sx, 135 * sy);
		touch(plus, MotionEvent.ACTION_MOVE, x * sx, y * sy);
		touch(plus, MotionEvent.ACTION_UP, x * sx, y * sy);
		return shadowOf(home).getNextStartedActivityForResult().intent;
	}
}
