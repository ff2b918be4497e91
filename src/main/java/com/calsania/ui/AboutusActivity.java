/*
 * Shows the about screen with the version name from UpdateChecker and wires a back button. The
 * hardware back key finishes with a right-slide transition, and resume and pause are forwarded to
 * the statistics agent.
 */
package com.calsania.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calsania.account.UpdateChecker;

/**
 * 关于我们主界面
 * 
 * 
 */
public class AboutusActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_aboutus);

		TextView about = (TextView) findViewById(R.id.text_version);
		String versionText = UpdateChecker.getVersionName(this);
		about.setText("当前版本 " + versionText + "\n示例软件工作室");
		
		ImageButton backButton = (ImageButton) findViewById(R.id.button_back_home);
		backButton.setOnClickListener(new AboutusBackListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Called right after finish so this animation replaces the default closing transition.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each screen reports its own resume and pause, so the agent can pair the two calls per
		// activity.
		com.analytics.agent.StatAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.analytics.agent.StatAgent.onPause(this);
	}
}
