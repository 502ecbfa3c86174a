/*
 * Shows a section header in ExhibitorListAdapter by putting the item's title into the header's
 * single text view.
 */
package com.drareren.fenvebex.epu2021.schedule.adapters;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drareren.fenvebex.epu2021.binding.ItemSuggestionHeaderBinding;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {
	private final ItemSuggestionHeaderBinding binding;

	public HeaderViewHolder(ItemSuggestionHeaderBinding binding) {
		// Passes the root view to RecyclerView.ViewHolder, which keeps it as itemView.
		super(binding.getRoot());
		this.binding = binding;
	}

	public final void bind(@NonNull ExhibitorItem item) {
		binding.text.setText(item.getTitle());
	}
}
