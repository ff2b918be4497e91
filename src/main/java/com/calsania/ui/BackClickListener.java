/*
 * Closes the bind screen on click and plays the push-right animations for the exit, which is why
 * the transition call comes right after finish.
 */
package com.calsania.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener{
	final BindActivity activity;
	BackClickListener(BindActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
