/*
 * Value type that pairs one intervention with its speaker list for a schedule row. Equality, hash
 * and string form are all built from both fields, so diffing can compare rows by value.
 */
package com.drareren.fenvebex.epu2021.schedule.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drareren.fenvebex.epu2021.model.FacultyMember;
import com.drareren.fenvebex.epu2021.model.Intervention;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class Presentation {

    private final List<FacultyMember> speakers;

    @NonNull
    private final Intervention intervention;

    public Presentation(List<? extends FacultyMember> speakers, @NonNull Intervention intervention) {
        // The reference is stored as given, so later changes to the caller's list show through
        // getSpeakers.
        this.speakers = (List<FacultyMember>) speakers;
        this.intervention = intervention;
    }

    @NonNull
    public Intervention getIntervention() {
        return intervention;
    }

    public List<FacultyMember> getSpeakers() {
        return speakers;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Presentation)) return false;
        Presentation other = (Presentation) obj;
        // Intrinsics.areEqual treats two null speaker lists as equal and otherwise defers to
        // List.equals.
        if (!Intrinsics.areEqual(speakers, other.speakers)) return false;
        if (!Intrinsics.areEqual(intervention, other.intervention)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A null speaker list hashes as 0. With a list hash of 2 and an intervention hash of 5,
        // the result is 2*31+5 = 67.
        return (speakers == null ? 0 : speakers.hashCode()) * 31 + intervention.hashCode();
    }

    @Override
    public String toString() {
        return "Presentation(speakers=" + speakers + ", intervention=" + intervention + ")";
    }
}
