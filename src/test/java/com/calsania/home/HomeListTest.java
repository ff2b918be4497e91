/*
 * Checks HomeActivity's daily book: a seven-day expandable list with day totals and record rows,
 * edits reached by tapping a row, swipe-to-delete, and back-dated entry by dragging a day icon.
 * The HomeScreen helpers seed records, start the screen and read or touch its views. Results from
 * the entry screen are handed back with receiveResult, and the looper is idled where the screen
 * acts on a delay.
 */
package com.calsania.home;

import static com.calsania.TestSteps.touch;
import static com.calsania.home.HomeScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.calsania.account.CategoryData;
import com.calsania.database.AccountDatabase;
import com.calsania.ui.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** The daily book: list, edit return, swipe-delete, back-dated entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)   // see HomeScreen.image
public class HomeListTest {

	@Before
	public void setUp() {
		// Starts each test from a blank book and shared state.
		reset();
	}

	/**
	 * Asks the adapter for a new header view each time, so the totals shown match the data at that
	 * moment.
	 */
	private static View group(HomeActivity home, int g) {
		ExpandableListView list = list(home);
		return list.getExpandableListAdapter().getGroupView(g, false, null, list);
	}

	@Test
	public void dailyBookShowsSevenDaysWithTotalsAndRecords() {
		// Today holds 12.5 + 7.5 + 3 = 23 spent and 100 earned; the 20 spent two days ago lands in
		// group 2, and yesterday shows ￥0.00.
		spend(0, 12.5, "餐饮", 0, "午饭");
		spend(0, 7.5, "未分类", 52, "奶茶");
		spend(0, 3, "交通", 1, "");
		earn(0, 100, "工资", 2, "");
		spend(2, 20, "购物", 3, "书");
		HomeActivity home = start();

		assertEquals(7, list(home).getExpandableListAdapter().getGroupCount());
		assertEquals("￥23.00", text(group(home, 0), R.id.textDayMoney));
		assertEquals("￥100.00+", text(group(home, 0), R.id.textDayRevenue));
		assertEquals("￥0.00", text(group(home, 1), R.id.textDayMoney));
		assertEquals("￥20.00", text(group(home, 2), R.id.textDayMoney));
		// A day with no income shows an empty revenue field, not ￥0.00.
		assertEquals("", text(group(home, 2), R.id.textDayRevenue));
		Set<String> rows = new HashSet<>();
		// The order of rows within a day is not asserted, so the four rows are compared as a set.
		// The icon test passes only for the row with image index 0, a 未分类 row shows its type
		// before its text, and an empty text shows the type name.
		for (int c = 0; c < 4; c++) {
			View row = child(home, 0, c);
			int icon = shadowOf(((ImageView) row.findViewById(R.id.image_child_type)).getDrawable()).getCreatedFromResId();
			rows.add(text(row, R.id.text_child_describe) + " " + text(row, R.id.textMoney) + " " + (icon == CategoryData.getIcon(0)));
		}
		assertEquals(new HashSet<>(Arrays.asList("午饭 ￥12.50 true", "未分类:奶茶 ￥7.50 false", "交通 ￥3.00 false", "工资 ￥100.00 false")), rows);
	}

	@Test
	public void editRecordOpensEntryAndTakesItsReturn() {
		spend(0, 12.5, "餐饮", 0, "午饭");
		earn(0, 300, "收入", 47, "奖学金");
		HomeActivity home = start();
		// A swipe this long counts as a tap on the row and opens it for editing.
		swipe(home, child(home, 0, 0), 300);          // a tap on the income row (incomes come first)

		Intent edit = opened(home, OutAccountActivity.class, 1);
		assertEquals(1, edit.getIntExtra("tag", 0));
		assertEquals(300, edit.getDoubleExtra("money", 0), 0.001);
		assertEquals("奖学金", edit.getStringExtra("describe"));
		assertEquals("收入", edit.getStringExtra("type"));
		assertTrue(edit.getIntExtra("id", 0) > 0);

		OutAccountActivity entry = Robolectric.buildActivity(OutAccountActivity.class, edit).setup().get();
		// The first key replaces the pre-filled 300, so 4, 5, 0 gives 450; the "update" result
		// changes the row and the day's income in place, and spending stays at 12.50.
		for (int key : new int[] {R.id.n4, R.id.n5, R.id.n0, R.id.button_ok}) entry.findViewById(key).performClick();
		shadowOf(home).receiveResult(edit, Activity.RESULT_OK, shadowOf(entry).getResultIntent());
		View row = child(home, 0, 0);
		assertEquals("奖学金", text(row, R.id.text_child_describe));
		assertEquals("￥450.00", text(row, R.id.textMoney));
		assertEquals("￥450.00+", text(group(home, 0), R.id.textDayRevenue));
		assertEquals("￥12.50", text(group(home, 0), R.id.textDayMoney));

		spend(1, 5, "交通", 1, "");       // the entry screen saved one for yesterday
		// A fresh result with selectedPosition 1 reloads the list and expands that day; one second
		// later the guide opens with guide 3, and a second fresh result opens nothing more.
		Intent fresh = new Intent().putExtra("tag", "fresh").putExtra("selectedPosition", 1);
		shadowOf(home).receiveResult(edit, Activity.RESULT_OK, fresh);
		assertTrue(list(home).isGroupExpanded(1));
		assertEquals("￥5.00", text(group(home, 1), R.id.textDayMoney));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(3, opened(home, GuideActivity.class, 10000).getIntExtra("guide", 0));   // home2

		shadowOf(home).receiveResult(edit, Activity.RESULT_OK, fresh);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(home).getNextStartedActivityForResult());   // the guide comes once
	}

	@Test
	public void swipeLeftRevealsDeleteThatRemovesTheRecord() {
		// Against a budget of 50 the slip button shows d25 while 12.5 is spent and d00 once that
		// record is deleted.
		budget(true, 50);
		earn(0, 100, "工资", 2, "");
		spend(0, 12.5, "餐饮", 0, "午饭");
		HomeActivity home = start();
		assertEquals("d25", image(home.findViewById(R.id.my_slip_button)));
		View row = child(home, 0, 1);                     // incomes come first, then spending
		// A 150 swipe on the spending row, second after the income, shows its delete button; a 250
		// swipe shows nothing.
		swipe(home, row, 150);
		View delete = row.findViewById(R.id.item_btn_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());

		delete.performClick();
		AccountDatabase db = new AccountDatabase(home);
		db.open();
		// After the delete only the 100 income is left, so income minus spending is 100 and the
		// day keeps one row.
		assertEquals(100, db.sumMoney(false) - db.sumMoney(true), 0.001);
		assertEquals("￥0.00", text(group(home, 0), R.id.textDayMoney));
		assertEquals("￥100.00+", text(group(home, 0), R.id.textDayRevenue));
		assertEquals(1, list(home).getExpandableListAdapter().getChildrenCount(0));
		assertEquals("d00", image(home.findViewById(R.id.my_slip_button)));
	}

	@Test
	public void swipeDeleteRules() {
		earn(0, 100, "工资", 2, "");
		spend(0, 12.5, "餐饮", 0, "午饭");
		HomeActivity home = start();
		View income = child(home, 0, 0);
		swipe(home, income, 250);                         // too short: nothing shows
		assertEquals(View.GONE, income.findViewById(R.id.item_btn_delete).getVisibility());

		// Deleting the income row removes it from the revenue table, leaving 12.5 spent and an
		// empty revenue field.
		swipe(home, income, 150);                         // the income row goes from its own table
		income.findViewById(R.id.item_btn_delete).performClick();
		AccountDatabase db = new AccountDatabase(home);
		db.open();
		assertEquals(-12.5, db.sumMoney(false) - db.sumMoney(true), 0.001);
		assertEquals("", text(group(home, 0), R.id.textDayRevenue));
		assertEquals("￥12.50", text(group(home, 0), R.id.textDayMoney));

		SQLiteDatabase raw = SQLiteDatabase.openDatabase(home.getDatabasePath("calsania.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// A trigger aborts every delete on tbl_outaccount, so the delete fails, the toast carries
		// the SQLite message, and the row stays in the list.
		raw.execSQL("CREATE TRIGGER keep BEFORE DELETE ON tbl_outaccount BEGIN SELECT RAISE(ABORT, 'row locked'); END");
		raw.close();
		View spending = child(home, 0, 0);
		swipe(home, spending, 150);
		spending.findViewById(R.id.item_btn_delete).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("row locked"));
		assertEquals(1, list(home).getExpandableListAdapter().getChildrenCount(0));
	}

	/**
	 * Presses on the day icon at the row's mid-height, moves it sideways by the given pixels and
	 * releases, all as events on the list.
	 */
	private static void dragDay(HomeActivity home, int g, float by) {
		View row = row(list(home), ExpandableListView.getPackedPositionForGroup(g));
		View icon = row.findViewById(R.id.image_week_day);
		float x = icon.getLeft() + icon.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		touch(list(home), MotionEvent.ACTION_DOWN, x, y);
		touch(list(home), MotionEvent.ACTION_MOVE, x + by, y);
		touch(list(home), MotionEvent.ACTION_UP, x + by, y);
	}

	@Test
	public void draggingDayIconRightOpensBackDatedEntry() {
		HomeActivity home = start();
		// A 260 drag on group 2 opens the entry screen with tag 2 and days 2; 300 ms later the row
		// is back at left 0.
		dragDay(home, 2, 260);
		Intent entry = opened(home, OutAccountActivity.class, 1);
		assertEquals(2, entry.getIntExtra("tag", 0));
		assertEquals(2, entry.getIntExtra("days", -1));
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertEquals(0, row(list(home), ExpandableListView.getPackedPositionForGroup(2)).getLeft());
	}

	@Test
	public void dayDragRules() {
		HomeActivity home = start();
		dragDay(home, 1, 50);                                // under 75 dp: slides back, opens nothing
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(home).getNextStartedActivityForResult());
		assertEquals(0, row(list(home), ExpandableListView.getPackedPositionForGroup(1)).getLeft());

		dragDay(home, 1, 150);                               // between 75 and 245 dp: runs on, then opens
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(1, opened(home, OutAccountActivity.class, 1).getIntExtra("days", -1));

		// While the entry screen opened above has not returned, a further drag opens nothing.
		dragDay(home, 3, 260);                               // the entry screen has not returned yet
		assertNull(shadowOf(home).getNextStartedActivityForResult());
	}
}
