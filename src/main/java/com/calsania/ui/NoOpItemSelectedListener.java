/*
 * Spinner selection listener whose two callbacks both do nothing, so choosing or clearing an item
 * has no effect.
 */
package com.calsania.ui;

import android.view.View;
import android.widget.AdapterView;

class NoOpItemSelectedListener implements AdapterView.OnItemSelectedListener{
	final BindActivity activity;
	NoOpItemSelectedListener(BindActivity activity){
		this.activity = activity;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
