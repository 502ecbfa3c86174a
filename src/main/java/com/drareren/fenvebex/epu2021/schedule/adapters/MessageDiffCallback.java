/*
 * Decides row identity for inbox items by their date string and leaves the other comparisons to
 * DefaultDiffComparator.
 */
package com.drareren.fenvebex.epu2021.schedule.adapters;

import androidx.annotation.NonNull;

import com.drareren.fenvebex.epu2021.model.InboxItem;
import com.drareren.fenvebex.epu2021.ui.listing.base.DefaultDiffComparator;

public final class MessageDiffCallback extends DefaultDiffComparator<InboxItem> {

    MessageDiffCallback() {}

    @Override
    public boolean areItemsTheSame(@NonNull InboxItem old, @NonNull InboxItem aNew) {
        String id = old.getDate();
        // A null old date never matches, even when the new date is also null.
        return id != null && id.equals(aNew.getDate());
    }
}
