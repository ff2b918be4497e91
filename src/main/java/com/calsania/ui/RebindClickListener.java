/*
 * Reopens the school selector on the bind screen when clicked.
 */
package com.calsania.ui;

import android.view.View;

class RebindClickListener implements View.OnClickListener{
	final BindActivity activity;
	RebindClickListener(BindActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.showSchoolSelector();
	}
}
