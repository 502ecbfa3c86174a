/*
 * Lays out and paints one day's events on a grid that is shifted by currentOrigin, a pixel offset
 * that drag, fling and zoom change. Drag, fling and zoom reach the view through
 * CalendarGestureListener and CalendarScaleListener, which use the static accessors at the end of
 * the class. Each onDraw first measures the hour column, then clamps the origin, then paints the
 * grid, boxes, hour labels and room names in that order. drawEvents records each event's box in
 * eventItems as it paints, so taps are matched against the boxes of the last frame. computeScroll
 * copies the OverScroller's position into the origin while a fling or animated page change runs.
 */
package com.drareren.fenvebex.epu2021.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.model.ArticleSource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One day of the programme as a grid: the headers (rooms) as columns, the hours of the time range
 * as rows, and each event as a box in its room's column from its start to its end. At most three
 * columns show at once; the others are reached by dragging. Pinch zoom changes the hour height
 * (CalendarScaleListener), drag and fling move the grid (CalendarGestureListener), and a tap on a
 * box calls the event click listener.
 */
public class CalendarView extends View {

    /**
     * Lets the listeners lock a drag to one axis. onTouchEvent sets the scroll direction back to
     * NONE at the end of a touch, and computeScroll clears the fling direction when the scroller
     * stops.
     */
    public enum ScrollDirection {
        NONE, LEFT, RIGHT, VERTICAL
    }

    public interface TimeFormatter {
        String formatHour(int hour);
    }

    /**
     * An immutable event. Its column is found by matching the source's name against headers, and
     * only the hour and minute of start and end set the box's height, so an event from another
     * date still lands at its clock time.
     */
    public static final class CalendarEvent {
        private final String title;
        private final LocalDateTime start;
        private final LocalDateTime end;
        private final String time;
        private final String description;
        private final ArticleSource source;
        private final int backgroundColor;
        private final int textColor;
        private final Object data;

        public CalendarEvent(String title, LocalDateTime start, LocalDateTime end, String time, String description,
                             ArticleSource source, int backgroundColor, int textColor, Object data) {
            this.title = title;
            this.start = start;
            this.end = end;
            this.time = time;
            this.description = description;
            this.source = source;
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
            this.data = data;
        }

        public String getTitle() {
            return title;
        }

        public LocalDateTime getStart() {
            return start;
        }

        public LocalDateTime getEnd() {
            return end;
        }

        public String getTime() {
            return time;
        }

        public String getDescription() {
            return description;
        }

        public ArticleSource getSource() {
            return source;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getTextColor() {
            return textColor;
        }

        public Object getData() {
            return data;
        }
    }

    /**
     * An event with the box it was last drawn in; the box is null while the event is out of sight.
     */
    public static final class EventItem {
        private final CalendarEvent event;
        private final RectF rect;

        public EventItem(CalendarEvent event, RectF rect) {
            this.event = event;
            this.rect = rect;
        }

        public CalendarEvent getEvent() {
            return event;
        }

        public RectF getRect() {
            return rect;
        }
    }

    /**
     * With 5 rooms, 3 columns share the width and the other 2 are reached by dragging left.
     */
    private static final int COLUMNS_PER_PAGE = 3;

    /**
     * setEvents and setHeaders store the caller's lists as given, so later changes to a list show
     * only after some other call invalidates the view.
     */
    private List<CalendarEvent> events = new ArrayList<>();
    private List<String> headers = new ArrayList<>();
    /**
     * Emptied and refilled in event order on every drawEvents call, and read through getEventItems
     * when a tap is matched to a box.
     */
    private final List<EventItem> eventItems = new ArrayList<>();

    /**
     * By default the grid shows all 24 rows, from hour 0 to hour 23.
     */
    private int startHour = 0;
    private int hourCount = 24;
    /**
     * Pixels per hour. It starts at 60dp and is changed by setHourHeight while zooming.
     */
    private int hourHeight;
    private final int headerRowPadding;
    private final int headerMarginBottom;
    private final int headerHeight;
    private final int timeTextHeight;
    /**
     * Recomputed at the start of every onDraw and 0 before the first one, so columnWidth and
     * timeFromPoint rely on a prior draw.
     */
    private int headerColumnWidth;
    private final int eventMargin;
    private final int scrollingSpeed = 1;
    private final int touchSlop;

    private final boolean fixedScrolling = true;
    private final boolean horizontalFlingEnabled = true;
    private final boolean verticalFlingEnabled = true;
    private boolean touchDown;
    private boolean zooming;
    private ScrollDirection currentScrollDirection = ScrollDirection.NONE;
    private ScrollDirection currentFlingDirection = ScrollDirection.NONE;
    /**
     * Pixel offset of the grid: negative x moves later columns into view, and negative y moves
     * later hours up. onDraw keeps both values between their limits and 0.
     */
    private final PointF currentOrigin = new PointF(0f, 0f);
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final TimeFormatter timeFormatter = new DefaultTimeFormatter(this);

    private int todayBackgroundColor;
    private final int eventTextColor = Color.WHITE;
    private final TextPaint headerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint eventTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint headerColumnPaint = new Paint();
    private final Paint headerRowPaint = new Paint();
    private final Paint linePaint = new Paint();
    private final Paint todayPaint = new Paint();
    private final Paint eventPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Function1<CalendarEvent, Unit> eventClickListener;
    private Function1<CalendarEvent, Unit> eventLongPressListener;
    private Function1<Calendar, Unit> emptyViewClickListener;
    private Function1<Calendar, Unit> emptyViewLongPressListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // On a screen of density 2.75, dp(60) gives 165 pixels per hour.
        hourHeight = dp(60);
        headerRowPadding = dp(8);
        headerMarginBottom = dp(2);
        eventMargin = dp(2);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        headerTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        headerTextPaint.setColor(Color.WHITE);
        headerTextPaint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        // The height of "00:00" gives both the header text height and the half-height offset that
        // timeToY adds, so the first label is not cut by the grid's top edge.
        headerTextPaint.getTextBounds("00:00", 0, 5, bounds);
        timeTextHeight = bounds.height();
        headerHeight = timeTextHeight;
        eventTextPaint.setTextSize(headerTextPaint.getTextSize());

        int primary = ContextCompat.getColor(context, R.color.colorPrimary);
        headerColumnPaint.setColor(primary);
        headerRowPaint.setColor(primary);
        todayBackgroundColor = primary;
        linePaint.setColor(0xFFE0E0E0);
        linePaint.setStrokeWidth(1f);

        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new CalendarGestureListener(this));
        scaleDetector = new ScaleGestureDetector(context, new CalendarScaleListener(this));
    }

    /**
     * Rounds instead of truncating, so dp(2) at density 2.75 gives 6 rather than 5.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public List<CalendarEvent> getEvents() {
        return events;
    }

    public void setEvents(List<CalendarEvent> events) {
        this.events = events;
        invalidate();
    }

    public List<String> getHeaders() {
        return headers;
    }

    public void setHeaders(List<String> headers) {
        this.headers = headers;
        invalidate();
    }

    /**
     * Rows from startHour to endHour, both included, so an event ending at 15:30 still shows with
     * an end hour of 15.
     */
    public void setTimeRange(int startHour, int endHour) {
        // setTimeRange(8, 18) gives hourCount 11, with rows 8 to 18 and the last line at 19:00.
        this.startHour = startHour;
        this.hourCount = endHour - startHour + 1;
        invalidate();
    }

    /**
     * Scrolls to the index-th page of columns (a page is as many columns as show at once).
     */
    public void goToPage(int index, boolean animate) {
        // With 3 columns of 320 pixels, page 1 targets x = -960. A target past the last column is
        // pulled back by the clamp in onDraw. forceFinished stops any running fling first, and the
        // animated scroll leaves y unchanged by passing dy 0.
        float target = -index * visibleColumns() * columnWidth();
        scroller.forceFinished(true);
        if (animate) {
            scroller.startScroll((int) currentOrigin.x, (int) currentOrigin.y, (int) (target - currentOrigin.x), 0);
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            currentOrigin.x = target;
            invalidate();
        }
    }

    public boolean getFixedScrolling() {
        return fixedScrolling;
    }

    public Function1<CalendarEvent, Unit> getEventClickListener() {
        return eventClickListener;
    }

    public void setEventClickListener(Function1<CalendarEvent, Unit> listener) {
        this.eventClickListener = listener;
    }

    public Function1<CalendarEvent, Unit> getEventLongPressListener() {
        return eventLongPressListener;
    }

    public Function1<Calendar, Unit> getEmptyViewClickListener() {
        return emptyViewClickListener;
    }

    public Function1<Calendar, Unit> getEmptyViewLongPressListener() {
        return emptyViewLongPressListener;
    }

    public int getTodayBackgroundColor() {
        return todayBackgroundColor;
    }

    /**
     * Tints the grid behind the boxes when the day shown is today.
     */
    public void setTodayBackgroundColor(int color) {
        this.todayBackgroundColor = color;
        invalidate();
    }

    public int getEventTextColor() {
        return eventTextColor;
    }

    public void setHeaderColBackgroundColor(int color) {
        headerColumnPaint.setColor(color);
        invalidate();
    }

    public void setHeaderRowBackgroundColor(int color) {
        headerRowPaint.setColor(color);
        invalidate();
    }

    /**
     * No headers still gives 1, so columnWidth never divides by zero. 2 headers give 2 columns,
     * and 7 headers give 3.
     */
    private int visibleColumns() {
        return Math.max(1, Math.min(COLUMNS_PER_PAGE, headers.size()));
    }

    /**
     * A width of 1080 with a 120-pixel hour column and 3 columns gives columns of 320 pixels.
     */
    private float columnWidth() {
        return (getWidth() - headerColumnWidth) / (float) visibleColumns();
    }

    /**
     * The header row's height: the text height, the padding above and below it, and a small gap
     * before the grid.
     */
    private int gridTop() {
        return headerHeight + headerRowPadding * 2 + headerMarginBottom;
    }

    /**
     * The date of the first event stands for the whole day, and today's date is used when there
     * are no events. This date decides the today tint and the date that timeFromPoint returns.
     */
    private LocalDate day() {
        return events.isEmpty() ? LocalDate.now() : events.get(0).getStart().toLocalDate();
    }

    // The y of a time given in minutes since midnight
    private float timeToY(int minutes) {
        // With startHour 8 and hourHeight 165, 9:30 gives 570 - 480 = 90 minutes, or 1.5 hours,
        // which is 247.5 pixels below the first line before gridTop, the origin and the half text
        // height are added.
        return gridTop() + currentOrigin.y + timeTextHeight / 2f + (minutes - startHour * 60) / 60f * hourHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Finds the widest formatted hour label and adds padding on both sides.
        headerColumnWidth = 0;
        for (int hour = startHour; hour < startHour + hourCount; hour++) {
            headerColumnWidth = Math.max(headerColumnWidth, (int) headerTextPaint.measureText(timeFormatter.formatHour(hour)));
        }
        headerColumnWidth += headerRowPadding * 2;

        // The grid stays within its content: no scrolling past the first or last column, or the
        // first or last hour.
        float columnWidth = columnWidth();
        // With 5 headers, 3 visible columns and 320-pixel columns, minX is -640, so the last
        // column can line up with the right edge. With 3 or fewer headers it is 0, and there is no
        // horizontal drag.
        float minX = -(Math.max(headers.size(), visibleColumns()) - visibleColumns()) * columnWidth;
        currentOrigin.x = Math.max(minX, Math.min(0f, currentOrigin.x));
        // When the whole content is shorter than the view, minY is 0 and the grid cannot move up.
        float minY = Math.min(0f, getHeight() - (hourHeight * hourCount + gridTop() + timeTextHeight / 2f));
        currentOrigin.y = Math.max(minY, Math.min(0f, currentOrigin.y));

        int gridTop = gridTop();
        canvas.save();
        // The clip keeps lines and boxes from being drawn over the hour column and the header row.
        canvas.clipRect(headerColumnWidth, gridTop, getWidth(), getHeight());
        if (day().equals(LocalDate.now())) {
            // Keeps the colour's RGB and sets its alpha to 0x22, so the tint stays faint behind
            // the lines and boxes.
            todayPaint.setColor((todayBackgroundColor & 0x00FFFFFF) | 0x22000000);
            canvas.drawRect(headerColumnWidth, gridTop, getWidth(), getHeight(), todayPaint);
        }
        // Draws hourCount + 1 lines, so the last hour gets a closing line at its bottom.
        for (int i = 0; i <= hourCount; i++) {
            float y = timeToY((startHour + i) * 60);
            canvas.drawLine(headerColumnWidth, y, getWidth(), y, linePaint);
        }
        // Starting at 1 draws only the separators between columns, not the edge next to the hour
        // column.
        for (int column = 1; column < headers.size(); column++) {
            float x = headerColumnWidth + currentOrigin.x + column * columnWidth;
            canvas.drawLine(x, gridTop, x, getHeight(), linePaint);
        }
        drawEvents(canvas, columnWidth);
        canvas.restore();

        // Hour labels on the header column, each centred on its line
        canvas.save();
        canvas.clipRect(0, gridTop, headerColumnWidth, getHeight());
        canvas.drawRect(0, gridTop, headerColumnWidth, getHeight(), headerColumnPaint);
        // Draws one label per row and none on the closing line. Adding half the text height moves
        // each label's baseline so the text is centred on its line.
        for (int i = 0; i < hourCount; i++) {
            canvas.drawText(timeFormatter.formatHour(startHour + i), headerColumnWidth / 2f,
                    timeToY((startHour + i) * 60) + timeTextHeight / 2f, headerTextPaint);
        }
        canvas.restore();

        // Room names on the header row
        canvas.drawRect(0, 0, getWidth(), gridTop, headerRowPaint);
        canvas.save();
        canvas.clipRect(headerColumnWidth, 0, getWidth(), gridTop);
        for (int column = 0; column < headers.size(); column++) {
            float left = headerColumnWidth + currentOrigin.x + column * columnWidth;
            // Room names wider than the column, less the padding, are cut and end with an
            // ellipsis.
            CharSequence name = TextUtils.ellipsize(headers.get(column), headerTextPaint, columnWidth - headerRowPadding, TextUtils.TruncateAt.END);
            canvas.drawText(name, 0, name.length(), left + columnWidth / 2f, headerRowPadding + headerHeight, headerTextPaint);
        }
        canvas.restore();
    }

    private void drawEvents(Canvas canvas, float columnWidth) {
        // Every event gets exactly one item in this list. Items whose rect is null are not drawn
        // and cannot be hit by a tap.
        eventItems.clear();
        for (CalendarEvent event : events) {
            // An event whose source name is not in headers has no column, so it is kept with a
            // null box.
            int column = headers.indexOf(event.getSource().getName());
            if (column < 0) {
                eventItems.add(new EventItem(event, null));
                continue;
            }
            float left = headerColumnWidth + currentOrigin.x + column * columnWidth + eventMargin;
            // The left edge already includes one margin, and the right edge takes off two, so each
            // box has a margin on both sides inside its column.
            RectF rect = new RectF(left,
                    timeToY(event.getStart().getHour() * 60 + event.getStart().getMinute()),
                    left + columnWidth - eventMargin * 2,
                    timeToY(event.getEnd().getHour() * 60 + event.getEnd().getMinute()));
            // A box that lies wholly outside the visible grid area is recorded with a null rect
            // and skipped.
            if (rect.right < headerColumnWidth || rect.left > getWidth() || rect.bottom < gridTop() || rect.top > getHeight()) {
                eventItems.add(new EventItem(event, null));
                continue;
            }
            eventItems.add(new EventItem(event, rect));
            eventPaint.setColor(event.getBackgroundColor());
            canvas.drawRoundRect(rect, eventMargin, eventMargin, eventPaint);

            // The title is bold, and the time and description follow it on the next line, joined
            // with no separator between them.
            SpannableStringBuilder text = new SpannableStringBuilder(event.getTitle());
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append("\n").append(event.getTime()).append(event.getDescription());
            eventTextPaint.setColor(event.getTextColor());
            // Narrow boxes can leave no room once the margins are taken off, so the width is held
            // at 1 or more for StaticLayout.
            int textWidth = Math.max(1, (int) rect.width() - eventMargin * 4);
            StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), eventTextPaint, textWidth)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .build();
            canvas.save();
            // The clip cuts off text that is longer than the box, instead of letting it run over
            // the rows below.
            canvas.clipRect(rect);
            canvas.translate(rect.left + eventMargin * 2, rect.top + eventMargin * 2);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event before the gesture detector, but only the gesture
        // detector's result is returned.
        scaleDetector.onTouchEvent(event);
        boolean handled = gestureDetector.onTouchEvent(event);
        // A new drag chooses its axis again
        if (event.getAction() == MotionEvent.ACTION_UP && !zooming) {
            // During a pinch the drag state is kept, so lifting a finger mid-zoom does not reset
            // the locked axis.
            touchDown = false;
            currentScrollDirection = ScrollDirection.NONE;
        }
        return handled;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the scroller runs, its position becomes the origin and another frame is requested.
        // Once it stops, the fling direction goes back to NONE.
        if (scroller.computeScrollOffset()) {
            currentOrigin.x = scroller.getCurrX();
            currentOrigin.y = scroller.getCurrY();
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            currentFlingDirection = ScrollDirection.NONE;
        }
    }

    // The day and time at a point of the grid, or null outside the hours shown
    private Calendar timeFromPoint(float x, float y) {
        // This is the inverse of timeToY. With startHour 8 and hourHeight 165, a point 247.5
        // pixels below the first line gives 90 + 480 = 570 minutes, which is 9:30. The int cast
        // drops the seconds part.
        int minutes = (int) ((y - gridTop() - currentOrigin.y - timeTextHeight / 2f) / hourHeight * 60) + startHour * 60;
        // Points in the hour column, above the first hour or past the last row give null.
        if (x <= headerColumnWidth || minutes < startHour * 60 || minutes >= (startHour + hourCount) * 60) {
            return null;
        }
        LocalDate day = day();
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds. Calendar months start at 0, hence the
        // subtraction of 1.
        calendar.clear();
        calendar.set(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth(), minutes / 60, minutes % 60);
        return calendar;
    }

    // State read and written by CalendarGestureListener and CalendarScaleListener

    static void setTouchDown(CalendarView view, boolean touchDown) {
        // These package-level static accessors are how the two listener classes read and change
        // the view's private state.
        view.touchDown = touchDown;
    }

    static boolean isZooming(CalendarView view) {
        return view.zooming;
    }

    static void setZooming(CalendarView view, boolean zooming) {
        view.zooming = zooming;
    }

    static ScrollDirection getCurrentFlingDirection(CalendarView view) {
        return view.currentFlingDirection;
    }

    static void setCurrentFlingDirection(CalendarView view, ScrollDirection direction) {
        view.currentFlingDirection = direction;
    }

    static ScrollDirection getCurrentScrollDirection(CalendarView view) {
        return view.currentScrollDirection;
    }

    static void setCurrentScrollDirection(CalendarView view, ScrollDirection direction) {
        view.currentScrollDirection = direction;
    }

    static boolean isHorizontalFlingEnabled(CalendarView view) {
        return view.horizontalFlingEnabled;
    }

    static boolean isVerticalFlingEnabled(CalendarView view) {
        return view.verticalFlingEnabled;
    }

    static OverScroller getScroller(CalendarView view) {
        return view.scroller;
    }

    static PointF getCurrentOrigin(CalendarView view) {
        return view.currentOrigin;
    }

    static int getScrollingSpeed(CalendarView view) {
        return view.scrollingSpeed;
    }

    static int getHourHeight(CalendarView view) {
        return view.hourHeight;
    }

    static void setHourHeight(CalendarView view, int hourHeight) {
        view.hourHeight = hourHeight;
    }

    static int getHourCount(CalendarView view) {
        return view.hourCount;
    }

    static int getHeaderHeight(CalendarView view) {
        return view.headerHeight;
    }

    static int getHeaderRowPadding(CalendarView view) {
        return view.headerRowPadding;
    }

    static int getHeaderMarginBottom(CalendarView view) {
        return view.headerMarginBottom;
    }

    static int getTimeTextHeight(CalendarView view) {
        return view.timeTextHeight;
    }

    static int getHeaderColumnWidth(CalendarView view) {
        return view.headerColumnWidth;
    }

    static int getTouchSlop(CalendarView view) {
        return view.touchSlop;
    }

    static List<EventItem> getEventItems(CalendarView view) {
        return view.eventItems;
    }

    static Calendar getTimeFromPoint(CalendarView view, float x, float y) {
        return view.timeFromPoint(x, y);
    }
}
