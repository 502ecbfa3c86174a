/*
 * Abstract ViewPager page listener with empty scroll and selection callbacks, so a subclass only
 * has to implement onPageScrollStateChanged.
 */
package com.drareren.fenvebex.epu2021.activities;

import androidx.viewpager.widget.ViewPager;

public abstract class EmptyPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {}
}
