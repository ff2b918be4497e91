/*
 * Closes the about-us screen when its back control is clicked, then slides it away with the
 * push-right animation pair.
 */
package com.calsania.ui;

import android.view.View;

class AboutusBackListener implements View.OnClickListener {
	final AboutusActivity activity;

	AboutusBackListener(final AboutusActivity aboutusActivity) {
		this.activity = aboutusActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}
}
