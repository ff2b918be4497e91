/*
 * Starts a cloud upload on each click of the sync screen's backup control, passing the activity
 * and a null second argument.
 */
package com.calsania.ui;

import android.view.View;

import com.calsania.account.CloudSync;

class CloudSyncBackupListener implements View.OnClickListener {
	final CloudSynchronizationActivity activity;

	CloudSyncBackupListener(final CloudSynchronizationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CloudSync.startUpload(activity, null);
	}
}
