/*
 * Lists plain document items. Each row inflates an ItemDocumentBinding and wraps it in a
 * ContentViewHolder, while storage and diffing come from DiffListAdapter.
 */
package com.drareren.fenvebex.epu2021.schedule.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.drareren.fenvebex.epu2021.binding.ItemDocumentBinding;
import com.drareren.fenvebex.epu2021.model.DocumentItem;
import com.drareren.fenvebex.epu2021.ui.listing.base.BaseViewHolder;
import com.drareren.fenvebex.epu2021.ui.listing.base.DiffListAdapter;

public final class ContentAdapter extends DiffListAdapter<DocumentItem, BaseViewHolder<DocumentItem>> {

	@NonNull
	@Override public BaseViewHolder<DocumentItem> onCreateViewHolder(@NonNull ViewGroup parent,
	                                                                 int viewType) {
		// attachToParent is false because the RecyclerView adds the row view to the parent itself.
		final var binding = ItemDocumentBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
		return new ContentViewHolder(binding);
	}
}
