package com.drareren.fenvebex.epu2021.contacts

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.temporal.TemporalQueries
import java.util.Date
import java.util.Locale

/**
 * Reads and writes the backend's date and time texts ("2021-06-10", "09:30",
 * "2021-06-10 09:30") in the forms the screens show.
 */
object DateFormatter {

    enum class DateFormat(val pattern: String) {
        YYYY_MM_DD("yyyy-MM-dd"),
        dd_MMM("dd MMM"),
        dd_MMMM_YYYY("dd MMMM yyyy"),
        /**
         * HH is the hour from 00 to 23, whatever the constant's name says.
         */
        YYYY_MM_DD_kk_mm("yyyy-MM-dd HH:mm"),
        dd_MMMM_YYYY_hh_mm_aa("dd MMMM yyyy hh:mm a"),
        /**
         * kk_mm, HH_mm and HH_MM share the one pattern "HH:mm".
         */
        kk_mm("HH:mm"),
        HH_mm("HH:mm"),
        HH_MM("HH:mm");

        /**
         * A new formatter on each read, in the device locale, so month names such as "Jun" follow
         * that locale both ways.
         */
        val formatter: DateTimeFormatter get() = DateTimeFormatter.ofPattern(pattern, Locale.getDefault())
    }

    /**
     * Null when the text is null or doesn't fit the pattern. A text without a date (a time only)
     * falls on 1970-01-01; one without a time, at midnight.
     */
    fun parse(text: String?, format: DateFormat): LocalDateTime? {
        if (text == null) return null
        return try {
            val parsed = format.formatter.parse(text)
            // For example, "09:30" read with kk_mm gives 1970-01-01T09:30.
            LocalDateTime.of(parsed.query(TemporalQueries.localDate()) ?: LocalDate.ofEpochDay(0),
                    parsed.query(TemporalQueries.localTime()) ?: LocalTime.MIDNIGHT)
        } catch (e: DateTimeParseException) {
            null
        }
    }

    /**
     * The text read with one pattern and written with the other, e.g. "2021-06-10" from YYYY_MM_DD
     * to dd_MMM gives "10 Jun"; null when it can't be read.
     */
    fun format(value: String?, from: DateFormat, to: DateFormat): String? = parse(value, from)?.format(to.formatter)

    /**
     * Written in the device's time zone.
     */
    fun format(date: Date): String =
            LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault()).format(DateFormat.dd_MMMM_YYYY_hh_mm_aa.formatter)

    /**
     * True for a time of day written as hours and minutes, e.g. "09:30".
     */
    fun isValidKkMm(text: String?): Boolean = parse(text, DateFormat.kk_mm) != null
}
