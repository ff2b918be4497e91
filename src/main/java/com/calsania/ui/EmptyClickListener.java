/*
 * Handles a click by doing nothing, so the click ends here without any action.
 */
package com.calsania.ui;

import android.view.View;

class EmptyClickListener implements View.OnClickListener{
	final BindActivity activity;
	EmptyClickListener(BindActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {}
}
