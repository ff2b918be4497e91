/*
 * Handles a click by doing nothing, so the view's click has no effect.
 */
package com.calsania.ui;

import android.view.View;

class NoOpClickListener implements View.OnClickListener{
	final BindActivity activity;
	NoOpClickListener(BindActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {}
}
