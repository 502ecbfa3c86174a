/*
 * Decides when a faculty row needs rebinding. Item identity comes from DefaultDiffComparator, and
 * contents count as unchanged only when the numbers are equal and the hash codes match.
 */
package com.drareren.fenvebex.epu2021.schedule.adapters;

import androidx.annotation.NonNull;

import com.drareren.fenvebex.epu2021.model.FacultyMember;
import com.drareren.fenvebex.epu2021.ui.listing.base.DefaultDiffComparator;

import java.util.Objects;

public final class SessionFacultyDiffCallback extends DefaultDiffComparator<FacultyMember> {
    /**
     * Package-private, so only code in this package, such as SessionFacultyAdapter, creates it.
     */
    SessionFacultyDiffCallback() {}

    @Override
    public boolean areContentsTheSame(@NonNull final FacultyMember old, @NonNull final FacultyMember aNew) {
        return Objects.equals(old.getNumber(), aNew.getNumber()) &&
                old.hashCode() == aNew.hashCode();
    }
}
