/*
 * Carries nine optional string values, keyed in JSON by section names such as Sessions, Home and
 * Abstracts, which Gson fills in from a response. Instances are compared, hashed and printed using
 * all nine values, so two references are equal only when every value matches. Getters exist for
 * six fields; chairmen, speakers and secondSplash have no getter here and appear only through
 * equals, hashCode and toString.
 */
package com.drareren.fenvebex.epu2021.response;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateRefResponse {
    /**
     * Gson matches the SerializedName keys, not the Java names; a key absent from the JSON leaves
     * its field null.
     */
    @SerializedName("Sessions")
    private final String sessions;
    @SerializedName("Exhibitors")
    private final String exhibitors;
    @SerializedName("Interventions")
    private final String interventions;
    @SerializedName("Chairmen")
    private final String chairmen;
    @SerializedName("Speakers")
    private final String speakers;
    @SerializedName("Faculties")
    private final String faculties;
    @SerializedName("SecondSplash")
    private final String secondSplash;
    @SerializedName("Home")
    private final String home;
    @SerializedName("Abstracts")
    private final String abstracts;

    public UpdateRefResponse() {
        // Mask 511 is binary 111111111, one set bit for each of the nine parameters, so every
        // field defaults to null.
        this(null, null, null, null, null, null, null, null, null, 511, null);
    }

    public UpdateRefResponse(String sessions, String exhibitors, String interventions, String chairmen, String speakers, String faculties, String secondSplash, String home, String abstracts) {
        this.sessions = sessions;
        this.exhibitors = exhibitors;
        this.interventions = interventions;
        this.chairmen = chairmen;
        this.speakers = speakers;
        this.faculties = faculties;
        this.secondSplash = secondSplash;
        this.home = home;
        this.abstracts = abstracts;
    }

    public UpdateRefResponse(String sessions, String exhibitors, String interventions, String chairmen, String speakers, String faculties, String secondSplash, String home, String abstracts, int i, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Bits 1, 2, 4 and so on up to 256 each choose null for one parameter in declaration
        // order. For example, i = 5 (1 + 4) nulls sessions and interventions and keeps the other
        // seven.
        this((i & 1) != 0 ? null : sessions, (i & 2) != 0 ? null : exhibitors, (i & 4) != 0 ? null : interventions, (i & 8) != 0 ? null : chairmen, (i & 16) != 0 ? null : speakers, (i & 32) != 0 ? null : faculties, (i & 64) != 0 ? null : secondSplash, (i & 128) != 0 ? null : home, (i & 256) != 0 ? null : abstracts);
    }

    public final String getAbstracts() {
        return this.abstracts;
    }

    public final String getExhibitors() {
        return this.exhibitors;
    }

    public final String getFaculties() {
        return this.faculties;
    }

    public final String getHome() {
        return this.home;
    }

    public final String getInterventions() {
        return this.interventions;
    }

    /**
     * Compares fields in declaration order with null-aware equality, so two nulls match and the
     * first field that differs ends the check with false.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof UpdateRefResponse)) return false;
        final UpdateRefResponse that = (UpdateRefResponse) other;
        if (!Intrinsics.areEqual(this.sessions, that.sessions)) return false;
        if (!Intrinsics.areEqual(this.exhibitors, that.exhibitors)) return false;
        if (!Intrinsics.areEqual(this.interventions, that.interventions)) return false;
        if (!Intrinsics.areEqual(this.chairmen, that.chairmen)) return false;
        if (!Intrinsics.areEqual(this.speakers, that.speakers)) return false;
        if (!Intrinsics.areEqual(this.faculties, that.faculties)) return false;
        if (!Intrinsics.areEqual(this.secondSplash, that.secondSplash)) return false;
        if (!Intrinsics.areEqual(this.home, that.home)) return false;
        if (!Intrinsics.areEqual(this.abstracts, that.abstracts)) return false;
        return true;
    }

    public final String getSessions() {
        return this.sessions;
    }

    public int hashCode() {
        // Folds the fields with multiplier 31 in declaration order, counting null as 0 and
        // wrapping on int overflow. If only abstracts is set, the result is just its hash; if only
        // home is set, it is home's hash times 31.
        int _hashCode = ((((((((((((((((this.sessions == null ? 0 : this.sessions.hashCode()) * 31) + ((this.exhibitors == null ? 0 : this.exhibitors.hashCode()))) * 31) + ((this.interventions == null ? 0 : this.interventions.hashCode()))) * 31) + ((this.chairmen == null ? 0 : this.chairmen.hashCode()))) * 31) + ((this.speakers == null ? 0 : this.speakers.hashCode()))) * 31) + ((this.faculties == null ? 0 : this.faculties.hashCode()))) * 31) + ((this.secondSplash == null ? 0 : this.secondSplash.hashCode()))) * 31) + ((this.home == null ? 0 : this.home.hashCode()))) * 31) + ((this.abstracts == null ? 0 : this.abstracts.hashCode()));
        return _hashCode;
    }

    public String toString() {
        // Concatenation prints each null field as the text null, so unset and missing values look
        // the same here.
        String string = "UpdateRefResponse(sessions=" + this.sessions + ", exhibitors=" + this.exhibitors + ", interventions=" + this.interventions + ", chairmen=" + this.chairmen + ", speakers=" + this.speakers + ", faculties=" + this.faculties + ", secondSplash=" + this.secondSplash + ", home=" + this.home + ", abstracts=" + this.abstracts + ')';
        return string;
    }

}
