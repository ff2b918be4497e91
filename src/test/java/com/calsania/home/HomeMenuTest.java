/*
 * Drives the home screen's left menu popup through Robolectric. setUp stores a saving goal of 1000
 * and three records, then starts the home screen with HomeScreen's helpers. Each test reopens the
 * menu with open(), which checks that a press of the menu button shows a new PopupWindow. The
 * tests then click the menu's buttons, drag it, dismiss it or edit the assets amount, and check
 * started activities, dialogs and stored settings.
 */
package com.calsania.home;

import static com.calsania.TestSteps.touch;
import static com.calsania.home.HomeScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.calsania.account.AppSettings;
import com.calsania.ui.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The left menu: totals, its buttons, dragging, assets edit and share. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {
	/**
	 * Started fresh for each test by setUp; the latest popup of its application is the menu under
	 * test.
	 */
	private HomeActivity home;

	@Before
	public void setUp() {
		reset();
		AppSettings settings = new AppSettings();
		settings.setSavingGoal(1000);
		AppSettings.save(context(), settings);
		// Only the two records dated today count in this month's totals, while the assets figure
		// counts all three.
		spend(0, 12.4, "餐饮", 0, "");
		earn(0, 100.6, "工资", 2, "");
		spend(40, 50, "购物", 3, "");                       // an earlier month
		home = start();
	}

	private PopupWindow latest() {
		return shadowOf(home.getApplication()).getLatestPopupWindow();
	}

	private PopupWindow open() {
		// The previous popup is kept so the assertion can tell a newly created window from one
		// already showing.
		PopupWindow before = latest();
		home.findViewById(R.id.button_menu).performClick();
		// The looper is run for 100 ms so anything the click posted has run before the checks.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertNotSame(before, latest());
		assertTrue(latest().isShowing());
		return latest();
	}

	private void click(int id) {
		// Opens the menu anew first, so this also works after a button that closed it.
		open().getContentView().findViewById(id).performClick();
	}

	private void drag(View menu, float by) {
		// The drag runs along the row holding the month-out text, at its vertical middle, sliding
		// the given pixels from x = 200.
		View row = (View) menu.findViewById(R.id.text_month_out).getParent();
		float y = row.getTop() + row.getHeight() / 2f;
		touch(menu, MotionEvent.ACTION_DOWN, 200, y);
		touch(menu, MotionEvent.ACTION_MOVE, 200 + by, y);
		touch(menu, MotionEvent.ACTION_UP, 200 + by, y);
		// A second of looper time lets whatever the release posted finish before the position or
		// showing state is read.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
	}

	@Test
	public void leftMenuShowsTotalsAndOpensItsScreens() {
		View menu = open().getContentView();
		// 12.4 spent and 100.6 earned this month show rounded to whole yuan. The assets figure is
		// 1000 + 100.6 − 12.4 − 50 = 1038.20, so it also counts the earlier month's spending.
		assertEquals("￥12", text(menu, R.id.text_month_out));
		assertEquals("￥101", text(menu, R.id.text_month_in));
		assertEquals("￥1038.20", text(menu, R.id.text_property));

		// The account and nickname presses use this same menu view. The session is marked logged
		// in before the nickname and backup presses, then logged out so backup starts nothing and
		// shows the registered-users-only dialog instead.
		menu.findViewById(R.id.btn_account).performClick();
		opened(home, AccountActivity.class, 2002);
		home.getSession().setLoggedIn(true);
		menu.findViewById(R.id.text_nickname).performClick();
		opened(home, UserActivity.class, 2002);
		menu.findViewById(R.id.btn_backup).performClick();  // closes the menu
		opened(home, CloudSynchronizationActivity.class, 3000);
		home.getSession().setLoggedIn(false);
		click(R.id.btn_backup);
		assertNull(shadowOf(home).getNextStartedActivityForResult());
		assertEquals("只有注册用户才能使用该功能哦~", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		click(R.id.btn_bind);
		opened(home, BindActivity.class, 1000);
		click(R.id.btn_feedback);
		opened(home, FeedbackActivity.class, 10000);
		click(R.id.btn_aboutus);
		opened(home, AboutusActivity.class, 2001);

		View view = open().getContentView();
		drag(view, -50);                                     // more than half still shown: slides back
		assertTrue(latest().isShowing());
		assertEquals(0, view.getLeft());
		drag(view, -150);                                    // less than half: closes
		assertFalse(latest().isShowing());
		// A menu closed by dragging must still open again as a new showing popup.
		open();
	}

	@Test
	public void menuOpensAgainAfterBackOrOutsideTouch() {
		// Back is sent as a down and up pair to the popup's root view, the way a key press
		// arrives.
		View decor = open().getContentView().getRootView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(latest().isShowing());
		// An outside touch at (-10, -10) dismisses the reopened menu; the final open() shows that
		// neither dismissal blocks a later opening.
		touch(open().getContentView().getRootView(), MotionEvent.ACTION_OUTSIDE, -10, -10);
		assertFalse(latest().isShowing());
		open();
	}

	/** Opens the assets dialog, confirms the amount given and returns the amount it offered. */
	private String editAssets(String amount) {
		// Each call opens the menu first, so the dialog offers the amount of a newly built menu.
		click(R.id.btn_property);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's custom view is the amount field itself.
		EditText input = (EditText) shadowOf(dialog).getView();
		String offered = input.getText().toString();
		input.setText(amount);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return offered;
	}

	@Test
	public void assetsEditStoresNewAssetBase() {
		// Entering 500 stores 500 + 12.4 + 50 − 100.6 = 461.8 as the saving goal. The assets
		// shown, that base plus net income, then come back to exactly 500.
		assertEquals("1038.20", editAssets("500"));
		assertEquals("￥500.00", text(latest().getContentView(), R.id.text_property));
		assertEquals(500 + 12.4 + 50 - 100.6, AppSettings.load(home).getSavingGoal(), 0.001);

		// Dismissing the menu makes the next edit read its amount from a newly opened menu.
		latest().dismiss();
		assertEquals("500.00", editAssets("abc"));            // the menu, opened anew, keeps the amount
		assertEquals("￥500.00", text(latest().getContentView(), R.id.text_property));   // not a number: nothing changes
		assertEquals(500 + 12.4 + 50 - 100.6, AppSettings.load(home).getSavingGoal(), 0.001);
	}

	@Test
	public void shareClosesMenuAndHandsTextToChooser() {
		// Sharing dismisses the menu and starts a chooser wrapping an ACTION_SEND intent, whose
		// text must start with the fixed sentence and contain the fixed address.
		click(R.id.btn_shared);
		assertFalse(latest().isShowing());
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("人们总是忘了每月小小的零花钱") && text.contains("http://fusion.qq.com/"));
	}
}
