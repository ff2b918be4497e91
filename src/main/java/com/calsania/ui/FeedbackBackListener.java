/*
 * Closes the feedback screen when its back control is clicked, then slides it away with the
 * push-right animation pair.
 */
package com.calsania.ui;

import android.view.View;

class FeedbackBackListener implements View.OnClickListener {
	final FeedbackActivity activity;

	FeedbackBackListener(final FeedbackActivity feedbackActivity) {
		this.activity = feedbackActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}
}
