/*
 * Runs the first-start walkthrough: four inflated pages in a ViewPager, an indicator ImageView
 * handed to the page-change listener, and a finish button on the last page. Leaving with the back
 * key still opens GuideActivity. It is started through HomeActivity's instance with request code
 * 10000, so the result goes to the home screen, and this screen finishes at once.
 */
package com.calsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);

		// 获取ViewPager和ImageView引用
		ViewPager pager = (ViewPager) findViewById(R.id.welcomePager);
		ImageView imageView = (ImageView) findViewById(R.id.welcomeImageView);

		// 从welcomeN.xml装入4个View，并添加到views列表中
		LayoutInflater inflater = getLayoutInflater();
		View view1 = inflater.inflate(R.layout.welcome1, null);
		View view2 = inflater.inflate(R.layout.welcome2, null);
		View view3 = inflater.inflate(R.layout.welcome3, null);
		View view4 = inflater.inflate(R.layout.welcome4, null);

		// The finish button exists only in the fourth page's layout, so it is looked up on view4
		// and not on the activity.
		final ImageButton finishButton = (ImageButton) view4
				.findViewById(R.id.btn_finish_welcome);
		finishButton.setOnClickListener(new GuideClickListener(this));

		// List order is the page order in the pager.
		List<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);

		// 设置页面适配器及页面切换监听
		pager.setAdapter(new GuidePagerAdapter(this, views));
		pager.setOnPageChangeListener(new PageIndicatorListener(this, imageView));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(getApplicationContext(),
					GuideActivity.class);
			Bundle bundle = new Bundle();
			// Guide value 0 and request 10000 differ from the statistics screen's 1 and 10001.
			bundle.putInt("guide", 0);
			intent.putExtras(bundle);

			HomeActivity.activityInstance.startActivityForResult(intent, 10000);
			finish();
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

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
