/*
 * Handles the sync screen's auto-save switch by writing the inverted switch state to the shared
 * UserConfig and then updating the layout and view passed to the constructor. Both references are
 * held for the life of the listener, so every later change toggles the same two views. Nothing
 * else is read or changed.
 */
package com.calsania.ui;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.calsania.account.UserConfig;

class CloudSyncVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	final CloudSynchronizationActivity activity;
	private final View view;
	private final LinearLayout layout;
	/**
	 * Session settings; this listener only writes its auto-save flag.
	 */
	private final UserConfig userInfo;

	CloudSyncVisibilityListener(final CloudSynchronizationActivity activity,
			final UserConfig userInfo, final LinearLayout layout,
			final View view) {
		this.activity = activity;
		this.userInfo = userInfo;
		this.layout = layout;
		this.view = view;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stored inverted: a checked switch clears the auto-save flag. Unchecked shows both views.
		// Checked hides them but keeps their space.
		userInfo.setAutoSave(!isChecked);
		if (!isChecked) {
			layout.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.INVISIBLE);
			view.setVisibility(View.INVISIBLE);
		}
	}
}
