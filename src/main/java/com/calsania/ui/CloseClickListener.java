/*
 * Closes the statistics screen on click and plays the push-down animations for the exit.
 */
package com.calsania.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener{
	final StatisticsActivity activity;
	CloseClickListener(StatisticsActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}
}
