/*
 * Fills one exhibitor row of ExhibitorListAdapter. The logo is loaded through Glide with a
 * placeholder, and the stand, firm and title texts are set. A tap forwards the item to the
 * adapter's listener.
 */
package com.drareren.fenvebex.epu2021.schedule.adapters;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.binding.ItemExhibitorBinding;
import com.drareren.fenvebex.epu2021.contacts.ViewUtils;
import com.drareren.fenvebex.epu2021.model.Exhibitor;
import com.drareren.fenvebex.epu2021.ui.listing.base.ItemViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class ExhibitorViewHolder extends ItemViewHolder<Exhibitor> {
	private final ItemExhibitorBinding binding;

	public ExhibitorViewHolder(ItemExhibitorBinding binding) {
		super(binding);
		this.binding = binding;
	}

	public final void bindExhibitor(@NonNull ExhibitorItem item, @Nullable Function3<? super ExhibitorItem, ? super View, ? super Integer, Unit> listener) {
		Glide.with(itemView.getContext())
				.load(item.getLogoUrl())
				.placeholder(R.drawable.ic_sponsor_details)
				.into(binding.imageViewExhibitorLogo);

		binding.textViewExhibitorStand.setText(item.getStand());
		binding.textViewExhibitorFirm.setText(item.getFirm());
		binding.textViewExhibitorType.setText(item.getTitle());

		// A new click listener replaces the old one on every bind, so a recycled row reports its
		// current item. The third argument is always 0.
		itemView.setOnClickListener(view -> {
			if (listener != null) {
				listener.invoke(item, itemView, 0);
			}
		});

		// Called after all three texts are set, so it judges the values just bound.
		ViewUtils.INSTANCE.hideEmptyTextViews(binding.textViewExhibitorFirm, binding.textViewExhibitorType, binding.textViewExhibitorStand);
	}
}
