/*
 * Closes the guide screen. Depending on which guide page was shown, it first either starts voice
 * input on the home screen or reports RESULT_OK with the launching intent.
 */
package com.calsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class GuideExitListener implements View.OnClickListener {
	final GuideActivity activity;

	GuideExitListener(GuideActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Index 2 starts HomeActivity's voice input; any other index returns the launching
		// intent with RESULT_OK.
		switch (this.activity.guideIndex) {
		case 2:
			HomeActivity.activityInstance.startVoiceInput();
			break;
		default:
			Intent intent = this.activity.getIntent();
			this.activity.setResult(Activity.RESULT_OK, intent);
			break;
		}
		
		this.activity.finish();

		// This must come right after finish so the zoom animation replaces the default exit
		// transition.
		this.activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}
	
}
