/*
 * Closes the budget screen on click, first saving the shared HomeActivity.appSettings so changes
 * made there persist, then sliding the screen away upward.
 */
package com.calsania.ui;

import android.view.View;

import com.calsania.account.AppSettings;

class BudgetBackListener implements View.OnClickListener {
	final BudgetActivity budgetActivity;

	BudgetBackListener(BudgetActivity budgetActivity) {
		this.budgetActivity = budgetActivity;
	}

	@Override
	public void onClick(View v) {
		AppSettings.save(budgetActivity, HomeActivity.appSettings);
		budgetActivity.finish();
		budgetActivity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}
}
