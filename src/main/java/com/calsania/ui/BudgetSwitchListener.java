package com.calsania.ui;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

class BudgetSwitchListener implements CompoundButton.OnCheckedChangeListener{
	private final LinearLayout layout;
	final BudgetActivity activity;
	BudgetSwitchListener(BudgetActivity activity,LinearLayout layout){
		this.activity = activity;
		this.layout = layout;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The settings get the inverted flag. Unchecked shows the layout, while checked hides it
		// with its space kept. Either way the home "+" image is refreshed (slip state 0).
		HomeActivity.appSettings.setEnabled(!isChecked);
		activity.updateBudgetPeriod();
		if (!isChecked) {
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.INVISIBLE);
		}
		HomeActivity.activityInstance.setSlipState(0);
	}
}
