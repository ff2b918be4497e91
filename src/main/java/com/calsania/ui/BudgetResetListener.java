/*
 * Stores auto-renew as the inverse of the switch state. While the guide flag is still set, it
 * clears the flag and shows a one-off hint, so the hint appears only once.
 */
package com.calsania.ui;

import android.widget.CompoundButton;

class BudgetResetListener implements CompoundButton.OnCheckedChangeListener{
	final BudgetActivity activity;
	BudgetResetListener(BudgetActivity activity){
		this.activity = activity;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		HomeActivity.appSettings.setAutoRenew(!isChecked);
		if (HomeActivity.guideSettings.shouldShowRenewHint()) {
			HomeActivity.guideSettings.setShowRenewHint(false);
			HomeActivity.showAlert(activity,"提示", "关闭该功能后，在下"
					+ "一周期预算将无法自动延续。", "知道了", "");
		}
	}
}
