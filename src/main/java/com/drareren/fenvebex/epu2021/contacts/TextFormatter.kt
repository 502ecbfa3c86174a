/*
 * Text helpers: one joins non-empty strings with commas, and the other turns HTML into plain text
 * through Android's Html parser.
 */
package com.drareren.fenvebex.epu2021.contacts;

import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;

object TextFormatter {
    fun join(vararg item: String?): String? {
        val builder = SpannableStringBuilder()
        // Nulls and empty strings are dropped first, so join("a", null, "", "b") gives "a, b"; if
        // nothing remains, the result is null rather than an empty string.
        val filteredList = item.filter { !it.isNullOrEmpty() }
        filteredList.forEachIndexed { index, s ->
            if (index != 0) builder.append(", ")
            builder.append(s)
        }

        return builder.takeIf { it.isNotEmpty() }?.let { it.toString() }
    }

    fun stripHtml(style: String?): String? {

        if(style.isNullOrEmpty()) {

            return style
        }

        // Null or empty input was already returned unchanged above. API 24 and later use compact
        // mode, and older versions use the deprecated one-argument call.
        return (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Html.fromHtml(style, Html.FROM_HTML_MODE_COMPACT)
        else
            @Suppress("DEPRECATION")
            Html.fromHtml(style)).toString()
    }
}
