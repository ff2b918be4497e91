/*
 * Flips the statistics outflowOrIncome flag on each click, swaps the button image, and redraws the
 * chart.
 */
package com.calsania.ui;

import android.view.View;
import android.widget.ImageButton;

class ToggleIncomeClickListener implements View.OnClickListener{
	private final ImageButton toggleButton;
	final StatisticsActivity activity;
	ToggleIncomeClickListener(StatisticsActivity activity,ImageButton button){
		this.activity = activity;
		toggleButton = button;
	}
	@Override
	public void onClick(View v) {
		// True becomes false and shows btn_outflow, while false becomes true and shows btn_income.
		if (activity.outflowOrIncome) {
			activity.outflowOrIncome = false;
			toggleButton.setImageResource(R.drawable.btn_outflow);
			activity.refreshChart();
		} else {
			activity.outflowOrIncome = true;
			toggleButton.setImageResource(R.drawable.btn_income);
			activity.refreshChart();
		}
	}
}
