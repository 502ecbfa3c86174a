/*
 * Lists inbox items in a diffing adapter: the constructor installs MessageDiffCallback as the
 * comparator, and each row is inflated from ItemMessageBinding and filled by MessageViewHolder.
 */
package com.drareren.fenvebex.epu2021.schedule.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.drareren.fenvebex.epu2021.binding.ItemMessageBinding;
import com.drareren.fenvebex.epu2021.model.InboxItem;
import com.drareren.fenvebex.epu2021.ui.listing.base.BaseViewHolder;
import com.drareren.fenvebex.epu2021.ui.listing.base.DiffListAdapter;

public final class MessageAdapter extends DiffListAdapter<InboxItem,BaseViewHolder<InboxItem>> {

    public MessageAdapter() {
        // Set in the constructor, so the comparator is in place before any list reaches the
        // adapter.
        setComparator(new MessageDiffCallback());
    }

    @NonNull
    @Override
    public BaseViewHolder<InboxItem> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses this one layout.
        ItemMessageBinding binding = ItemMessageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new MessageViewHolder(binding);
    }
}
