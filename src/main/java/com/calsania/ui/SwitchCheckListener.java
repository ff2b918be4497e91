/*
 * Records the sex switch in the user info, swaps the icon between two images, and marks the user
 * data as waiting to sync.
 */
package com.calsania.ui;

import android.widget.CompoundButton;
import android.widget.ImageView;

class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener{
	private final ImageView iconView;
	final UserActivity activity;
	SwitchCheckListener(UserActivity activity,ImageView view){
		this.activity = activity;
		iconView = view;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked stores true and shows b00_2, while unchecked stores false and shows b00_3.
		activity.userInfo.setSex(isChecked);
		if (isChecked) {
			iconView.setImageResource(R.drawable.b00_2);
		} else {
			iconView.setImageResource(R.drawable.b00_3);
		}
		activity.syncPending  = true;
	}
}
