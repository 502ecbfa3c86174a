/*
 * Pinch gestures resize the hour rows of a CalendarView. Between begin and end the zooming flag is
 * raised, which makes CalendarGestureListener ignore scrolls and flings, and the touch-down flag
 * is cleared.
 */
package com.drareren.fenvebex.epu2021.ui.widgets;

import android.view.ScaleGestureDetector;

import kotlin.jvm.internal.Intrinsics;

public final class CalendarScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    final CalendarView calendarView;

    CalendarScaleListener(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "detector");
        // Each step multiplies the current hour height by the step's factor and rounds, so 50 ×
        // 1.1 gives 55.
        CalendarView.setHourHeight(this.calendarView, Math.round(((float) CalendarView.getHourHeight(this.calendarView)) * detector.getScaleFactor()));
        this.calendarView.invalidate();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "detector");
        CalendarView.setZooming(this.calendarView, true);
        CalendarView.setTouchDown(this.calendarView, false);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "detector");
        CalendarView.setZooming(this.calendarView, false);
    }
}
