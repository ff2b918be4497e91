package com.calsania.ui;

import com.calsania.ui.widget.LineChartView;

class ChartScrollListener implements LineChartView.OnPointSelectedListener{
	final StatisticsActivity activity;
	ChartScrollListener(StatisticsActivity activity){
		this.activity = activity;
	}
	@Override
	public void onPointSelected(int position) {
		// The selection is ignored while the list or adapter is null. A -1 from findPosition
		// means no row matches, and nothing scrolls.
		if (activity.dayBookList != null && activity.dayBookAdapter != null) {
			position = activity.dayBookAdapter.findPosition(position);
			if (position != -1) {
				activity.dayBookList.smoothScrollToPositionFromTop(position, 1);
			}
		}
	}
}
