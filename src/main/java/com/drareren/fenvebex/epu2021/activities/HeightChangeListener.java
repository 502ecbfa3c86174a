/*
 * Layout listener for the home scroll view that resizes the grid rows when the view's height
 * changes, using the row count fixed when the listener was registered.
 */
package com.drareren.fenvebex.epu2021.activities;

import android.view.View;

final class HeightChangeListener implements View.OnLayoutChangeListener {
    final MainActivity activity;
    final int rowCount;

    HeightChangeListener(MainActivity activity,
                         int rowCount) {
        this.activity = activity;
        this.rowCount = rowCount;
    }

    @Override
    public final void onLayoutChange(final View view, final int left, final int top, final int right,
                                     final int bottom, final int oldLeft, final int oldTop, final int oldRight,
                                     final int oldBottom) {

        // The check against the stored height means layout passes that keep the same height do
        // nothing. The new height is stored only after the rows have been updated.
        if (MainActivity.getHomeHeight(activity) != view.getHeight()) {
            MainActivity.updateRowHeight(activity, rowCount, view.getHeight());
            MainActivity.setHomeHeight(activity, view.getHeight());
        }
    }
}
