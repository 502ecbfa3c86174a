/*
 * Holds one document row and shows the item's text in its single text view; nothing else in the
 * item is read.
 */
package com.drareren.fenvebex.epu2021.schedule.adapters;

import androidx.annotation.NonNull;

import com.drareren.fenvebex.epu2021.binding.ItemDocumentBinding;
import com.drareren.fenvebex.epu2021.model.DocumentItem;
import com.drareren.fenvebex.epu2021.ui.listing.base.BaseViewHolder;

public final class ContentViewHolder extends BaseViewHolder<DocumentItem> {

	private final ItemDocumentBinding binding;

	public ContentViewHolder(ItemDocumentBinding binding) {
		super(binding);
		this.binding = binding;
	}

	/**
	 * Every bind overwrites the text, so a recycled row never keeps the previous item's text.
	 */
	@Override public void bind(@NonNull DocumentItem item) {
		binding.textView.setText(item.getText());
	}
}
