/*
 * Holds one date string with the sessions scheduled on it as a value object: two instances are
 * equal when both the date and the session list are equal, and either may be null.
 */
package com.drareren.fenvebex.epu2021.calendar;

import com.drareren.fenvebex.epu2021.model.Session;

import java.util.List;
import java.util.Objects;

public final class DateSession {

    private final String date;
    private final List<Session> sessions;

    public DateSession(String date, List<? extends Session> sessions) {
        this.date = date;
        this.sessions = (List<Session>) sessions;
    }

    public final String getDate() {
        return date;
    }

    public final List<Session> getSessions() {
        return sessions;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DateSession)) {
            return false;
        }
        DateSession dateSession = (DateSession) other;
        if (!Objects.equals(date, dateSession.date)) {
            return false;
        }
        if (!Objects.equals(sessions, dateSession.sessions)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null date or list counts as 0, the date hash is multiplied by 31 and
        // the list hash added, e.g. date hash 2 and list hash 5 give 67.
        int result = (date == null ? 0 : date.hashCode()) * 31;
        return result + (sessions != null ? sessions.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "DateSession(date=" + date + ", sessions=" + sessions + ")";
    }
}
