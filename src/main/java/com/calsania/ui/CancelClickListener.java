/*
 * Closes the new-type settings screen without saving anything when the cancel button is clicked.
 */
package com.calsania.ui;

import android.view.View;

// cancel按钮的监听类
class CancelClickListener implements View.OnClickListener {
	
	final NewTypeSettingActivity activity;
	
	CancelClickListener(NewTypeSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
