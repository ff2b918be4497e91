/*
 * Saves the shared type store first. It then returns RESULT_OK with the activity's own launch
 * intent as the result data and closes the screen.
 */
package com.calsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class FinishResultClickListener implements View.OnClickListener{
	final OutaccountTypeSettingActivity activity;
	FinishResultClickListener(OutaccountTypeSettingActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		OutaccountTypeSettingActivity.typeStore.save(activity);
		Intent data = activity.getIntent();
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
