package com.calsania.ui;

import android.view.View;

/**
 * Handles clicks with no action, so tapping the view changes nothing.
 */
class NoOpClickListener implements View.OnClickListener{
	final BindActivity activity;
	NoOpClickListener(BindActivity obj){
		this.activity = obj;
	}
	@Override
	public void onClick(View v) {}
}
