/*
 * Groups the three MyVisit lists that getMyVisits returns under the Sessions, Exhibitors and
 * Faculties keys. Gson fills them after calling the no-argument constructor, so an absent key
 * leaves its list null. The getters return the stored lists as they are.
 */
package com.drareren.fenvebex.epu2021.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public final class MyVisitsResponse {
    @SerializedName("Sessions")
    private final List<MyVisit> sessions;
    @SerializedName("Exhibitors")
    private final List<MyVisit> exhibitors;
    @SerializedName("Faculties")
    private final List<MyVisit> faculties;

    public MyVisitsResponse() {
        this(null, null, null);
    }

    public MyVisitsResponse(List<MyVisit> sessions, List<MyVisit> exhibitors, List<MyVisit> faculties) {
        this.sessions = sessions;
        this.exhibitors = exhibitors;
        this.faculties = faculties;
    }

    public final List<MyVisit> getExhibitors() {
        return exhibitors;
    }

    public final List<MyVisit> getFaculties() {
        return faculties;
    }

    public final List<MyVisit> getSessions() {
        return sessions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MyVisitsResponse)) {
            return false;
        }
        MyVisitsResponse other = (MyVisitsResponse) o;
        // List equality compares entries in order with MyVisit.equals, so the same visits in
        // another order make the responses unequal.
        return Objects.equals(sessions, other.sessions)
                && Objects.equals(exhibitors, other.exhibitors)
                && Objects.equals(faculties, other.faculties);
    }

    @Override
    public int hashCode() {
        // The hash is (s*31 + e)*31 + f with 0 for a null list; three null lists give 0, and with
        // only faculties set the result is that list's hash alone.
        int result = (sessions == null ? 0 : sessions.hashCode()) * 31;
        result = (result + (exhibitors == null ? 0 : exhibitors.hashCode())) * 31;
        return result + (faculties == null ? 0 : faculties.hashCode());
    }

    @Override
    public String toString() {
        return "MyVisitsResponse(sessions=" + sessions + ", exhibitors=" + exhibitors + ", faculties=" + faculties + ")";
    }
}
