/*
 * Shows income or outflow totals for a chosen week, month or year, either as a line chart with a
 * day-book list or as a pie chart by category. The chosen view is kept in chartType, dateUnit and
 * dateIndex. refreshChart turns dateUnit and dateIndex into a Calendar through buildRangeCalendar,
 * and loadChart then reads the sums for that period from AccountDatabase. Each chart layout is
 * inflated at most once and is afterwards only switched between VISIBLE and GONE. buildDateLabels
 * and buildRangeCalendar share one index layout: index 0 is the oldest period and the last index
 * is the current one.
 */
package com.calsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.calsania.account.CategoryData;
import com.calsania.database.AccountDatabase;
import com.calsania.ui.widget.DateGallery;
import com.calsania.ui.widget.DateSelectorAdapter;
import com.calsania.ui.widget.DayBookAdapter;
import com.calsania.ui.widget.LineChartView;
import com.calsania.ui.widget.PieChartView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StatisticsActivity extends Activity {

	/**
	 * Passed unchanged to every database query and to CategoryData as the flag that picks which
	 * money direction is read. It starts as true.
	 */
	boolean outflowOrIncome = true;
	// 0：折线图，1：饼图
	Integer chartType = 0;
	// 0：周，1：月，其他：年
	Integer dateUnit = 2;
	/**
	 * Gallery position of the chosen period. The value 3 is the last of the four year labels,
	 * which is the current year and matches the starting dateUnit of 2.
	 */
	Integer dateIndex = 3;
	DateSelectorAdapter dateAdapter;
	private DateGallery dateGallery;
	private FrameLayout chartContainer;
	private View lineChartContainer = null;
	private View pieChartContainer = null;
	ListView dayBookList = null;
	DayBookAdapter dayBookAdapter = null;

	private LineChartView lineChartView = null;
	private PieChartView pieChartView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 在收支统计界面显示引导
		if (HomeActivity.guideSettings.isGuideNeeded()) {
			// The flag is cleared before the guide is launched, so the guide opens at most once
			// even if this screen is created again. Guide value 1 and request 10001 differ from
			// the welcome screen's 0 and 10000.
			HomeActivity.guideSettings.setGuideNeeded(false);

			Intent intent = new Intent(getApplicationContext(),
					GuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("guide", 1);
			intent.putExtras(bundle);

			startActivityForResult(intent, 10001);
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}

		setContentView(R.layout.activity_statistics);

		ImageButton closeButton = (ImageButton) findViewById(R.id.button_back_home);
		closeButton.setOnClickListener(new CloseClickListener(this));

		ImageButton switchButton = (ImageButton) findViewById(R.id.button_outflow_or_income);
		switchButton.setOnClickListener(new ToggleIncomeClickListener(this,
				switchButton));

		dateGallery = (DateGallery) findViewById(R.id.statistics_date_gallery);
		String[] dateSelectors = buildDateLabels(dateUnit);
		dateAdapter = new DateSelectorAdapter(this, dateSelectors);
		dateGallery.setAdapter(dateAdapter);
		// The gallery and the adapter each keep their own selected position, so both are set to
		// the same index.
		dateGallery.setSelection(dateIndex);
		dateAdapter.setSelectedPosition(dateIndex);

		chartContainer = (FrameLayout) findViewById(R.id.chart_statistics);

		RadioGroup periodGroup = (RadioGroup) findViewById(R.id.calendar_statistics_radio_group);
		// Year and line chart are checked before the listeners are attached, so these first checks
		// reach no listener.
		periodGroup.check(R.id.radio_year);
		periodGroup.setOnCheckedChangeListener(new PeriodRadioListener(this));

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.sort_statistics_radio_group);
		radioGroup.check(R.id.radio_line);
		RadioButton rblLine = (RadioButton) findViewById(R.id.radio_line);
		rblLine.setButtonDrawable(R.drawable.radio_button_line);
		RadioButton rblPie = (RadioButton) findViewById(R.id.radio_pie);
		rblPie.setButtonDrawable(R.drawable.radio_button_pie);
		radioGroup.setOnCheckedChangeListener(new ChartTypeRadioListener(this));

		dateGallery.setOnItemSelectedListener(new SpinnerSelectListener(this));

		// Draws the first chart, a line chart for the current year.
		refreshChart();
	}

	final void refreshChart() {
		// Built once per refresh and shared by the chart view and loadChart, so both use the same
		// period.
		Calendar range = buildRangeCalendar();

		if (chartType == 0) {
			if (pieChartContainer != null) {
				pieChartContainer.setVisibility(View.GONE);
			}

			// First line-chart request: inflate the layout, fill the container with it, and keep
			// the view reference for later refreshes. The scroll listener is registered only on
			// this path, because the view is reused afterwards.
			if (lineChartContainer == null) {
				lineChartContainer = getLayoutInflater().inflate(
						R.layout.statistics_line_chart, null);
				chartContainer.addView(lineChartContainer,
						new WindowManager.LayoutParams(
								WindowManager.LayoutParams.MATCH_PARENT,
								WindowManager.LayoutParams.MATCH_PARENT));

				lineChartView = (LineChartView) lineChartContainer
						.findViewById(R.id.line_chart_view);
				lineChartView.setDateSort(dateUnit);
				lineChartView.setDateParam(range);

				// Must run after lineChartView is assigned, because loadChart returns early while
				// lineChartView is null.
				loadChart(chartType, dateUnit, range);

				// 使用invalidat在加载数据后显示最新数据
				lineChartView.invalidate();

				// 注册折线图listener
				lineChartView.setLineChartListener(new ChartScrollListener(this));
			} else {
				lineChartContainer.setVisibility(View.VISIBLE);
				lineChartView.setDateSort(dateUnit);
				lineChartView.setDateParam(range);

				loadChart(chartType, dateUnit, range);

				// 使用invalidat在加载数据后显示最新数据
				lineChartView.invalidate();
			}
		} else {
			if (lineChartContainer != null) {
				lineChartContainer.setVisibility(View.GONE);
			}

			// The pie view is looked up before loadChart runs, because loadChart's pie branch uses
			// pieChartView without a null check.
			if (pieChartContainer == null) {
				pieChartContainer = getLayoutInflater().inflate(
						R.layout.statistics_pie_chart, null);
				chartContainer.addView(pieChartContainer,
						new WindowManager.LayoutParams(
								WindowManager.LayoutParams.MATCH_PARENT,
								WindowManager.LayoutParams.MATCH_PARENT));
				pieChartView = (PieChartView) pieChartContainer
						.findViewById(R.id.pie_chart_view);
				loadChart(chartType, dateUnit, range);
			} else {
				pieChartContainer.setVisibility(View.VISIBLE);
				loadChart(chartType, dateUnit, range);
			}
		}
	}

	/**
	 * The search starts from 0, so an empty or all-negative array gives 0. For example, {3.0, 7.5,
	 * 2.0} gives 7.5.
	 */
	private double maxValue(Double[] data) {
		double max = 0;
		for (double d : data) {
			if (d > max) {
				max = d;
			}
		}
		return max;
	}

	/**
	 * Returns the first index holding the largest value; ties keep the earlier index, and an empty
	 * array gives 0. For example, {3.0, 7.5, 7.5} gives 1.
	 */
	private int maxIndex(Double[] data) {
		int index = 0;
		for (int i = 1; i < data.length; i++) {
			if (data[i] > data[index]) {
				index = i;
			}
		}
		return index;
	}

	public void loadDayBook(int sort, Calendar period) {
		// The day-book list lives inside the line-chart layout, so nothing is loaded before that
		// layout has been inflated.
		if (lineChartContainer == null) {
			return;
		}

		ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		// The database is opened for each call and closed right after the query. If it fails to
		// open, its last error is shown as a toast and the list keeps its old rows.
		AccountDatabase adb = new AccountDatabase(this);
		if (adb.open()) {
			adb.loadDetailsByPeriod(sort, period, items, outflowOrIncome);
			adb.close();

			if (dayBookList == null) {
				dayBookList = (ListView) lineChartContainer
						.findViewById(R.id.lv_daybook);
			}
			// The adapter is created once; later calls give it the new rows and date unit and
			// notify it, instead of rebuilding the list.
			if (dayBookAdapter == null) {
				dayBookAdapter = new DayBookAdapter(this, items, sort);
				dayBookAdapter.setDateSort(sort);
				dayBookList.setAdapter(dayBookAdapter);
			} else {
				dayBookAdapter.setDateSort(sort);
				dayBookAdapter.setItems(items);
				dayBookAdapter.notifyDataSetChanged();
			}

		} else {
			Toast.makeText(this, adb.getLastError(), Toast.LENGTH_SHORT).show();
		}
	}

	public void loadChart(int chartType, int sort, Calendar period) {
		Double[] chartData = null;
		AccountDatabase adb;
		Calendar now = Calendar.getInstance();

		switch (chartType) {
		case 0:
			if (lineChartView == null) {
				return;
			}

			adb = new AccountDatabase(this);
			if (adb.open()) {
				// posX is the chart index to mark. It stays -1 when the current day or month is
				// not in the chosen period, and the index of the largest value is then used
				// instead.
				int posX = -1;
				switch (sort) {
				case 0:
					// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, and the steps below make
					// Monday 0 and Sunday 6. For example, Wednesday 4 gives 3 and then 2, and
					// Sunday 1 gives 0 and then 6.
					if (now.get(Calendar.WEEK_OF_YEAR) == period
							.get(Calendar.WEEK_OF_YEAR)) {
						posX = now.get(Calendar.DAY_OF_WEEK) - 1;
						if (posX == 0) {
							posX = 6;
						} else {
							posX--;
						}
					}
					// 按星期获取每天总收/支处理
					chartData = adb.sumDailyInWeek(period, outflowOrIncome);
					break;
				case 1:
					// DAY_OF_MONTH is 1-based, so day 15 becomes index 14.
					if (now.get(Calendar.MONTH) == period.get(Calendar.MONTH)) {
						posX = now.get(Calendar.DAY_OF_MONTH) - 1;
					}
					// 按月份获取每天总收/支处理
					chartData = adb.sumDailyInMonth(period, outflowOrIncome);
					break;
				default:
					// Calendar.MONTH is already 0-based, so it indexes the monthly sums directly.
					if (now.get(Calendar.YEAR) == period.get(Calendar.YEAR)) {
						posX = now.get(Calendar.MONTH);
					}
					// 按年份获取每月总收/支处理
					chartData = adb.sumMonthlyInYear(period, outflowOrIncome);
					break;
				}
				adb.close();

				double maxY = maxValue(chartData);
				if (posX == -1) {
					posX = maxIndex(chartData);
				}

				lineChartView.setMaxY(maxY);
				lineChartView.setData(chartData);
				lineChartView.setPosX(posX);

				// Each line-chart load also refreshes the day-book list below it.
				loadDayBook(sort, buildRangeCalendar());
			} else {
				Toast.makeText(this, adb.getLastError(), Toast.LENGTH_SHORT)
						.show();
			}
			break;

		case 1:
			// Names and icons are matched to chartData by index, so the sums must come back in
			// category order and be no longer than these arrays.
			String[] categoryNames = CategoryData
					.getCategoryNames(outflowOrIncome);
			Integer[] categoryIcons = CategoryData
					.getCategoryIcons(outflowOrIncome);

			adb = new AccountDatabase(this);
			if (adb.open()) {

				switch (sort) {
				case 0:
					// 按类别获取所选星期的总收/支
					chartData = adb.sumWeekByTypes(period, categoryNames,
							outflowOrIncome);
					break;
				case 1:
					// 按类别获取所选月份的总收/支
					chartData = adb.sumMonthByTypes(period, categoryNames,
							outflowOrIncome);
					break;
				default:
					// 按类别获取所选年份的总收/支
					chartData = adb.sumYearByTypes(period, categoryNames,
							outflowOrIncome);
					break;
				}
				adb.close();

				List<String> names = new ArrayList<String>();
				List<Integer> icons = new ArrayList<Integer>();
				List<Double> densities = new ArrayList<Double>();

				for (int i = 0; i < chartData.length; i++) {
					// Categories with a zero total are dropped. For example, sums {0, 12, 0, 5}
					// give two slices, for the second and fourth categories.
					if (chartData[i] != 0) {
						names.add(categoryNames[i]);
						icons.add(categoryIcons[i]);
						densities.add(chartData[i]);
					}
				}
				// pieChartView has no null check here; refreshChart assigns it before it calls
				// loadChart with chartType 1.
				pieChartView.setData(densities.toArray(new Double[] {}),
						names.toArray(new String[] {}),
						icons.toArray(new Integer[] {}));
			} else {
				Toast.makeText(this, adb.getLastError(), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}

	/*
	 * 构建显示的日期，供日期选择框使用
	 */
	private String[] buildDateLabels(int unit) {
		// Labels are filled from the last slot backwards, starting from today, so the last entry
		// is the current period and index 0 the oldest. For years, the four entries run from three
		// years ago up to this year.
		String[] date = null;
		Calendar calendar = Calendar.getInstance();

		switch (unit) {
		default:
			// 构建年份信息
			date = new String[4];
			SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy",
					Locale.ENGLISH);
			for (int i = date.length - 1; i >= 0; i--) {
				date[i] = yearFormat.format(calendar.getTime());
				calendar.add(Calendar.YEAR, -1);
			}
			break;
		case 1:
			// 构建月份信息
			date = new String[12];
			// In the "M月" and "ww周" patterns the Chinese character is not a pattern letter, so it
			// prints literally after the month or week number.
			SimpleDateFormat monthFormat = new SimpleDateFormat("M月",
					Locale.ENGLISH);
			for (int i = date.length - 1; i >= 0; i--) {
				date[i] = monthFormat.format(calendar.getTime());
				calendar.add(Calendar.MONTH, -1);
			}
			break;
		case 0:
			// 构建星期信息
			date = new String[52];
			SimpleDateFormat weekFormat = new SimpleDateFormat("ww周",
					Locale.ENGLISH);
			// Steps back one day before the first label is formatted, then moves back one week for
			// each of the 52 slots.
			calendar.add(Calendar.DAY_OF_MONTH, -1);
			for (int i = date.length - 1; i >= 0; i--) {
				date[i] = weekFormat.format(calendar.getTime());
				calendar.add(Calendar.WEEK_OF_YEAR, -1);
			}
			break;
		}
		return date;
	}

	/**
	 * 重置日期选择控件
	 * 
	 * @param unit
	 *            年、月、周
	 */
	void resetDateSelection(int unit) {
		// Selects the last label, which is the current period. dateIndex is not changed here, so
		// buildRangeCalendar keeps its old value until dateIndex is updated.
		String[] dateLabels = buildDateLabels(unit);

		dateAdapter.setItems(dateLabels);
		dateGallery.setSelection(dateLabels.length - 1);
	}

	/**
	 * 构建日期计算辅助工具Calendar
	 */
	private Calendar buildRangeCalendar() {
		// Moves back from today by the gap between dateIndex and the unit's last index. For
		// example, the month unit with dateIndex 9 gives 11 - 9 = 2, which is two months ago, the
		// same period buildDateLabels puts at index 9. A gap of zero or less leaves the result at
		// today.
		Calendar range = Calendar.getInstance();
		int diff = 0;

		switch (dateUnit) {
		default:
			diff = 3 - dateIndex;
			if (diff > 0) {
				range.add(Calendar.YEAR, -diff);
			}
			break;
		case 1:
			diff = 11 - dateIndex;
			if (diff > 0) {
				range.add(Calendar.MONTH, -diff);
			}
			break;
		case 0:
			diff = 51 - dateIndex;
			if (diff > 0) {
				range.add(Calendar.WEEK_OF_YEAR, -diff);
			}
			break;
		}
		return range;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key finishes this screen with the push-down animation pair.
			finish();
			overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Pie-chart bitmaps are released before super.onDestroy; the line chart has no matching
		// call here.
		if (pieChartView != null) {
			pieChartView.recycleBitmaps(true);
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		com.analytics.agent.StatAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.analytics.agent.StatAgent.onPause(this);
	}
}
