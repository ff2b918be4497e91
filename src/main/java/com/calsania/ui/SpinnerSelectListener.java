/*
 * Moves the statistics view to the chosen date entry by updating the index and the adapter
 * highlight, then redrawing the chart.
 */
package com.calsania.ui;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectListener implements AdapterView.OnItemSelectedListener{
	final StatisticsActivity activity;
	SpinnerSelectListener(StatisticsActivity activity){
		this.activity = activity;
	}
	@SuppressWarnings("static-access")
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Selecting the entry that is already stored does nothing, so the chart is not redrawn
		// twice.
		if (activity.dateIndex != position) {
			activity.dateIndex = position;
			activity.dateAdapter.setSelectedPosition(position);
			activity.refreshChart();
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
