/*
 * Robolectric tests of the budget screen and of AppSettings. Each test resets the shared
 * home-screen state through HomeScreen, starts HomeActivity and opens BudgetActivity with the
 * Intent that a slide on the "+" button starts. Helpers drive the SwitchButton views with down,
 * move and up touches, fill in the amount dialog, and draw the "+" button onto a canvas whose
 * description names the fill drawable, which follows the share of the budget already spent. Stored
 * values are read back with AppSettings.load, while HomeActivity.appSettings holds the copy the
 * screens change.
 */
package com.calsania.budget;

import static com.calsania.TestSteps.touch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsania.account.AppSettings;
import com.calsania.database.AccountDatabase;
import com.calsania.ui.BudgetActivity;
import com.calsania.ui.HomeActivity;
import com.calsania.ui.R;
import com.calsania.ui.widget.SwitchButton;
import com.thoughtworks.xstream.XStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BudgetTest {
	HomeActivity home;
	BudgetActivity budget;

	@Before
	public void setUp() throws Exception {
		HomeScreen.reset();
	}

	/** The "+" button's down gesture opens the budget screen. */
	BudgetActivity openBudget() {
		// The slide goes from the press point (180, 135) straight down to (180, 260) on the
		// 320x270 grid.
		home = HomeScreen.start();
		budget = Robolectric.buildActivity(BudgetActivity.class, HomeScreen.slidePlus(home, 180, 260)).setup().visible().get();
		return budget;
	}

	SwitchButton switchOf(int id) {
		return (SwitchButton) budget.findViewById(id);
	}

	static void drag(SwitchButton s, float fromX, float toX) {
		touch(s, MotionEvent.ACTION_DOWN, fromX, 50);
		touch(s, MotionEvent.ACTION_MOVE, toX, 50);
		touch(s, MotionEvent.ACTION_UP, toX, 50);
		// Idling the main looper for 2 s runs whatever the switch posted after release, so
		// isChecked then reads the settled state.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	static void tap(SwitchButton s) {
		// A drag with no movement acts as a tap at x 40.
		drag(s, 40, 40);
	}

	void enterAmount(String text) {
		budget.findViewById(R.id.linear_budget_money).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	String plusImage() {
		View plus = home.findViewById(R.id.my_slip_button);
		Canvas canvas = new Canvas(Bitmap.createBitmap(plus.getWidth(), plus.getHeight(), Bitmap.Config.ARGB_8888));
		plus.draw(canvas);
		// The description lists the drawn resources, so the tests match a name followed by a
		// space, which keeps d5 from also matching d50.
		return shadowOf(canvas).getDescription();
	}

	static AppSettings stored() {
		return AppSettings.load(RuntimeEnvironment.getApplication());
	}

	@Test
	public void budgetTurnedOnWeeklyWithAmountIsSavedAndFillsPlus() {
		Calendar other = Calendar.getInstance(); // a day of this month outside this week
		// After the 7th the 1st is used, otherwise the 28th; either way the two days are at least
		// 7 days apart, so they fall in different weeks of the same month. Example: on the 15th
		// the 1st, on the 3rd the 28th.
		other.set(Calendar.DAY_OF_MONTH, other.get(Calendar.DAY_OF_MONTH) > 7 ? 1 : 28);
		AccountDatabase db = new AccountDatabase(RuntimeEnvironment.getApplication());
		db.open();
		db.insertOutAccount(150, "饮食", 2, "", "", "");
		db.insertOutAccountAt(other.getTime(), 450, "饮食", 2, "", "", "");
		db.close();
		AppSettings off = new AppSettings();
		off.setBudget(1200); // an amount kept from before, budget off
		AppSettings.save(RuntimeEnvironment.getApplication(), off);
		openBudget();
		View part = budget.findViewById(R.id.linear_budget_part);
		assertEquals(View.GONE, part.getVisibility());

		tap(switchOf(R.id.btn_budget_status));
		assertEquals(View.VISIBLE, part.getVisibility());
		assertTrue(plusImage().contains("drawable/d50 ")); // 600 of 1200 spent this month
		// Dragging right flips the period switch, and unchecked means weekly, as the stored
		// isWeekly confirms below.
		drag(switchOf(R.id.btn_budget_period), 20, 70); // monthly -> weekly
		assertFalse(switchOf(R.id.btn_budget_period).isChecked());
		// 150 of 1200 is 12.5%, and the expected drawable is d12, so the share is cut down to a
		// whole percent.
		assertTrue(plusImage().contains("drawable/d12 ")); // 150 of 1200 this week
		enterAmount("300");
		assertEquals("￥300.00", ((TextView) budget.findViewById(R.id.text_budget_money)).getText().toString());
		assertTrue(plusImage().contains("drawable/d50 ")); // 150 of 300 spent this week

		budget.findViewById(R.id.button_back_home).performClick();
		assertTrue(budget.isFinishing());
		// After the back button finishes the screen, the stored copy must hold on, weekly,
		// auto-renew and 300.
		AppSettings s = stored();
		assertTrue(s.isEnabled());
		assertTrue(s.isWeekly());
		assertTrue(s.isAutoAdvance());
		assertEquals(300.0, s.getBudget(), 0);
	}

	@Test
	public void autoRenewCarriesOrEndsAnEarlierBudgetAndHintShowsOnce() {
		int month = Calendar.getInstance().get(Calendar.MONTH);
		AppSettings s = new AppSettings();
		s.setEnabled(true);
		s.setBudget(300);
		// (month + 11) % 12 is last month and wraps January (0) to December (11), so the stored
		// period always lies before the current one.
		s.setPeriod((month + 11) % 12);
		s.setAutoRenew(false);
		AppSettings.save(RuntimeEnvironment.getApplication(), s);
		HomeScreen.start();
		// The stored period is past and autoRenew is false, so the home start must leave the
		// budget off.
		assertFalse(HomeActivity.appSettings.isEnabled());

		s.setAutoRenew(true);
		AppSettings.save(RuntimeEnvironment.getApplication(), s);
		openBudget();
		assertTrue(HomeActivity.appSettings.isEnabled());
		// With autoRenew on, the same old period has moved to the current month; the XML is
		// checked because period has no getter.
		assertTrue(new XStream().toXML(HomeActivity.appSettings).contains("<period>" + month + "</period>"));
		assertEquals(View.VISIBLE, budget.findViewById(R.id.linear_budget_part).getVisibility());

		tap(switchOf(R.id.btn_budget_circle));
		AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
		// Turning auto-renew off the first time shows this warning.
		assertTrue(shadowOf(hint).getMessage().toString().contains("预算将无法自动延续"));
		assertFalse(HomeActivity.appSettings.isAutoAdvance());
		tap(switchOf(R.id.btn_budget_circle));
		// The second tap turns auto-renew back on without a new dialog, so the latest dialog is
		// still the first one.
		assertSame(hint, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(HomeActivity.appSettings.isAutoAdvance());
	}

	@Test
	public void nonNumberAmountChangesNothing() {
		openBudget();
		tap(switchOf(R.id.btn_budget_status));
		// The letter o in place of a zero makes the input no number, so the amount stays at its
		// default 0.
		enterAmount("30o");
		assertEquals("￥0.00", ((TextView) budget.findViewById(R.id.text_budget_money)).getText().toString());
		assertEquals(0.0, HomeActivity.appSettings.getBudget(), 0);
	}

	@Test
	public void switchSettlesOnTheSideItIsLetGoAndBudgetOffEmptiesPlus() {
		openBudget();
		SwitchButton status = switchOf(R.id.btn_budget_status);
		drag(status, 20, 38); // not past the middle: springs back, stays off
		// For this switch isChecked true goes with the budget off, as the asserts against
		// isEnabled below show.
		assertTrue(status.isChecked());
		drag(status, 20, 75);
		assertFalse(status.isChecked());
		assertTrue(HomeActivity.appSettings.isEnabled());
		enterAmount("100");
		// Dragging from 60 back to 0 passes the middle again, to the off side.
		drag(status, 60, 0);
		assertTrue(status.isChecked());
		assertFalse(HomeActivity.appSettings.isEnabled());
		assertEquals(View.INVISIBLE, budget.findViewById(R.id.linear_budget_part).getVisibility());
		// With the budget off, the expected fill is d000.
		assertTrue(plusImage().contains("drawable/d000 "));
	}

	@Test
	public void periodAdvanceRules() {
		Calendar now = Calendar.getInstance();
		AppSettings s = new AppSettings();
		s.setPeriod(-1);
		s.advancePeriod(); // off: nothing moves
		assertFalse(s.isEnabled());
		s.setEnabled(true);
		s.setPeriodMode(true);
		s.setAutoRenew(false);
		s.setPeriod(now.get(Calendar.WEEK_OF_YEAR));
		s.advancePeriod(); // weekly budget of this week stays on
		assertTrue(s.isEnabled());
		// Week 2 is used in week 1 and week 1 otherwise, so the stored week always differs from
		// now; with autoRenew off that ends the budget.
		s.setPeriod(now.get(Calendar.WEEK_OF_YEAR) == 1 ? 2 : 1);
		s.advancePeriod();
		assertFalse(s.isEnabled());
	}
}
