package com.calsania.ui;

import android.app.Activity;
import android.os.Bundle;

public class SystemMessageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message);
	}

	/**
	 * b on resume and a on pause are called as a pair, as in every screen here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		com.a.a.f.b(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.a.a.f.a(this);
	}
}
