/*
 * Row holder that binds a contact to its item layout, showing the full name and tinting an
 * activity indicator with one of two color resources depending on whether the contact is
 * network-active.
 */
package com.drareren.fenvebex.epu2021.ui.contacts;

import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.binding.ContactItemBinding;
import com.drareren.fenvebex.epu2021.repository.networking.Contact;
import com.drareren.fenvebex.epu2021.ui.listing.base.BaseViewHolder;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

public final class ContactViewHolder extends BaseViewHolder<Contact> {

    private final ContactItemBinding binding;

    public ContactViewHolder(final ContactItemBinding binding) {
        super(binding);
        Intrinsics.checkNotNullParameter(binding, "binding");

        this.binding = binding;
    }

    private int resolveIndicatorColor(final Contact contact) {
        final var colorRes = contact.isNetworkActive ?
                R.color.colorActiveNetworkIndicator : R.color.colorInActiveNetworkIndicator;

        // Resolves the resource through the item view's context, so the color matches that
        // context's theme.
        return ContextCompat.getColor(itemView.getContext(), colorRes);
    }

    @Override
    public void bind(final Contact item) {
        Intrinsics.checkNotNullParameter(item, "item");

        binding.name.setText(item.getFullName());
        // The tint is reset on every bind, so a recycled row never keeps the previous contact's
        // indicator color.
        binding.activityIndicator.setColorFilter(resolveIndicatorColor(item));
    }
}
