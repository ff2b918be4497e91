/*
 * Exercises AccountDatabase on the Robolectric application's calsania.db. setUp opens a connection
 * that every test shares and tearDown closes it. Tests write records with the insert methods and
 * read them back through the day, week and month sums, the grouped detail lists and the card
 * lookups. They also check that config rows are replaced by id, that SQL failures return -2 with
 * the SQLite message kept in getLastError, and that a file stamped with another schema version
 * still opens with its rows.
 */
package com.calsania.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountDatabaseTest {
	private AccountDatabase db;

	@Before
	public void setUp() {
		AccountDatabase.setDbName("calsania.db");
		db = new AccountDatabase(RuntimeEnvironment.getApplication());
		// open returns true on success; asserting it here stops a test at once if the database
		// cannot be opened or its schema cannot be built.
		assertTrue(db.open());
	}

	@After
	public void tearDown() {
		db.close();
	}

	/**
	 * Tolerance for the double sums, so the assertions do not depend on binary rounding of the
	 * added amounts.
	 */
	private static final double D = 1e-9;

	/**
	 * Parses the time in the default time zone, so each record lands on a fixed day whatever today
	 * is; image index 0 and empty trailing strings are passed for every row.
	 */
	private void insertAt(String time, double money, String type, String describe) throws Exception {
		db.insertOutAccountAt(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(time), money, type, 0,
				describe, "", "");
	}

	@Test
	public void recordWithoutTimeFallsOnToday() {
		// Without a time the record is stamped now, so day offset 0 finds it, offset -1 does not,
		// and the day, week and month sums all give 3.5; 0 means the insert succeeded.
		assertEquals(0, db.insertOutAccount(3.5, "餐饮", 0, "早饭", "", ""));
		List<Map<String, Object>> today = new ArrayList<Map<String, Object>>();
		assertTrue(db.queryOutAccountsByDay(0, today));
		assertEquals(1, today.size());
		// Amounts come back as text with the same ￥ sign used elsewhere and two decimals: 3.5
		// becomes "￥3.50".
		assertEquals("\uffe53.50", today.get(0).get("out_money"));
		List<Map<String, Object>> yesterday = new ArrayList<Map<String, Object>>();
		assertTrue(db.queryOutAccountsByDay(-1, yesterday));
		assertEquals(0, yesterday.size());
		assertEquals(3.5, db.sumDay(Calendar.getInstance(), true), D);
		assertEquals(3.5, db.sumMonth(Calendar.getInstance(), true), D);
		assertEquals(3.5, db.sumWeek(Calendar.getInstance(), true), D);
	}

	@Test
	public void incomeAndSpendingKeptApart() {
		db.insertOutAccount(3.5, "餐饮", 0, "", "", "");
		db.insertOutAccount(6.5, "交通", 1, "", "", "");
		db.insertRevenue(100, "工资", 0, "", "", "");
		// true selects spending and false income: 3.5 + 6.5 = 10.0 against the single 100 revenue;
		// the type index has no effect on the sums.
		assertEquals(10.0, db.sumMoney(true), D);
		assertEquals(100.0, db.sumMoney(false), D);
		assertEquals(100.0, db.sumDay(Calendar.getInstance(), false), D);
		assertEquals(10.0, db.sumMoneyByDayOffset(0, true), D);
	}

	@Test
	public void detailsGroupedUnderDayAndMonthHeaders() throws Exception {
		// Two records on 5 March (5.0 + 2.5 = 7.5), one on 20 March (10.0) and one in July (1.0),
		// so the month and year views each need more than one header.
		insertAt("2026-03-05 10:00", 5.0, "餐饮", "早饭");
		insertAt("2026-03-05 12:00", 2.5, "未分类", "");
		insertAt("2026-03-20 09:00", 10.0, "未分类", "书");
		insertAt("2026-07-01 09:00", 1.0, "餐饮", "");
		Calendar c = Calendar.getInstance();
		c.set(2026, Calendar.MARCH, 15);

		List<Map<String, Object>> month = new ArrayList<Map<String, Object>>();
		// Period 1 is the month of c: two day headers plus three records make 5 rows, newest day
		// first. A day header's tag is the day of month minus one (20 March gives 19), and within
		// a day the 12:00 record comes before the 10:00 one.
		db.loadDetailsByPeriod(1, c, month, true);
		assertEquals(5, month.size());
		assertEquals(header(19, "\uffe510.00"), month.get(0));
		// Only 未分类 records get the type put before their text; an empty text shows the type alone,
		// and 早饭 under 餐饮 stays bare.
		assertEquals("未分类:书", month.get(1).get("describe"));
		assertEquals(header(4, "\uffe57.50"), month.get(2));
		assertEquals("未分类", month.get(3).get("describe"));
		assertEquals("早饭", month.get(4).get("describe"));

		List<Map<String, Object>> year = new ArrayList<Map<String, Object>>();
		// Period 2 is the year: July's header and its one record come first, then March's header
		// at index 2 with 5 + 2.5 + 10 = 17.50. Month tags are the Calendar month constants.
		db.loadDetailsByPeriod(2, c, year, true);
		assertEquals(6, year.size());
		assertEquals(header(Calendar.JULY, "\uffe51.00"), year.get(0));
		assertEquals(header(Calendar.MARCH, "\uffe517.50"), year.get(2));
	}

	/**
	 * The expected header holds exactly these two keys, so a header row that carried any other key
	 * would fail the equality check.
	 */
	private static Map<String, Object> header(int tag, String sum) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("label_image", tag);
		m.put("label_sum", sum);
		return m;
	}

	@Test
	public void cardRecordKeptOnceAndFoundByCountRecord() {
		// Both card inserts return 0, yet only one row is kept because out_card_id is unique; the
		// two manual rows carry no card id and are both stored, so the count is 3.
		for (int i = 0; i < 2; i++) {
			assertEquals(0, db.insertOutAccountWithCard("2026-12-01 08:00:00", 7.0, "餐饮", 0, "食堂", "校园卡", "食堂",
					90010, "10161000123", 100));
			db.insertOutAccount(1.0, "餐饮", 0, "", "", "");    // manual rows carry no card id
		}
		assertEquals(3, db.countOutAccounts());
		assertEquals(1, db.countRecord(90010, 7.0));
		assertEquals(0, db.countRecord(90010, 8.0));
		// addToCardMoney adds to the stored amount of the row with that card id: 7.0 + 2.0 = 9.0,
		// which countRecord then finds.
		assertEquals(0, db.addToCardMoney(90010, 2.0));
		assertEquals(1, db.countRecord(90010, 9.0));
	}

	@Test
	public void saveConfigReplacesById() {
		db.saveConfig(300, 1, "<a/>");
		db.saveConfig(200, 1, "<c/>");
		// The first argument is the key: saving id 300 again replaces its XML, id 200 keeps its
		// own, and an id never saved reads back as null.
		assertEquals(0, db.saveConfig(300, 2, "<b/>"));
		assertEquals("<b/>", db.loadConfigXml(300));
		assertEquals("<c/>", db.loadConfigXml(200));
		assertNull(db.loadConfigXml(1));
	}

	@Test
	public void failuresGiveMinusTwoAndTheReason() {
		// Any SQL failure gives -2, and the SQLite message is kept for getLastError.
		assertEquals(-2, db.execSQL("INSERT INTO tbl_nothing VALUES(?)", new Object[]{1}));
		assertTrue(db.getLastError(), db.getLastError().contains("no such table"));
		Calendar now = Calendar.getInstance();
		assertEquals(0, db.saveCardInfo("********", "t", 1, "华东师范", "l", "d", now));
		// The same card values saved twice: the second insert breaks a UNIQUE constraint, so the
		// second call gives -2.
		assertEquals(-2, db.saveCardInfo("********", "t", 1, "华东师范", "l", "d", now));
		assertTrue(db.getLastError(), db.getLastError().contains("UNIQUE"));

		// The only true flag is the fourth argument and the only false one the seventh; they read
		// back as certified and sex.
		assertEquals(0, db.saveAlipayInfo("a", "f", "id", true, "u", "n", false, "T", "1"));
		Bundle b = new Bundle();
		assertTrue(db.loadAlipayInfo(b));
		assertTrue(b.getBoolean("certified") && !b.getBoolean("sex"));
	}

	@Test
	public void restoredFileOfAnotherVersionKeepsItsData() {
		// The setUp connection is closed first so the file can be deleted and rebuilt by hand for
		// each version stamp.
		db.close();
		for (int version : new int[]{9, 3}) {
			RuntimeEnvironment.getApplication().deleteDatabase("calsania.db");
			SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
					RuntimeEnvironment.getApplication().getDatabasePath("calsania.db"), null);
			// The hand-built file has only the spending table with one row and no config table;
			// open must keep that row and add the missing tables.
			old.execSQL("CREATE TABLE tbl_outaccount(out_id INTEGER PRIMARY KEY AUTOINCREMENT,out_money REAL,"
					+ "out_time TEXT,out_type TEXT,out_describe TEXT,out_account TEXT,out_address TEXT,"
					+ "out_card_id INTEGER UNIQUE,out_card_number TEXT,out_card_times INTEGER,out_type_index INTEGER)");
			old.execSQL("INSERT INTO tbl_outaccount(out_money,out_time) VALUES(4.0,'2026-01-02 03:04:05')");
			old.setVersion(version);
			old.close();

			assertTrue(db.getLastError(), db.open());
			assertEquals(1, db.countOutAccounts());
			assertEquals(0, db.saveConfig(300, 1, "<x/>"));    // missing tables are added
			// Closed at the end of each pass so the next pass can delete the file.
			db.close();
		}
	}
}
