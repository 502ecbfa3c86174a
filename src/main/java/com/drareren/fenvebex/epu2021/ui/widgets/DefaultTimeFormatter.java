/*
 * Formats an hour number as a time label for a CalendarView, following the device's 12- or 24-hour
 * setting.
 */
package com.drareren.fenvebex.epu2021.ui.widgets;

import android.text.format.DateFormat;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DefaultTimeFormatter implements CalendarView.TimeFormatter {
    final CalendarView calendarView;

    DefaultTimeFormatter(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    /**
     * Sets the hour on today's date with minute zero and reads the 24-hour setting on every call.
     * So 14 gives "14:00" in 24-hour mode and "02 PM" in an English locale otherwise; any
     * exception gives an empty label.
     */
    @Override
    public String formatHour(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        try {
            SimpleDateFormat sdf = DateFormat.is24HourFormat(this.calendarView.getContext()) ? new SimpleDateFormat("HH:mm", Locale.getDefault()) : new SimpleDateFormat("hh a", Locale.getDefault());
            String format = sdf.format(calendar.getTime());
            Intrinsics.checkNotNullExpressionValue(format, "{\n                val sdf = if (DateFormat.is24HourFormat(context)) SimpleDateFormat(\n                        \"HH:mm\",\n                        Locale.getDefault()\n                ) else SimpleDateFormat(\"hh a\", Locale.getDefault())\n                sdf.format(calendar.time)\n            }");
            return format;
        } catch (Exception e) {
            return "";
        }
    }
}
