/*
 * Holds two strings, Date and BackgroundColor, filled in by Gson from JSON keys of those names,
 * with value-based equality.
 */
package com.drareren.fenvebex.epu2021.response;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class SplashRefResponse {
    @SerializedName("Date")
    private final String date;
    @SerializedName("BackgroundColor")
    private final String backgroundColor;

    public SplashRefResponse() {
        // Mask 3 is binary 11, so both bits are set and both fields default to null.
        this(null, null, 3, null);
    }

    public SplashRefResponse(String date, String backgroundColor) {
        this.date = date;
        this.backgroundColor = backgroundColor;
    }

    public SplashRefResponse(String date, String backgroundColor, int i, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Bit 1 of i replaces date with null and bit 2 replaces backgroundColor; for example, i =
        // 2 keeps date and nulls backgroundColor.
        this((i & 1) != 0 ? null : date, (i & 2) != 0 ? null : backgroundColor);
    }

    public final String getBackgroundColor() {
        return this.backgroundColor;
    }

    public final String getDate() {
        return this.date;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SplashRefResponse)) return false;
        final SplashRefResponse that = (SplashRefResponse) other;
        if (!Intrinsics.areEqual(this.date, that.date)) return false;
        if (!Intrinsics.areEqual(this.backgroundColor, that.backgroundColor)) return false;
        return true;
    }

    public int hashCode() {
        // A null field counts as 0. For example, date "a" (hash 97) with a null backgroundColor
        // gives 97 * 31 + 0 = 3007.
        int _hashCode = ((this.date == null ? 0 : this.date.hashCode()) * 31) + ((this.backgroundColor == null ? 0 : this.backgroundColor.hashCode()));
        return _hashCode;
    }

    public String toString() {
        String string = "SplashRefResponse(date=" + this.date + ", backgroundColor=" + this.backgroundColor + ')';
        return string;
    }

}
