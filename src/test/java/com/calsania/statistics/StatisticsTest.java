/*
 * Checks the statistics screen against five seeded records. Monday of this week has 10 spent and
 * 100 earned at 10:00 and 5.5 spent at noon; Sunday has 20 spent; 7 was spent a year before
 * Monday. Tests open the screen and pick a period with the radio buttons and the date strip.
 * Figures are read by drawing charts into Robolectric's legacy canvas, whose recorded texts and
 * arcs hold them, and by building each day-book row from the list adapter. Touch helpers scale
 * points from fixed design grids to the views' sizes.
 */
package com.calsania.statistics;

import static com.calsania.TestSteps.touch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsania.budget.HomeScreen;
import com.calsania.database.AccountDatabase;
import com.calsania.ui.GuideActivity;
import com.calsania.ui.HomeActivity;
import com.calsania.ui.R;
import com.calsania.ui.StatisticsActivity;
import com.calsania.ui.widget.DateGallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas.ArcPaintHistoryEvent;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
	/**
	 * Set by open(); each test opens its own screen.
	 */
	StatisticsActivity stats;
	/**
	 * Monday and Sunday of the current week at 10:00, set in setUp.
	 */
	Calendar mon = Calendar.getInstance(), sun;

	@Before
	public void setUp() throws Exception {
		HomeScreen.reset();
		HomeActivity.guideSettings.setGuideNeeded(false); // only in memory: the saved settings still want the guide
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (day + 5) % 7 counts the days since
		// Monday. Monday gives 0, Saturday 5 and Sunday (1 + 5) % 7 = 6.
		mon.add(Calendar.DAY_OF_YEAR, -((mon.get(Calendar.DAY_OF_WEEK) + 5) % 7)); // Monday of this week
		mon.set(Calendar.HOUR_OF_DAY, 10);
		sun = (Calendar) mon.clone();
		sun.add(Calendar.DAY_OF_YEAR, 6);
		Calendar noon = (Calendar) mon.clone(), lastYear = (Calendar) mon.clone();
		noon.set(Calendar.HOUR_OF_DAY, 12);
		lastYear.add(Calendar.YEAR, -1);
		AccountDatabase db = new AccountDatabase(RuntimeEnvironment.getApplication());
		db.open();
		db.insertOutAccountAt(mon.getTime(), 10, "饮食", 2, "早饭", "", "");
		db.insertOutAccountAt(noon.getTime(), 5.5, "交通出行", 1, "", "", "");
		db.insertOutAccountAt(sun.getTime(), 20, "购物娱乐", 0, "书", "", "");
		db.insertRevenueAt(mon.getTime(), 100, "收入", 47, "工资", "", "");
		db.insertOutAccountAt(lastYear.getTime(), 7, "日常生活", 3, "", "", "");
		db.close();
	}

	void open() {
		// Making the screen visible lays its views out with real sizes for drawing and touches.
		stats = Robolectric.buildActivity(StatisticsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StatisticsActivity.class)).setup().visible().get();
	}

	void click(int id) {
		stats.findViewById(id).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	static ShadowLegacyCanvas draw(View v) {
		// Drawing into a bitmap canvas makes the legacy shadow record every text and arc the view
		// drew.
		Canvas c = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
		v.draw(c);
		return (ShadowLegacyCanvas) shadowOf(c);
	}

	static String texts(ShadowLegacyCanvas c, int last) {
		StringBuilder b = new StringBuilder();
		// Joins the last `last` recorded texts, each followed by '|'; for the pie the final three
		// give amount, percent and name.
		for (int i = c.getTextHistoryCount() - last; i < c.getTextHistoryCount(); i++)
			b.append(c.getDrawnTextEvent(i).text).append('|');
		return b.toString();
	}

	/** Taps the line chart at x of its 460-wide grid; returns the figure its marker then shows. */
	String tapPoint(float gridX) {
		View chart = stats.findViewById(R.id.line_chart_view);
		draw(chart);
		// Grid x is scaled to pixels: on a 920-px chart, grid 68 becomes x = 136.
		float x = gridX * chart.getWidth() / 460f;
		touch(chart, MotionEvent.ACTION_DOWN, x, 100);
		touch(chart, MotionEvent.ACTION_UP, x, 100);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ShadowLegacyCanvas c = draw(chart);
		// After the tap the chart is drawn again, and its last drawn text is the marker's figure.
		return c.getDrawnTextEvent(c.getTextHistoryCount() - 1).text;
	}

	/** The date strip's fling animation reposts itself with no delay, which a paused looper never ends: select directly. */
	void pickDate(int position) {
		((DateGallery) stats.findViewById(R.id.statistics_date_gallery)).setSelection(position);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	void assertStrip(int count, String selected) {
		DateGallery g = (DateGallery) stats.findViewById(R.id.statistics_date_gallery);
		assertEquals(count, g.getCount());
		// The last entry must be the selected one, with its label in the selected colour.
		assertEquals(count - 1, g.getSelectedItemPosition());
		TextView label = (TextView) g.getSelectedView();
		assertEquals(selected, label.getText().toString());
		assertEquals(0xff1B9381, label.getCurrentTextColor());
	}

	String dayBook() {
		ListView list = (ListView) stats.findViewById(R.id.lv_daybook);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			ImageView date = (ImageView) row.findViewById(R.id.image_item_date);
			// A row with a date image is a day header and is written as its drawable's resource
			// name, such as s_w_mon. Other rows give their description, and both kinds add their
			// money text.
			b.append(date != null ? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(
					shadowOf(date.getDrawable()).getCreatedFromResId())
					: ((TextView) row.findViewById(R.id.text_item_describe)).getText());
			b.append(' ').append(((TextView) row.findViewById(R.id.text_item_money)).getText()).append('|');
		}
		return b.toString();
	}

	/** The pie's selected slice ("amount|percent|name|"), checked to have settled centred on the bottom point. */
	static String pieSelection(View pie) {
		ShadowLegacyCanvas c = draw(pie);
		for (int i = 0; i < c.getArcPaintHistoryCount(); i++) {
			ArcPaintHistoryEvent arc = c.getDrawnArc(i);
			// Angles are canvas angles, where 90° points straight down. An arc covers 90° when (90
			// − start) mod 360 is below its sweep. For start 50 and sweep 80, 40 < 80, and its
			// centre 50 + 40 = 90 passes.
			if (((90 - arc.startAngle) % 360 + 360) % 360 < arc.sweepAngle)
				assertEquals(90, ((arc.startAngle + arc.sweepAngle / 2) % 360 + 360) % 360, 0.01);
		}
		return texts(c, 3);
	}

	static void dragAround(View pie, float fromDeg, float toDeg, long stepMs) {
		// The centre is half the width and the radius 100 px. Points step 10° at a time from
		// fromDeg toward toDeg, so the two must differ by a multiple of 10 for the loop to reach
		// toDeg.
		float c = 225 * pie.getWidth() / 450f, r = 100;
		for (float a = fromDeg; ; a += Math.signum(toDeg - fromDeg) * 10) {
			double t = Math.toRadians(a);
			touch(pie, a == fromDeg ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
					(float) (c + r * Math.cos(t)), (float) (c + r * Math.sin(t)));
			// When fromDeg equals toDeg the step is 0 and the first point is both pressed and
			// released: a tap.
			if (a == toDeg) {
				touch(pie, MotionEvent.ACTION_UP, (float) (c + r * Math.cos(t)), (float) (c + r * Math.sin(t)));
				break;
			}
			// stepMs of looper time between points sets the drag speed; a short step makes a
			// fling.
			ShadowLooper.idleMainLooper(stepMs, TimeUnit.MILLISECONDS);
		}
		// Five seconds of looper time lets the pie spin and settle.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
	}

	@Test
	public void firstVisitShowsGuideOnce() {
		HomeActivity home = HomeScreen.start();
		// The first visit asks for the guide with extra guide = 1; once its button is pressed, a
		// second visit asks for nothing.
		StatisticsActivity first = Robolectric.buildActivity(StatisticsActivity.class, HomeScreen.slidePlus(home, 180, 10)).setup().get();
		ShadowActivity.IntentForResult guide = shadowOf(first).getNextStartedActivityForResult();
		assertEquals(GuideActivity.class.getName(), guide.intent.getComponent().getClassName());
		assertEquals(1, guide.intent.getIntExtra("guide", -1));
		GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide.intent).setup().get();
		g.findViewById(R.id.btn_know).performClick();
		assertTrue(g.isFinishing());
		first.finish();

		StatisticsActivity second = Robolectric.buildActivity(StatisticsActivity.class, HomeScreen.slidePlus(home, 180, 10)).setup().get();
		assertNull(shadowOf(second).getNextStartedActivityForResult());
	}

	@Test
	public void weekMonthYearShowTheirTotalsAndDayBook() {
		Calendar now = Calendar.getInstance(), yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		open();
		// The screen opens in year mode, with a four-entry strip ending on the current year.
		assertStrip(4, String.valueOf(now.get(Calendar.YEAR)));

		click(R.id.radio_week);
		assertStrip(52, new SimpleDateFormat("ww周", Locale.ENGLISH).format(yesterday.getTime()));
		// Week points sit 58 apart from 68. Monday at 68 shows 10 + 5.5 = 15.50, Tuesday at 126
		// shows 0, and Sunday at 68 + 6 × 58 = 416 shows 20.
		assertEquals("￥15.50", tapPoint(68)); // Monday
		assertEquals("￥0.00", tapPoint(126));
		assertEquals("￥20.00", tapPoint(416)); // Sunday
		// Newest first, for days and for records within a day alike; each header carries its day's
		// total.
		assertEquals("s_w_sun ￥20.00|书 ￥20.00|s_w_mon ￥15.50|交通出行 ￥5.50|早饭 ￥10.00|", dayBook());

		click(R.id.radio_month);
		assertStrip(12, (now.get(Calendar.MONTH) + 1) + "月");
		// Strip index 11 is this month. Subtracting the months between now and Monday selects
		// Monday's month, such as 10 when Monday fell in the previous month.
		pickDate(11 - (now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) - mon.get(Calendar.YEAR) * 12 - mon.get(Calendar.MONTH)));
		int day = mon.get(Calendar.DAY_OF_MONTH);
		// Month points sit 14 apart from 24, so day 15 is at 24 + 14 × 14 = 220.
		assertEquals("￥15.50", tapPoint(24 + 14 * (day - 1)));
		assertTrue(dayBook().contains("s_m_" + day + " ￥15.50|交通出行 ￥5.50|早饭 ￥10.00|"));

		click(R.id.radio_year);
		pickDate(2 - (now.get(Calendar.YEAR) - mon.get(Calendar.YEAR))); // the year before Monday's
		// Year points sit 35 apart from 45, so the year-old 7 shows in its month, such as March
		// (index 2) at 115.
		assertEquals("￥7.00", tapPoint(45 + 35 * mon.get(Calendar.MONTH)));
		assertEquals("s_month_" + (mon.get(Calendar.MONTH) + 1) + " ￥7.00|日常生活 ￥7.00|", dayBook());
	}

	@Test
	public void toggleSwitchesEveryFigureToIncome() {
		open();
		click(R.id.radio_week);
		click(R.id.button_outflow_or_income);
		assertEquals("￥100.00", tapPoint(68));
		assertEquals("s_w_mon ￥100.00|工资 ￥100.00|", dayBook());
		click(R.id.radio_pie);
		View pie = stats.findViewById(R.id.pie_chart_view);
		assertEquals("￥100.00|100%|收入|", pieSelection(pie));
		click(R.id.button_outflow_or_income);
		// Back on spending, the bottom slice is 20 of 35.5, which is 56%.
		assertEquals("￥20.00|56%|购物娱乐|", pieSelection(pie));
	}

	@Test
	public void pieSlicesAreCategoryTotalsAndGesturesSettleOne() {
		open();
		click(R.id.radio_week);
		click(R.id.radio_pie);
		View pie = stats.findViewById(R.id.pie_chart_view);
		assertEquals("￥20.00|56%|购物娱乐|", pieSelection(pie));
		ShadowLegacyCanvas c = draw(pie);
		// One arc per category, each sweep its share of the 35.5 spent; 20 gives about 202.8°.
		assertEquals(3, c.getArcPaintHistoryCount());
		assertEquals(360 * 20 / 35.5, c.getDrawnArc(0).sweepAngle, 0.01);
		assertEquals(360 * 5.5 / 35.5, c.getDrawnArc(1).sweepAngle, 0.01);
		assertEquals(360 * 10 / 35.5, c.getDrawnArc(2).sweepAngle, 0.01);

		dragAround(pie, 0, 180, 100); // half a turn clockwise brings 饮食 to the bottom
		assertEquals("￥10.00|28%|饮食|", pieSelection(pie));
		dragAround(pie, 0, 0, 0); // a tap keeps it
		assertEquals("￥10.00|28%|饮食|", pieSelection(pie));
		dragAround(pie, 90, 30, 5); // a fling spins on, then settles on some slice
		String settled = pieSelection(pie);
		assertTrue(settled.matches("￥[0-9.]+\\|[0-9]+%\\|\\S+\\|"));
		float m = 225 * pie.getWidth() / 450f; // a drag through the very centre turns nothing
		// The press is 100 px right of the centre; the drag passes through the centre and ends 100
		// px below it, with 100 ms between moves.
		touch(pie, MotionEvent.ACTION_DOWN, m + 100, m);
		for (float[] p : new float[][] { { m, m }, { m, m + 100 } }) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			touch(pie, MotionEvent.ACTION_MOVE, p[0], p[1]);
		}
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		touch(pie, MotionEvent.ACTION_UP, m, m + 100);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(settled, pieSelection(pie));
	}

	@Test
	public void tappingAPointScrollsTheDayBookToThatDay() {
		open();
		click(R.id.radio_week);
		ListView list = (ListView) stats.findViewById(R.id.lv_daybook);
		tapPoint(68); // Monday: its header is row 2
		// pointToPosition(5, 1) gives the row at the list's top edge. Rows are Sunday's header 0,
		// its record 1 and Monday's header 2.
		assertEquals(2, list.pointToPosition(5, 1));
		tapPoint(126); // Tuesday has no header: stays
		assertEquals(2, list.pointToPosition(5, 1));
		tapPoint(416); // Sunday: row 0
		assertEquals(0, list.pointToPosition(5, 1));
	}

	@Test
	public void emptyWeekShowsZerosEmptyDayBookAndPlainPie() {
		open();
		click(R.id.radio_week);
		// Index 50, the entry before the selected last one, holds no records.
		pickDate(50);
		assertEquals("￥0.00", tapPoint(68));
		assertEquals("", dayBook());
		click(R.id.radio_pie);
		// An empty pie's last two drawn texts are its total label and a zero amount.
		assertEquals("总计|￥0.00|", texts(draw(stats.findViewById(R.id.pie_chart_view)), 2));
	}
}
