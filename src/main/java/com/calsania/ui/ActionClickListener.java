/*
 * Starts a cloud upload when its view is clicked, handing the user activity to CloudSync in both
 * argument positions.
 */
package com.calsania.ui;

import android.view.View;

import com.calsania.account.CloudSync;

class ActionClickListener implements View.OnClickListener{
	final UserActivity activity ;
	ActionClickListener(UserActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		CloudSync.startUpload(activity, activity);
	}
}
