/*
 * Supplies a fixed list of prebuilt page views to a pager. Each page's key object is the view
 * itself, added to the container when it is instantiated and removed when it is destroyed.
 */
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
	public boolean isViewFromObject(View view, Object object) {
		// Pages serve as their own keys, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((WrapContentHeightViewPager) container).removeView((View) pages.get(position));
	}

	/**
	 * The container is cast to WrapContentHeightViewPager, so this adapter works only inside that
	 * pager type.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((WrapContentHeightViewPager) container).addView((View) pages.get(position));
		return pages.get(position);
	}
}
