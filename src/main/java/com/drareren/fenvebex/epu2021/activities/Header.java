/*
 * Immutable holder for one nullable line of text, which the suggestion list uses as a header row;
 * equality and hash depend only on that text.
 */
package com.drareren.fenvebex.epu2021.activities;

import java.util.Objects;

public final class Header {
    private final String text;

    /**
     * The no-argument form leaves the text null, and its hash is then 0.
     */
    public Header() {
        this(null);
    }

    public Header(String text) {
        this.text = text;
    }

    public final String getText() {
        return text;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Header)) {
            return false;
        }
        Header header = (Header) other;
        if (!Objects.equals(text, header.text)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return text == null ? 0 : text.hashCode();
    }

    @Override
    public String toString() {
        return "Header(text=" + text + ")";
    }
}
