/*
 * Sets the statistics chart type to 0 for the line radio or to 1 for any other choice, then
 * redraws the chart.
 */
package com.calsania.ui;

import android.widget.RadioGroup;

class ChartTypeRadioListener implements RadioGroup.OnCheckedChangeListener{
	final StatisticsActivity activity;
	ChartTypeRadioListener(StatisticsActivity activity){
		this.activity = activity;
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getCheckedRadioButtonId()) {
		case R.id.radio_line:
			activity.chartType = 0;
			activity.refreshChart();
			break;
		default:
			activity.chartType = 1;
			activity.refreshChart();
			break;
		}
	}
}
