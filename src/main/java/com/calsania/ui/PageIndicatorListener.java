/*
 * Keeps the welcome pager's dot indicator in step with the selected page. The two scroll callbacks
 * are ignored.
 */
package com.calsania.ui;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

class PageIndicatorListener implements ViewPager.OnPageChangeListener{
	final WelcomeActivity activity;
	private final ImageView dotView;
	PageIndicatorListener(WelcomeActivity activity,ImageView view){
		this.activity = activity;
		dotView = view;
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	@Override
	public void onPageSelected(int position) {
		// Pages 0 to 3 each set their own dot image. Any other position leaves the current image
		// as it is.
		switch (position) {
		case 0:
			dotView.setImageResource(R.drawable.start_dot_1);
			break;
		case 1:
			dotView.setImageResource(R.drawable.start_dot_2);
			break;
		case 2:
			dotView.setImageResource(R.drawable.start_dot_3);
			break;
		case 3:
			dotView.setImageResource(R.drawable.start_dot_4);
			break;
		}
	}
}
