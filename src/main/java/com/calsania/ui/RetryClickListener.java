/*
 * On click, asks the bind screen to show its alipay binding view.
 */
package com.calsania.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener{
	final BindActivity activity;
	RetryClickListener(BindActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.showAlipayBind();
	}
}
