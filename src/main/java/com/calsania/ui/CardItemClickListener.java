/*
 * Opens the card web screen for the tapped school. The adapter's name, URL and short name go into
 * the extras, and the row position is used as the image index.
 */
package com.calsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class CardItemClickListener implements AdapterView.OnItemClickListener{
	final BindActivity activity;
	private final BindActivity.SchoolAdapter adapter;
	CardItemClickListener(BindActivity activity,BindActivity.SchoolAdapter adapter){
		this.activity = activity;
		this.adapter = adapter;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps outside 0 to count-1 start nothing.
		if (position >= 0 && position < adapter.getCount()) {
			Intent intent = new Intent(activity, CardWebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "校园卡绑定");
			bundle.putInt("img", position);
			bundle.putString("name", adapter.getName(position));
			bundle.putString("httpsLogin", adapter.getUrl(position));
			bundle.putString("httpsData", adapter.getShortName(position));
			intent.putExtras(bundle);
			// Request code 100 identifies this result when the web screen returns.
			activity.startActivityForResult(intent, 100);
		}
	}
}
