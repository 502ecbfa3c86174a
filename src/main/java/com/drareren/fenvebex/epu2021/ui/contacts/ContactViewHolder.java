package com.drareren.fenvebex.epu2021.ui.contacts;

import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.binding.ContactItemBinding;
import com.drareren.fenvebex.epu2021.repository.networking.Contact;
import com.drareren.fenvebex.epu2021.ui.listing.base.BaseViewHolder;

import e.h.e.a;

import i.z.c.k_2;

public final class ContactViewHolder extends BaseViewHolder<Contact> {

    private final ContactItemBinding binding;

    public ContactViewHolder(final ContactItemBinding binding) {
        super(binding);
        k_2.e(binding, "binding");

        this.binding = binding;
    }

    /**
     * Picks the active or inactive indicator color from the contact's network flag and resolves it
     * against this item's context.
     */
    private int resolveIndicatorColor(final Contact contact) {
        final var colorRes = contact.isNetworkActive ?
                R.color.colorActiveNetworkIndicator : R.color.colorInActiveNetworkIndicator;

        return a.d(itemView.getContext(), colorRes);
    }

    @Override
    public void bind(final Contact item) {
        k_2.e(item, "item");

        binding.name.setText(item.getFullName());
        // Tints the indicator icon rather than replacing it, so one drawable serves both states.
        binding.activityIndicator.setColorFilter(resolveIndicatorColor(item));
    }
}
