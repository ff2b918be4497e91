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
	 * StatAgent.onResume and StatAgent.onPause are called as a pair, as in every screen here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		com.analytics.agent.StatAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.analytics.agent.StatAgent.onPause(this);
	}
}
