/*
 * Builds an HTML page that presents a reference: its number and title, authors with numbered
 * affiliations, type, theme and paired content sections. The setters return the same instance, so
 * calls can be chained, and each stores a fragment that toHtml later joins in a fixed order under
 * an inline stylesheet. setAuthors derives both the author line and the affiliation line from one
 * list. Because both use the same distinct, ordered list of formatted affiliations, the
 * superscript numbers match between the two lines. Fields left unset or empty are skipped when the
 * page is assembled.
 */
package com.drareren.fenvebex.epu2021.contacts;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.drareren.fenvebex.epu2021.model.AbstractTag;

@Suppress("MemberVisibilityCanBePrivate", "unused")
class ReferenceHtml {
    /**
     * Holds the span markup built by setNumber, or an empty string after setNumber(null).
     */
    private var number: String? = null
    private var title: String? = null
    /**
     * HTML from buildAuthors. It stays null until setAuthors receives a non-null list.
     */
    private var coauthors: String? = null
    private var affiliates: String? = null
    private var type: String? = null
    private var theme: String? = null
    /**
     * Joined section markup from setContents. Each call replaces it entirely.
     */
    private var contents: String? = null

    /**
     * Example: affiliation, city and country give "affiliation, city(country)". Without a city the
     * result is "affiliation, country", and with only a city it is just the city.
     */
    private fun formatAffiliation(tag: AbstractTag): String {
        return SpannableStringBuilder().apply {
            if (!tag.affiliation.isNullOrEmpty()) {
                append(tag.affiliation)
                if (!tag.city.isNullOrEmpty() || !tag.country.isNullOrEmpty()) append(", ")
            }

            if (!tag.city.isNullOrEmpty()) append(tag.city)

            if (!tag.country.isNullOrEmpty())
                append(if (!tag.city.isNullOrEmpty()) String.format("(%s)", tag.country) else tag.country)
        }.toString()
    }

    private fun buildAffiliations(authors: List<AbstractTag>?): String {
        return SpannableStringBuilder().apply {
            // distinct keeps the first occurrence of each formatted address, which fixes the
            // numbering order that buildAuthors reuses.
            val addresses = authors?.map { formatAffiliation(it) }?.distinct()
            addresses?.forEachIndexed { index, address ->
                if (index != 0) append(", ")

                // Superscripts appear only when there is more than one distinct address. With one
                // shared address, the line carries no numbers.
                if (addresses.size > 1) {
                    append("<sup>${index + 1}</sup>")
                }

                append(TextUtils.htmlEncode(address))
            }
        }.toString()
    }

    private fun buildAuthors(coAuthors: List<AbstractTag>?): String {
        val stringBuilder = SpannableStringBuilder()

        // Recomputes the same distinct list as buildAffiliations, so indexOf here yields the same
        // 1-based numbers.
        val addresses = coAuthors?.map { formatAffiliation(it) }?.distinct()
        coAuthors?.forEachIndexed { index, author ->
            if (index != 0) stringBuilder.append(", ")

            // Only the first character of the first name is kept, upper-cased and followed by ".
            // ". An empty first name adds nothing.
            author.firstName?.takeIf { it.isNotEmpty() }?.let {
                stringBuilder.append(TextUtils.htmlEncode("${it.first().uppercaseChar()}. "))
            }

            author.lastName?.let {
                stringBuilder.append(TextUtils.htmlEncode(it))
            }

            if (!addresses.isNullOrEmpty() && addresses.size > 1) {
                // Example: three authors with affiliations X, Y and X get superscripts 1, 2 and 1,
                // matching the order in which X and Y first appear.
                stringBuilder.append(" <sup>${addresses.indexOf(formatAffiliation(author)) + 1}</sup>")
            }
        }

        return stringBuilder.toString()
    }

    fun setNumber(number: String?): ReferenceHtml {
        // HTML-encodes the number before wrapping it in a span. A null number stores an empty
        // string rather than null.
        this.number = number?.let { String.format("<span class='number'>%s</span>", TextUtils.htmlEncode(it)) } ?: ""
        return this
    }

    fun setTitle(title: String?): ReferenceHtml {
        this.title = title?.let { String.format("<span class='title'>%s</span>", TextUtils.htmlEncode(it)) } ?: ""
        return this
    }

    /**
     * A null list leaves the earlier author and affiliation values unchanged.
     */
    fun setAuthors(coAuthors: List<AbstractTag>?): ReferenceHtml {
        coAuthors?.let {
            this.coauthors = buildAuthors(coAuthors)
            this.affiliates = buildAffiliations(coAuthors)
        }
        return this
    }

    fun setType(type: String?): ReferenceHtml {
        // Stored raw. toHtml encodes it when writing the page.
        this.type = type
        return this
    }

    fun setTheme(theme: String?): ReferenceHtml {
        this.theme = theme
        return this
    }

    // Expects alternating area names and area texts
    fun setContents(vararg areas: String?): ReferenceHtml {
        // Example: five arguments give 5 % 2 = 1 and throw. An empty call passes and leaves
        // contents empty.
        if (0 != areas.size % 2) throw IllegalArgumentException("Make sure all content is paired with areaName and area")

        contents = SpannableStringBuilder().apply {
            (areas.indices step 2).forEach { index ->
                if (TextUtils.isEmpty(areas[index]) && TextUtils.isEmpty(areas[index + 1]))
                    return@forEach

                val areaName: String? = areas[index]
                val area: String? = areas[index + 1]

                // A pair is skipped when either its name or its text is null or empty. For
                // example, ("Intro", "t", "", "x") yields only the Intro section.
                if (areaName.isNullOrEmpty() || area.isNullOrEmpty()) return@forEach

                // Only the section name is HTML-encoded here.
                String.format(
                    "<div class='content'><p class='name'>%s</p><p class='content'>%s</p></div>",
                    TextUtils.htmlEncode(areaName),
                    area
                ).also { append(it) }

            }
        }.toString()

        return this
    }

    fun toHtml(): String {
        var content = ""

        // The heading appears when either part is non-empty. Both parts are already encoded spans
        // from their setters.
        if (!number.isNullOrEmpty() || !title.isNullOrEmpty()) {
            content += String.format("<h1>%s<hr></h1>", number + title)
        }

        // The author and affiliation markup already contain encoded text and superscript tags, so
        // they are inserted without further encoding.
        coauthors?.let {
            if (!it.isEmpty()) content += String.format("<div class='coauthors'>%s</div>", coauthors)
        }

        affiliates?.let {
            if (!it.isEmpty()) content += String.format(
                "<em><div class='affiliate'>%s</div></em>",
                affiliates
            )
        }

        // Type and theme are the only fields encoded at this stage, because their setters store
        // them raw.
        type?.let {
            if (!it.isEmpty()) content += String.format("<p class='type'>%s</p>", TextUtils.htmlEncode(it))
        }

        theme?.let {
            if (!it.isEmpty()) content += String.format("<p class='theme'>%s</p>", TextUtils.htmlEncode(it))
        }

        contents?.let {
            if (!it.isEmpty()) content += it
        }

        // Sections are appended in a fixed order: heading, authors, affiliations, type, theme,
        // contents. Both the section div and its text paragraph use the class content, so the
        // .content rules apply to both.
        return String.format(
            "<html>" +
                    "<head>" +
                    "<style>" +
                    "body{padding: 20px}" +
                    ".number{" +
                    "font-family: 'Times New Roman';" +
                    "font-size: 12pt ;" +
                    "color: #ABCB4C; " +
                    "display:block;" +
                    "}" +
                    ".title{" +
                    "font-family: 'Times New Roman'; " +
                    "font-size: 14pt;" +
                    "display: block;" +
                    "}" +
                    ".coauthors{" +
                    "font-family: 'Times New Roman'; " +
                    "font-size: 11px;" +
                    "}" +
                    ".affiliate{" +
                    "font-family: 'Times New Roman'; " +
                    "font-size: 11px;" +
                    "font-style: italic;" +
                    "}" +
                    ".theme{" +
                    "font-family: 'Times New Roman'; " +
                    "font-size:12pt" +
                    "}" +
                    ".name{" +
                    "font-family: 'Times New Roman'; " +
                    "font-size: 16px; " +
                    "text-decoration: underline;" +
                    "}" +
                    ".content{" +
                    "font-family: 'Times New Roman'; " +
                    "font-size: 10pt; " +
                    "text-align: justify;" +
                    "}" +
                    "</style>" +
                    "</head>" +
                    "<body>%s</body>" +
                    "</html>",
            content
        )
    }
}
