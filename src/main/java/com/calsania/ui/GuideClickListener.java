/*
 * Leaves the welcome screen for the guide screen, which is opened with guide set to 0.
 */
package com.calsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class GuideClickListener implements View.OnClickListener{
	final WelcomeActivity activity;
	GuideClickListener(WelcomeActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.getApplicationContext(), GuideActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("guide", 0);
		intent.putExtras(bundle);
		// Started from the home activity so that the result with request code 10000 reaches it,
		// because the welcome activity finishes right after.
		HomeActivity.activityInstance.startActivityForResult(intent, 10000);
		activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		activity.finish();
	}
}
