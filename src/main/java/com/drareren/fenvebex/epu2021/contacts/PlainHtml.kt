/*
 * Wraps an optional text in a minimal HTML page. setText returns the same instance for chaining,
 * and toHtml places the text in the body. When the text is null or empty, the body is empty.
 */
package com.drareren.fenvebex.epu2021.contacts;

@Suppress("MemberVisibilityCanBePrivate")
class PlainHtml {
    private var text: String? = null

    fun setText(text: String?): PlainHtml {
        this.text = text
        return this
    }

    fun toHtml(): String {
        var content = ""

        // A null or empty text leaves content as an empty string, so the result is always a
        // complete page.
        text?.let {
            if (it.isNotEmpty()) content += it
        }

        return String.format("<html><head></head><body>%s</body></html>", content)
    }
}
