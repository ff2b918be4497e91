/*
 * Switches the statistics period from the radio group. It sets the date unit and the starting
 * index together, then redraws the chart.
 */
package com.calsania.ui;

import android.widget.RadioGroup;

class PeriodRadioListener implements RadioGroup.OnCheckedChangeListener{
	final StatisticsActivity activity;
	PeriodRadioListener(StatisticsActivity activity){
		this.activity = activity;
	}
	@SuppressWarnings("static-access")
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getCheckedRadioButtonId()) {
		// Month uses unit 1 and index 11, year uses unit 2 and index 3, and any other button uses
		// unit 0 and index 51.
		case R.id.radio_month:
			activity.dateUnit = 1;
			activity.dateIndex = 11;
			activity.dateAdapter.setSelectedPosition(11);
			// The index and the adapter selection are set before resetDateSelection and
			// refreshChart run with the new unit.
			activity.resetDateSelection(activity.dateUnit);
			activity.refreshChart();
			break;
		case R.id.radio_year:
			activity.dateUnit = 2;
			activity.dateIndex = 3;
			activity.dateAdapter.setSelectedPosition(3);
			activity.resetDateSelection(activity.dateUnit);
			activity.refreshChart();
			break;
		default:
			activity.dateUnit = 0;
			activity.dateIndex = 51;
			activity.dateAdapter.setSelectedPosition(51);
			activity.resetDateSelection(activity.dateUnit);
			activity.refreshChart();
			break;
		}
	}
}
