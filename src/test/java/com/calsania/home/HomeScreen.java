package com.calsania.home;

import static com.calsania.TestSteps.touch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calsania.account.AppConfig;
import com.calsania.account.AppSettings;
import com.calsania.database.AccountDatabase;
import com.calsania.ui.HomeActivity;
import com.calsania.ui.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shared steps of the home-screen tests: static state, records, start, touches. */
final class HomeScreen {
	static final long DAY = 24L * 3600 * 1000;

	/** Resets the static state the home screen keeps and skips the welcome pages. */
	static void reset() {
		HomeActivity.canOpenOutAccount = true;
		HomeActivity.appSettings = null;
		AccountDatabase.setDbName("calsania.db");
		HomeActivity.guideSettings = new AppConfig();
		HomeActivity.guideSettings.setEnabled(false);
		AppConfig.saveConfig(context());
	}

	/** Leaves first use behind and stores budget settings (enabled, amount) before the start. */
	static void budget(boolean enabled, double amount) {
		HomeActivity.guideSettings.setFirstUse(false);
		AppConfig.saveConfig(context());
		AppSettings settings = new AppSettings();
		settings.setEnabled(enabled);
		settings.setBudget(amount);
		AppSettings.save(context(), settings);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static void spend(int daysAgo, double money, String type, int typeIndex, String describe) {
		AccountDatabase db = new AccountDatabase(context());
		db.open();
		db.insertOutAccountAt(new Date(System.currentTimeMillis() - daysAgo * DAY), money, type, typeIndex, describe, "me", "");
		db.close();
	}

	static void earn(int daysAgo, double money, String type, int typeIndex, String describe) {
		AccountDatabase db = new AccountDatabase(context());
		db.open();
		db.insertRevenueAt(new Date(System.currentTimeMillis() - daysAgo * DAY), money, type, typeIndex, describe, "me", "");
		db.close();
	}

	/** Starts HomeActivity and lets its 1 s startup task and the first layout run. */
	static HomeActivity start() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return home;
	}

	static ExpandableListView list(HomeActivity home) {
		return (ExpandableListView) home.findViewById(R.id.expandableListView);
	}

	/** The row now on screen for a packed position. */
	static View row(ExpandableListView list, long packed) {
		return list.getChildAt(list.getFlatListPosition(packed) - list.getFirstVisiblePosition());
	}

	static View child(HomeActivity home, int group, int child) {
		ExpandableListView list = list(home);
		list.expandGroup(group);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return row(list, ExpandableListView.getPackedPositionForChild(group, child));
	}

	/** Checks that the next screen started for a result is the one given, and returns its intent. */
	static Intent opened(HomeActivity home, Class<?> screen, int requestCode) {
		IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(screen.getName(), next.intent.getComponent().getClassName());
		assertEquals(requestCode, next.requestCode);
		return next.intent;
	}

	/** Down at x = 300 on a list row, one move to toX, up: a leftward swipe (toX = 300: a tap). */
	static void swipe(HomeActivity home, View row, float toX) {
		float y = row.getTop() + row.getHeight() / 2f;
		touch(list(home), MotionEvent.ACTION_DOWN, 300, y);
		if (toX != 300) touch(list(home), MotionEvent.ACTION_MOVE, toX, y);
		touch(list(home), MotionEvent.ACTION_UP, toX, y);
	}

	/**
	 * Draws the "+" button as the screen would and names the image it drew (the legacy canvas,
	 * @GraphicsMode(LEGACY), records the resource each drawn bitmap came from).
	 */
	static String image(View plus) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(plus.getWidth(), plus.getHeight(), Bitmap.Config.ARGB_8888));
		plus.draw(canvas);
		String drawn = shadowOf(canvas).getDescription();
		Matcher m = Pattern.compile("drawable/(d\\d+)").matcher(drawn);
		assertTrue(drawn, m.find());
		return m.group(1);
	}
}
