/*
 * Fills one inbox row with an item's message text and its date, reformatted for display.
 */
package com.drareren.fenvebex.epu2021.schedule.adapters;

import androidx.annotation.NonNull;

import com.drareren.fenvebex.epu2021.binding.ItemMessageBinding;
import com.drareren.fenvebex.epu2021.contacts.DateFormatter;
import com.drareren.fenvebex.epu2021.contacts.ViewUtils;
import com.drareren.fenvebex.epu2021.model.InboxItem;
import com.drareren.fenvebex.epu2021.ui.listing.base.BaseViewHolder;

public final class MessageViewHolder extends BaseViewHolder<InboxItem> {
    private final ItemMessageBinding binding;


    public MessageViewHolder(ItemMessageBinding binding) {
        super(binding);
        this.binding = binding;
    }

    @Override
    public void bind(@NonNull InboxItem item) {
        binding.message.setText(item.getMessage());
        // The raw date goes to DateFormatter with two DateFormat patterns, and whatever it
        // returns, including null, becomes the date text.
        binding.date.setText(DateFormatter.INSTANCE.format(item.getDate(), DateFormatter.DateFormat.YYYY_MM_DD_kk_mm, DateFormatter.DateFormat.dd_MMMM_YYYY_hh_mm_aa));

        // Runs after both texts are set, so the helper works on the values just bound.
        ViewUtils.INSTANCE.hideEmptyTextViews(binding.message, binding.date);
    }

}
