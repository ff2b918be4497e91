package com.calsania.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.calsania.ui.widget.WrapContentHeightViewPager;

import java.util.List;

// ViewPager的页面适配器
class ViewPagerAdapter extends PagerAdapter {
	
	final OutAccountActivity activity;
	
	private final List pages;

	ViewPagerAdapter(OutAccountActivity activity, List pages) {
		this.activity = activity;
		this.pages = pages;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself, so an identity check matches a page to its
		// key.
		return arg0 == arg1;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	/**
	 * The container is cast to WrapContentHeightViewPager, so this adapter works only with that
	 * pager.
	 */
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((WrapContentHeightViewPager) arg0).removeView((View) pages.get(arg1));
	}

	@Override
	public Object instantiateItem(View arg0, int arg1) {
		((WrapContentHeightViewPager) arg0).addView((View) pages.get(arg1));
		return pages.get(arg1);
	}
}
