/*
 * Holds the schedule data that getSessions returns: rooms, sessions, interventions and tags, under
 * the JSON names in their annotations. Rooms is stored as List<ArticleSource> at construction,
 * while the other three keep wildcard element types and are cast when read. Gson calls the
 * no-argument constructor and then fills the fields, so missing keys stay null.
 */
package com.drareren.fenvebex.epu2021.response;

import com.google.gson.annotations.SerializedName;
import com.drareren.fenvebex.epu2021.model.ArticleSource;
import com.drareren.fenvebex.epu2021.model.Intervention;
import com.drareren.fenvebex.epu2021.model.Session;
import com.drareren.fenvebex.epu2021.model.Tag;

import java.util.List;
import java.util.Objects;

public final class SessionsResponse {
    @SerializedName("Rooms")
    private final List<ArticleSource> rooms;
    @SerializedName("Sessions")
    private List<? extends Session> sessions;
    @SerializedName("Intervention")
    private List<? extends Intervention> intervention;
    @SerializedName("Tags")
    private List<? extends Tag> tags;

    public SessionsResponse() {
        this(null, null, null, null);
    }

    @SuppressWarnings("unchecked")
    public SessionsResponse(List<? extends ArticleSource> rooms, List<? extends Session> sessions,
                            List<? extends Intervention> intervention, List<? extends Tag> tags) {
        // Only rooms needs a cast here because its field type has no wildcard; the other three are
        // assigned as given.
        this.rooms = (List<ArticleSource>) rooms;
        this.sessions = sessions;
        this.intervention = intervention;
        this.tags = tags;
    }

    public final List<ArticleSource> getRooms() {
        return rooms;
    }

    @SuppressWarnings("unchecked")
    public final List<Session> getSessions() {
        return (List<Session>) sessions;
    }

    @SuppressWarnings("unchecked")
    public final List<Tag> getTags() {
        return (List<Tag>) tags;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SessionsResponse)) {
            return false;
        }
        SessionsResponse other = (SessionsResponse) o;
        // Compares all four lists, intervention included, element by element, with null matching
        // null.
        return Objects.equals(rooms, other.rooms)
                && Objects.equals(sessions, other.sessions)
                && Objects.equals(intervention, other.intervention)
                && Objects.equals(tags, other.tags);
    }

    @Override
    public int hashCode() {
        // With only sessions non-null and hash h, the result is (0*31 + h)*31*31 = 961h, letting
        // int overflow wrap.
        int result = (rooms == null ? 0 : rooms.hashCode()) * 31;
        result = (result + (sessions == null ? 0 : sessions.hashCode())) * 31;
        result = (result + (intervention == null ? 0 : intervention.hashCode())) * 31;
        return result + (tags == null ? 0 : tags.hashCode());
    }

    @Override
    public String toString() {
        return "SessionsResponse(rooms=" + rooms + ", sessions=" + sessions + ", intervention=" + intervention
                + ", tags=" + tags + ")";
    }
}
