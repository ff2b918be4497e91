/*
 * Closes the account screen on click and swaps the exit transition for the push-right animation,
 * called right after finish so that it applies.
 */
package com.calsania.ui;

import android.view.View;

class AccountBackClickListener implements View.OnClickListener {
	final AccountActivity activity;

	AccountBackClickListener(AccountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.finish();
		this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
