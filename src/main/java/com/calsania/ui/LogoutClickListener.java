/*
 * On click, pushes pending user changes and refreshes the home header with false. It then closes
 * the user screen with the push-right animations.
 */
package com.calsania.ui;

import android.view.View;

class LogoutClickListener implements View.OnClickListener{
	final UserActivity activity;
	LogoutClickListener(UserActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.pushUserChanges();
		HomeActivity.activityInstance.refreshUserHeader(false);
		activity.finish();
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
