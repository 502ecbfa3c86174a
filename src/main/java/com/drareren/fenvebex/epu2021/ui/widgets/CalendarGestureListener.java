/*
 * Turns touch gestures on a CalendarView into changes of its scroll origin, its scroller and its
 * listener calls. onScroll locks each gesture to LEFT, RIGHT or VERTICAL from its first movement
 * and moves the shared origin. onFling reuses that locked direction to start the view's scroller,
 * with vertical bounds taken from the hour grid. Taps and long presses hit-test the event
 * rectangles first and otherwise fall back to the time under the finger in the grid area. The
 * zooming flag set by CalendarScaleListener makes scroll and fling do nothing while a pinch is
 * active.
 */
package com.drareren.fenvebex.epu2021.ui.widgets;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;

import androidx.core.view.ViewCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public final class CalendarGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Shared view whose origin, scroller, direction state and listeners every callback reads and
     * writes through CalendarView's static accessors.
     */
    final CalendarView calendarView;

    CalendarGestureListener(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    /**
     * Marks the touch as down at the start of each gesture and returns true so the down is
     * reported as handled; CalendarScaleListener clears the same flag when a pinch begins.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        CalendarView.setTouchDown(this.calendarView, true);
        return true;
    }

    /**
     * A disabled horizontal fling drops LEFT and RIGHT flings, and a disabled vertical fling drops
     * VERTICAL ones; a dropped fling still returns true, so it counts as consumed without moving
     * anything.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Intrinsics.checkNotNullParameter(e1, "e1");
        Intrinsics.checkNotNullParameter(e2, "e2");
        // These checks read the scroll direction of this gesture, which becomes the fling
        // direction below.
        if (CalendarView.isZooming(this.calendarView)) {
            return true;
        }
        if (CalendarView.getCurrentScrollDirection(this.calendarView) == CalendarView.ScrollDirection.LEFT && !CalendarView.isHorizontalFlingEnabled(this.calendarView)) {
            return true;
        }
        if (CalendarView.getCurrentScrollDirection(this.calendarView) == CalendarView.ScrollDirection.RIGHT && !CalendarView.isHorizontalFlingEnabled(this.calendarView)) {
            return true;
        }
        if (CalendarView.getCurrentScrollDirection(this.calendarView) == CalendarView.ScrollDirection.VERTICAL && !CalendarView.isVerticalFlingEnabled(this.calendarView)) {
            return true;
        }
        // Stops any animation still running so that the new fling replaces it and starts from the
        // current origin.
        CalendarView.getScroller(this.calendarView).forceFinished(true);
        CalendarView.setCurrentFlingDirection(this.calendarView, CalendarView.getCurrentScrollDirection(this.calendarView));
        // In fixed mode the velocity on the other axis is passed as zero, so the fling moves along
        // one axis only.
        if (this.calendarView.getFixedScrolling()) {
            switch (CalendarView.getCurrentFlingDirection(this.calendarView)) {
                case LEFT:
                case RIGHT:
                    // Velocity is multiplied by the scrolling speed and truncated to int. X is
                    // unbounded, and y runs from minus (content height minus view height) up to 0.
                    // Example: hour height 50 times 24 hours is 1200; adding header 40, padding
                    // 2×10, margin 5 and half of a 20 px time text gives 1275; in an 800 px tall
                    // view y stays within -475 to 0.
                    CalendarView.getScroller(this.calendarView).fling((int) CalendarView.getCurrentOrigin(this.calendarView).x, (int) CalendarView.getCurrentOrigin(this.calendarView).y, (int) (velocityX * ((float) CalendarView.getScrollingSpeed(this.calendarView))), 0, Integer.MIN_VALUE, Integer.MAX_VALUE, -((CalendarView.getHourHeight(this.calendarView) * CalendarView.getHourCount(this.calendarView)) + CalendarView.getHeaderHeight(this.calendarView) + (CalendarView.getHeaderRowPadding(this.calendarView) * 2) + CalendarView.getHeaderMarginBottom(this.calendarView) + (CalendarView.getTimeTextHeight(this.calendarView) / 2)) + this.calendarView.getHeight(), 0);
                    break;
                case VERTICAL:
                    CalendarView.getScroller(this.calendarView).fling((int) CalendarView.getCurrentOrigin(this.calendarView).x, (int) CalendarView.getCurrentOrigin(this.calendarView).y, 0, (int) (velocityY * ((float) CalendarView.getScrollingSpeed(this.calendarView))), Integer.MIN_VALUE, Integer.MAX_VALUE, -((CalendarView.getHourHeight(this.calendarView) * CalendarView.getHourCount(this.calendarView)) + CalendarView.getHeaderHeight(this.calendarView) + (CalendarView.getHeaderRowPadding(this.calendarView) * 2) + CalendarView.getHeaderMarginBottom(this.calendarView) + (CalendarView.getTimeTextHeight(this.calendarView) / 2)) + this.calendarView.getHeight(), 0);
                    break;
                // If no direction has been set yet, there is no fling, but the view is still
                // asked to redraw.
                default:
                    ViewCompat.postInvalidateOnAnimation(this.calendarView);
                    return true;
            }
        } else {
            // Free mode flings both axes at once, using the same bounds as the fixed cases.
            CalendarView.getScroller(this.calendarView).fling((int) CalendarView.getCurrentOrigin(this.calendarView).x, (int) CalendarView.getCurrentOrigin(this.calendarView).y, (int) (velocityX * ((float) CalendarView.getScrollingSpeed(this.calendarView))), (int) (velocityY * ((float) CalendarView.getScrollingSpeed(this.calendarView))), Integer.MIN_VALUE, Integer.MAX_VALUE, -((CalendarView.getHourHeight(this.calendarView) * CalendarView.getHourCount(this.calendarView)) + CalendarView.getHeaderHeight(this.calendarView) + (CalendarView.getHeaderRowPadding(this.calendarView) * 2) + CalendarView.getHeaderMarginBottom(this.calendarView) + (CalendarView.getTimeTextHeight(this.calendarView) / 2)) + this.calendarView.getHeight(), 0);
        }
        // Requests a redraw on the next animation frame after the fling has started.
        ViewCompat.postInvalidateOnAnimation(this.calendarView);
        return true;
    }

    /**
     * Looks for an event under the finger first. On a hit it calls the event listener, gives
     * haptic feedback and stops, so the empty-area listener never fires for that press.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        super.onLongPress(e);
        if (!CalendarView.getEventItems(this.calendarView).isEmpty()) {
            // Searches a reversed copy, so that where rectangles overlap the item nearer the end
            // of the list wins; the view's own list keeps its order.
            List list = new ArrayList(CalendarView.getEventItems(this.calendarView));
            Collections.reverse(list);
            for (CalendarView.EventItem eventItem : (List<CalendarView.EventItem>) list) {
                // Items without a rectangle are skipped. The bounds tests are strict, so a press
                // exactly on an edge misses the item.
                if (eventItem.getRect() != null) {
                    float x = e.getX();
                    RectF rect = eventItem.getRect();
                    Intrinsics.checkNotNull(rect);
                    if (x > rect.left) {
                        float x2 = e.getX();
                        RectF rect2 = eventItem.getRect();
                        Intrinsics.checkNotNull(rect2);
                        if (x2 < rect2.right) {
                            float y = e.getY();
                            RectF rect3 = eventItem.getRect();
                            Intrinsics.checkNotNull(rect3);
                            if (y > rect3.top) {
                                float y2 = e.getY();
                                RectF rect4 = eventItem.getRect();
                                Intrinsics.checkNotNull(rect4);
                                if (y2 < rect4.bottom) {
                                    Function1<CalendarView.CalendarEvent, Unit> eventLongPressListener = this.calendarView.getEventLongPressListener();
                                    if (eventLongPressListener != null) {
                                        eventLongPressListener.invoke(eventItem.getEvent());
                                    }
                                    // Haptic feedback happens even when no event listener is set.
                                    this.calendarView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only presses right of the time column and below the header area reach the grid. For
        // example, header 40 plus padding 2×10 plus margin 5 puts the cutoff at y 65, so a press
        // at y 60 does nothing.
        if (e.getX() > ((float) CalendarView.getHeaderColumnWidth(this.calendarView)) && e.getY() > ((float) (CalendarView.getHeaderHeight(this.calendarView) + (CalendarView.getHeaderRowPadding(this.calendarView) * 2) + CalendarView.getHeaderMarginBottom(this.calendarView)))) {
            Calendar calendar = CalendarView.getTimeFromPoint(this.calendarView, e.getX(), e.getY());
            // A null time gives neither feedback nor a listener call.
            if (calendar != null) {
                this.calendarView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                Function1<Calendar, Unit> emptyViewLongPressListener = this.calendarView.getEmptyViewLongPressListener();
                if (emptyViewLongPressListener != null) {
                    emptyViewLongPressListener.invoke(calendar);
                }
            }
        }
    }

    /**
     * Locks the gesture's direction and shifts the shared origin. GestureDetector gives the
     * distance as previous minus current position, so a finger moving left gives a positive
     * distanceX.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Intrinsics.checkNotNullParameter(e1, "e1");
        Intrinsics.checkNotNullParameter(e2, "e2");
        if (CalendarView.isZooming(this.calendarView)) {
            return true;
        }
        switch (CalendarView.getCurrentScrollDirection(this.calendarView)) {
            case NONE:
                // The first movement chooses the axis by the larger distance. distanceX 12 with
                // distanceY -5 picks LEFT, and distanceX 3 with distanceY 7 picks VERTICAL.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    if (distanceX > 0.0f) {
                        CalendarView.setCurrentScrollDirection(this.calendarView, CalendarView.ScrollDirection.LEFT);
                        break;
                    } else {
                        CalendarView.setCurrentScrollDirection(this.calendarView, CalendarView.ScrollDirection.RIGHT);
                        break;
                    }
                } else {
                    CalendarView.setCurrentScrollDirection(this.calendarView, CalendarView.ScrollDirection.VERTICAL);
                    break;
                }
            case LEFT:
                // a strong swipe the other way reverses the horizontal direction
                if (Math.abs(distanceX) > Math.abs(distanceY) && distanceX < ((float) (-CalendarView.getTouchSlop(this.calendarView)))) {
                    CalendarView.setCurrentScrollDirection(this.calendarView, CalendarView.ScrollDirection.RIGHT);
                }
                break;
            case RIGHT:
                // Mirrors the LEFT case. With a touch slop of 8, a distanceX of 10 switches RIGHT
                // to LEFT, while 6 keeps RIGHT.
                if (Math.abs(distanceX) > Math.abs(distanceY) && distanceX > ((float) CalendarView.getTouchSlop(this.calendarView))) {
                    CalendarView.setCurrentScrollDirection(this.calendarView, CalendarView.ScrollDirection.LEFT);
                }
                break;
            // VERTICAL stays locked for the rest of the gesture.
            default:
                break;
        }
        // Fixed mode moves only the locked axis, while free mode moves both axes.
        if (this.calendarView.getFixedScrolling()) {
            switch (CalendarView.getCurrentScrollDirection(this.calendarView)) {
                case LEFT:
                case RIGHT:
                    // Subtracting the distance makes the content follow the finger: distanceX 12
                    // at speed 1 lowers origin x by 12.
                    CalendarView.getCurrentOrigin(this.calendarView).x -= distanceX * ((float) CalendarView.getScrollingSpeed(this.calendarView));
                    break;
                case VERTICAL:
                    PointF origin = CalendarView.getCurrentOrigin(this.calendarView);
                    origin.y = origin.y - distanceY;
                    break;
                // A direction not handled above leaves the origin alone and skips the redraw.
                default:
                    return true;
            }
        } else {
            CalendarView.getCurrentOrigin(this.calendarView).x -= distanceX * ((float) CalendarView.getScrollingSpeed(this.calendarView));
            PointF origin = CalendarView.getCurrentOrigin(this.calendarView);
            origin.y = origin.y - (distanceY * ((float) CalendarView.getScrollingSpeed(this.calendarView)));
        }
        ViewCompat.postInvalidateOnAnimation(this.calendarView);
        return true;
    }

    /**
     * Uses the same reversed hit test and header cutoff as onLongPress, but plays a click sound
     * instead of haptic feedback and calls the click listeners. Every path returns the
     * superclass's result.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        if (!CalendarView.getEventItems(this.calendarView).isEmpty()) {
            List list = new ArrayList(CalendarView.getEventItems(this.calendarView));
            Collections.reverse(list);
            for (CalendarView.EventItem eventItem : (List<CalendarView.EventItem>) list) {
                if (eventItem.getRect() != null) {
                    float x = e.getX();
                    RectF rect = eventItem.getRect();
                    Intrinsics.checkNotNull(rect);
                    if (x > rect.left) {
                        float x2 = e.getX();
                        RectF rect2 = eventItem.getRect();
                        Intrinsics.checkNotNull(rect2);
                        if (x2 < rect2.right) {
                            float y = e.getY();
                            RectF rect3 = eventItem.getRect();
                            Intrinsics.checkNotNull(rect3);
                            if (y > rect3.top) {
                                float y2 = e.getY();
                                RectF rect4 = eventItem.getRect();
                                Intrinsics.checkNotNull(rect4);
                                if (y2 < rect4.bottom) {
                                    Function1<CalendarView.CalendarEvent, Unit> eventClickListener = this.calendarView.getEventClickListener();
                                    if (eventClickListener != null) {
                                        eventClickListener.invoke(eventItem.getEvent());
                                    }
                                    // The click sound plays whether or not an event click listener
                                    // is set, and returning here keeps the empty-area listener
                                    // from firing.
                                    this.calendarView.playSoundEffect(SoundEffectConstants.CLICK);
                                    return super.onSingleTapConfirmed(e);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (e.getX() > ((float) CalendarView.getHeaderColumnWidth(this.calendarView)) && e.getY() > ((float) (CalendarView.getHeaderHeight(this.calendarView) + (CalendarView.getHeaderRowPadding(this.calendarView) * 2) + CalendarView.getHeaderMarginBottom(this.calendarView)))) {
            Calendar calendar = CalendarView.getTimeFromPoint(this.calendarView, e.getX(), e.getY());
            if (calendar != null) {
                // Here the sound plays before the listener call, the reverse of the event branch's
                // order.
                this.calendarView.playSoundEffect(SoundEffectConstants.CLICK);
                Function1<Calendar, Unit> emptyViewClickListener = this.calendarView.getEmptyViewClickListener();
                if (emptyViewClickListener != null) {
                    emptyViewClickListener.invoke(calendar);
                }
            }
        }
        return super.onSingleTapConfirmed(e);
    }
}
