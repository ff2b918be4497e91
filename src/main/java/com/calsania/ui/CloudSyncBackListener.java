/*
 * Closes the cloud synchronization screen on click and plays a slide-right exit, which Android
 * requires right after finish.
 */
package com.calsania.ui;

import android.view.View;

class CloudSyncBackListener implements View.OnClickListener {
	final CloudSynchronizationActivity cloudSyncActivity;

	CloudSyncBackListener(CloudSynchronizationActivity cloudSyncActivity) {
		this.cloudSyncActivity = cloudSyncActivity;
	}

	@Override
	public void onClick(View v) {
		cloudSyncActivity.finish();
		cloudSyncActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
