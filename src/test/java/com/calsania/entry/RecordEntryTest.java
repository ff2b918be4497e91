/*
 * Drives OutAccountActivity's keypad, category slots and extras, and checks what lands in
 * tbl_outaccount and tbl_revenue. Saving a record ends the screen with RESULT_OK; a new record
 * returns tag "fresh" and an edited one returns tag "update" with its new values. The extras pick
 * the mode: tag 1 edits a stored record, tag 2 back-dates by "days", and tag 3 pre-fills money,
 * text and category. tap, open, view and rows are reused by CategoryTest.
 */
package com.calsania.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.database.Cursor;
import android.widget.TextView;

import com.calsania.database.AccountDatabase;
import com.calsania.ui.HomeActivity;
import com.calsania.ui.OutAccountActivity;
import com.calsania.ui.OutaccountTypeSettingActivity;
import com.calsania.ui.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordEntryTest {
	/**
	 * The flag and the static typeStore are global, so each test resets them before any screen is
	 * built.
	 */
	@Before
	public void setUp() {
		AccountDatabase.setDbName("calsania.db");
		HomeActivity.activityInstance = null;
		HomeActivity.canOpenOutAccount = true;
		OutaccountTypeSettingActivity.typeStore.restore(RuntimeEnvironment.getApplication());
	}

	/**
	 * Clicks the views in the order given, so a sequence of keys reads like typing.
	 */
	static void tap(Activity a, int... ids) {
		for (int id : ids) a.findViewById(id).performClick();
	}

	/**
	 * Reads through its own connection and closes it. Columns are joined by commas and each row
	 * ends with ';'; floats print as Java doubles (4 gives "4.0", 12.5 gives "12.5") and other
	 * columns as strings. No rows gives "".
	 */
	static String rows(String sql) {
		AccountDatabase db = new AccountDatabase(RuntimeEnvironment.getApplication());
		db.open();
		Cursor c = db.rawQuery(sql, null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) sb.append(i > 0 ? "," : "").append(c.getType(i) == Cursor.FIELD_TYPE_FLOAT ? String.valueOf(c.getDouble(i)) : c.getString(i));
			sb.append(';');
		}
		c.close();
		db.close();
		return sb.toString();
	}

	@Test
	public void enterSpending() {
		OutAccountActivity a = Robolectric.buildActivity(OutAccountActivity.class).setup().get();
		// With no amount typed, OK only shows a toast.
		tap(a, R.id.button_ok);
		assertEquals("请输入消费金额！", ShadowToast.getTextOfLatestToast());
		tap(a, R.id.n1, R.id.n2, R.id.n_dot, R.id.n5);
		TextView money = a.findViewById(R.id.edit_money);
		assertEquals("￥12.5", money.getText().toString());
		// A 21-character note is refused with a toast and nothing is written.
		a.<TextView>findViewById(R.id.edit_describe).setText("123456789012345678901");
		tap(a, R.id.button_ok);
		assertEquals("消费备注过长！", ShadowToast.getTextOfLatestToast());
		assertEquals("", rows("SELECT out_id FROM tbl_outaccount"));
		a.<TextView>findViewById(R.id.edit_describe).setText("lunch");
		// The bus slot stores type 交通出行 with index 1.
		view(a, R.id.radio_button_bus).performClick();
		tap(a, R.id.button_ok);
		assertEquals("12.5,交通出行,1,lunch;", rows("SELECT out_money,out_type,out_type_index,out_describe FROM tbl_outaccount"));
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("fresh", shadowOf(a).getResultIntent().getStringExtra("tag"));
	}

	/**
	 * Extras are optional; with none the screen opens as a plain new spending entry.
	 */
	static OutAccountActivity open(Bundle extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OutAccountActivity.class);
		if (extras != null) i.putExtras(extras);
		return Robolectric.buildActivity(OutAccountActivity.class, i).setup().get();
	}

	/**
	 * Searches the whole window, so a view is found wherever the layout places it.
	 */
	static View view(Activity a, int id) {
		return a.getWindow().getDecorView().findViewById(id);
	}

	static String money(Activity a) {
		return a.<TextView>findViewById(R.id.edit_money).getText().toString();
	}

	@Test
	public void enterIncome() {
		OutAccountActivity a = open(null);
		tap(a, R.id.n8, R.id.n0);
		// item7 is the income slot: the record goes to tbl_revenue as 收入 with index 47 and nothing
		// goes to tbl_outaccount.
		view(a, R.id.radio_button_item7).performClick();
		tap(a, R.id.button_ok);
		assertEquals("80.0,收入,47;", rows("SELECT revenue_money,revenue_type,revenue_type_index FROM tbl_revenue"));
		assertEquals("", rows("SELECT out_id FROM tbl_outaccount"));
		assertEquals("fresh", shadowOf(a).getResultIntent().getStringExtra("tag"));
	}

	@Test
	public void addUp() {
		OutAccountActivity a = open(null);
		// With a pending "+", the first OK only works out 12 + 3 = 15 and keeps the screen open;
		// the second OK saves 15 under the default 未分类 (index 52).
		tap(a, R.id.n1, R.id.n2, R.id.n_plus, R.id.n3);
		assertEquals("￥12+3", money(a));
		tap(a, R.id.button_ok);
		assertEquals("￥15", money(a));
		assertFalse(a.isFinishing());
		tap(a, R.id.button_ok);
		assertEquals("15.0,未分类,52;", rows("SELECT out_money,out_type,out_type_index FROM tbl_outaccount"));
	}

	@Test
	public void backDatedAndVoicePrefilled() {
		Bundle b = new Bundle();
		// Tag 2 with days 3 back-dates the record to 23:59:59 three days ago and returns 3 as
		// selectedPosition.
		b.putInt("tag", 2);
		b.putInt("days", 3);
		OutAccountActivity a = open(b);
		tap(a, R.id.n7);
		view(a, R.id.radio_button_food).performClick();
		tap(a, R.id.button_ok);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -3);
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(c.getTime());
		assertEquals("7.0," + day + " 23:59:59,饮食;", rows("SELECT out_money,out_time,out_type FROM tbl_outaccount"));
		assertEquals(3, shadowOf(a).getResultIntent().getIntExtra("selectedPosition", -1));

		b = new Bundle();
		// Tag 3 pre-fills the amount and note, and type_index 4 checks the 人情往来 slot, which also
		// shows the delete button.
		b.putInt("tag", 3);
		b.putInt("type_index", 4);
		b.putDouble("money", 3.05);
		b.putString("describe", "gift for Li");
		a = open(b);
		assertEquals("￥3.05", money(a));
		assertEquals("gift for Li", a.<TextView>findViewById(R.id.edit_describe).getText().toString());
		assertTrue(((RadioButton) view(a, R.id.radio_button_human)).isChecked());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_sort_delete).getVisibility());
		tap(a, R.id.button_ok);
		assertTrue(rows("SELECT out_money,out_type,out_describe FROM tbl_outaccount").endsWith("3.05,人情往来,gift for Li;"));
	}

	/**
	 * Tag 1 is edit mode: id names the stored row, time is the time it keeps, and the group and
	 * child positions are returned so the caller can find the row.
	 */
	static Bundle editExtras(int id, int sort, String type, int imgIndex, double money, String describe) {
		Bundle b = new Bundle();
		b.putInt("tag", 1);
		b.putInt("id", id);
		b.putInt("sort", sort);
		b.putString("time", "2026-12-01 10:20:30");
		b.putInt("groupPosition", 2);
		b.putInt("childPosition", 1);
		b.putString("type", type);
		b.putInt("type_index", imgIndex);
		b.putString("describe", describe);
		b.putDouble("money", money);
		return b;
	}

	@Test
	public void editRecord() {
		AccountDatabase db = new AccountDatabase(RuntimeEnvironment.getApplication());
		db.open();
		// The stored note carries the 未分类: prefix, which the editor strips: only "taxi" is shown
		// and saved back.
		db.insertOutAccountAt(new Date(), 20, "交通出行", 1, "未分类:taxi", "", "");
		db.insertOutAccountAt(new Date(), 9, "饮食", 2, "", "", "");
		db.close();
		OutAccountActivity a = open(editExtras(1, 0, "交通出行", 1, 20, "未分类:taxi"));
		assertEquals("￥20", money(a));
		assertEquals("taxi", a.<TextView>findViewById(R.id.edit_describe).getText().toString());
		assertTrue(((RadioButton) view(a, R.id.radio_button_bus)).isChecked());
		// The first key replaces the pre-filled 20 instead of adding to it, so 2 then 5 gives 25.
		tap(a, R.id.n2, R.id.n5, R.id.button_ok);
		Intent r = shadowOf(a).getResultIntent();
		assertEquals("update", r.getStringExtra("tag"));
		assertEquals(25.0, r.getDoubleExtra("money", 0), 0);
		assertEquals("交通出行", r.getStringExtra("type"));
		assertEquals("taxi", r.getStringExtra("describe"));
		assertEquals(1, r.getIntExtra("childPosition", -1));
		assertEquals("1,25.0,taxi;2,9.0,;", rows("SELECT out_id,out_money,out_describe FROM tbl_outaccount"));

		// Moving an edited spending record to the income slot deletes its tbl_outaccount row and
		// writes a revenue row with the original time, and the result becomes "fresh".
		a = open(editExtras(2, 0, "饮食", 2, 9, ""));
		view(a, R.id.radio_button_item7).performClick();
		tap(a, R.id.button_ok);
		assertEquals("fresh", shadowOf(a).getResultIntent().getStringExtra("tag"));
		assertEquals("1;", rows("SELECT out_id FROM tbl_outaccount"));
		assertEquals("9.0,2026-12-01 10:20:30,收入,47;", rows("SELECT revenue_money,revenue_time,revenue_type,revenue_type_index FROM tbl_revenue"));
	}

	@Test
	public void keypadLimitsAndBackspace() {
		OutAccountActivity a = open(null);
		// The leading 0 is dropped and at most nine integer digits are taken, so the final 1 is
		// ignored.
		tap(a, R.id.n0, R.id.n1, R.id.n2, R.id.n3, R.id.n4, R.id.n5, R.id.n6, R.id.n7, R.id.n8, R.id.n9, R.id.n1);
		assertEquals("￥123456789", money(a));
		// The second dot is ignored and only two decimals are kept: 4, 5, 6 gives .45.
		tap(a, R.id.n_dot, R.id.n_dot, R.id.n4, R.id.n5, R.id.n6);
		assertEquals("￥123456789.45", money(a));
		// Four backspaces remove 5, 4, the dot and the last 9.
		tap(a, R.id.n_back, R.id.n_back, R.id.n_back, R.id.n_back);
		assertEquals("￥12345678", money(a));
		// add-up: backspace takes the addend away, then the pending "+" itself
		tap(a, R.id.n_plus, R.id.n1, R.id.n_back);
		assertEquals("￥12345678+", money(a));
		tap(a, R.id.n_back, R.id.n1);
		assertEquals("￥123456781", money(a));
	}

	@Test
	public void editWithBadTimeOrBackUnchanged() {
		Bundle b = editExtras(1, 0, "饮食", 2, 9, "");
		// A time not in "yyyy-MM-dd HH:mm:ss" form fails when the edit moves the record to income:
		// a toast appears, the screen stays open, and no revenue row is written.
		b.putString("time", "01/12/2026");
		OutAccountActivity a = open(b);
		view(a, R.id.radio_button_item7).performClick();
		tap(a, R.id.button_ok);
		assertEquals("时间转换出错。", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// Leaving with the back button ends with RESULT_CANCELED and saves nothing.
		tap(a, R.id.button_back_home);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		assertEquals("", rows("SELECT revenue_id FROM tbl_revenue"));
	}
}
