package com.calsania.ui;

import android.widget.CompoundButton;

class BudgetToggleListener implements CompoundButton.OnCheckedChangeListener{
	final BudgetActivity activity;
	BudgetToggleListener(BudgetActivity activity){
		this.activity = activity;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Period mode gets the inverted check state, then the budget period and the home "+"
		// image are updated.
		HomeActivity.appSettings.setPeriodMode(!isChecked);
		activity.updateBudgetPeriod();
		HomeActivity.activityInstance.setSlipState(0);
	}
}
