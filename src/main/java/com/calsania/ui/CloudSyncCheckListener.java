package com.calsania.ui;

import android.widget.CompoundButton;

import com.calsania.account.UserConfig;

class CloudSyncCheckListener implements CompoundButton.OnCheckedChangeListener {
	final CloudSynchronizationActivity activity;
	private final UserConfig userInfo;

	CloudSyncCheckListener(final CloudSynchronizationActivity activity,
			final UserConfig userInfo) {
		this.activity = activity;
		this.userInfo = userInfo;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stored inverted: the Wi-Fi auto-save flag is set to the opposite of the switch state.
		userInfo.setWifiAutoSave(!isChecked);
	}
}
