/*
 * Pages through a fixed list of prebuilt views in the welcome pager. Each page is added to the
 * pager when it is needed and removed when it is destroyed, and the view itself serves as the page
 * key.
 */
package com.calsania.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

class GuidePagerAdapter extends PagerAdapter{
	private final List pages;
	final WelcomeActivity activity;
	GuidePagerAdapter(WelcomeActivity activity,List list) {
		this.activity = activity;
		this.pages = list;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@Override
	public int getCount() {
		return pages.size();
	}
	@Override
	public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) pages.get(position));
	}
	@Override
	public Object instantiateItem(View view, int position) {
		((ViewPager) view).addView((View) pages.get(position));
		// Returning the view as the key is what lets isViewFromObject match pages by identity.
		return pages.get(position);
	}
}
