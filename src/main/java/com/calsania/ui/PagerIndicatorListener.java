/*
 * Swaps the page indicator image when the ViewPager settles on a page: c_c38 for page 0 and c_c39
 * for any other page. The two scroll callbacks do nothing.
 */
package com.calsania.ui;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

class PagerIndicatorListener implements ViewPager.OnPageChangeListener {
    final OutAccountActivity activity;
    private final ImageView indicator;

    PagerIndicatorListener(OutAccountActivity activity, ImageView indicator) {
        this.activity = activity;
        this.indicator = indicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    @Override
    public void onPageScrollStateChanged(int state) {}
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            indicator.setImageResource(R.drawable.c_c38);
        } else {
            indicator.setImageResource(R.drawable.c_c39);
        }
    }
}
