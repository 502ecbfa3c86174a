/*
 * Limits paging swipes to the outer edges of the pager's children.
 */
package com.drareren.fenvebex.epu2021.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CalendarViewPager extends ViewPager {

    public CalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Reporting the middle 60% as scrollable stops paging there; at width 1000, only x ≤ 200
        // or ≥ 800 pages.
        return x > (v.getWidth() * 0.2F) && x < (v.getWidth() * 0.8F);
    }
}
