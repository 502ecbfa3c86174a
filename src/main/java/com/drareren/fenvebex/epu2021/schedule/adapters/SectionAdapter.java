/*
 * Lists Exhibitor entries with the exhibitor row layout, binding each one through
 * SponsorViewHolder. List storage and diffing come from DiffListAdapter.
 */
package com.drareren.fenvebex.epu2021.schedule.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.drareren.fenvebex.epu2021.binding.ItemExhibitorBinding;
import com.drareren.fenvebex.epu2021.model.Exhibitor;
import com.drareren.fenvebex.epu2021.ui.listing.base.DiffListAdapter;

public final class SectionAdapter extends DiffListAdapter<Exhibitor, SponsorViewHolder> {

	@NonNull
	@Override
	public SponsorViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
		// Reuses ItemExhibitorBinding, the same layout that ExhibitorListAdapter uses for its
		// exhibitor rows.
		final var binding = ItemExhibitorBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
		return new SponsorViewHolder(binding);
	}
}
