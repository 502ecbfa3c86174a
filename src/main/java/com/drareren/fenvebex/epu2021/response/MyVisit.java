/*
 * One entry of the lists in MyVisitsResponse, read by Gson from the Locked, Id and Notes keys;
 * equals, hashCode and toString use all three fields.
 */
package com.drareren.fenvebex.epu2021.response;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public final class MyVisit {
    @SerializedName("Locked")
    private final boolean locked;
    @SerializedName("Id")
    private final Integer id;
    @SerializedName("Notes")
    private final String notes;

    /**
     * A missing Locked key leaves locked false, and a missing Id or Notes leaves null.
     */
    public MyVisit() {
        this(false, null, null);
    }

    public MyVisit(boolean locked, Integer id, String notes) {
        this.locked = locked;
        this.id = id;
        this.notes = notes;
    }

    public final Integer getId() {
        return id;
    }

    public final String getNotes() {
        return notes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MyVisit)) {
            return false;
        }
        MyVisit other = (MyVisit) o;
        return locked == other.locked
                && Objects.equals(id, other.id)
                && Objects.equals(notes, other.notes);
    }

    @Override
    public int hashCode() {
        // Worked example: locked true with null id and notes gives (1*31 + 0)*31 + 0 = 961; locked
        // false with both null gives 0.
        int result = (locked ? 1 : 0) * 31;
        result = (result + (id == null ? 0 : id.hashCode())) * 31;
        return result + (notes == null ? 0 : notes.hashCode());
    }

    @Override
    public String toString() {
        return "MyVisit(locked=" + locked + ", id=" + id + ", notes=" + notes + ")";
    }
}
