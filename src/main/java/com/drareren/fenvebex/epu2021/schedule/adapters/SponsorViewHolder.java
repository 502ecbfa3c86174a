/*
 * Fills one exhibitor row for SectionAdapter. The note and star icons follow the item's body and
 * chosen flags, the logo loads through Glide with a placeholder, and the stand and firm texts are
 * set.
 */
package com.drareren.fenvebex.epu2021.schedule.adapters;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.binding.ItemExhibitorBinding;
import com.drareren.fenvebex.epu2021.contacts.ViewUtils;
import com.drareren.fenvebex.epu2021.model.Exhibitor;
import com.drareren.fenvebex.epu2021.ui.listing.base.BaseViewHolder;

public final class SponsorViewHolder extends BaseViewHolder<Exhibitor> {
	private final ItemExhibitorBinding binding;

	public SponsorViewHolder(final ItemExhibitorBinding binding) {
		super(binding);
		this.binding = binding;
	}

	@Override
	public void bind(@NonNull final Exhibitor item) {
		ViewUtils.INSTANCE.setVisible(binding.containerEntityUtil.noteIcon, item.hasBody());
		ViewUtils.INSTANCE.setVisible(binding.containerEntityUtil.starIcon, item.isChosen());

		// Glide ties the request to the view's context and shows the placeholder drawable until
		// the logo arrives.
		Glide.with(itemView.getContext())
				.load(item.getLogoUrl())
				.placeholder(R.drawable.ic_sponsor_details)
				.into(binding.imageViewExhibitorLogo);

		binding.textViewExhibitorStand.setText(item.getStand());
		binding.textViewExhibitorFirm.setText(item.getFirm());

		// Only firm and stand are passed, because this row sets no type text.
		ViewUtils.INSTANCE.hideEmptyTextViews(binding.textViewExhibitorFirm, binding.textViewExhibitorStand);
	}
}
