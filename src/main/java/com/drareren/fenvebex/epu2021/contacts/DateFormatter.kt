package com.drareren.fenvebex.epu2021.contacts

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats dates for display.
 */
object DateFormatter {
    /**
     * A chat message's date and time, e.g. "05 March 2021 02:30 PM".
     */
    fun format(date: Date): String = SimpleDateFormat("dd MMMM yyyy hh:mm aa", Locale.getDefault()).format(date)
}
