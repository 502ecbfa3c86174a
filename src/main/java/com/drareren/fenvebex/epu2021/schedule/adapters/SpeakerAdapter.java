/*
 * Lists faculty members with the ItemFacultyBinding row layout, each bound by SpeakerViewHolder.
 * DiffListAdapter supplies storage and diffing with its default comparator.
 */
package com.drareren.fenvebex.epu2021.schedule.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.drareren.fenvebex.epu2021.binding.ItemFacultyBinding;
import com.drareren.fenvebex.epu2021.model.FacultyMember;
import com.drareren.fenvebex.epu2021.ui.listing.base.DiffListAdapter;

public final class SpeakerAdapter extends DiffListAdapter<FacultyMember, SpeakerViewHolder> {

	@NonNull
	@Override
	public SpeakerViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
		// No session id is involved here, unlike SessionFacultyAdapter, so holders are built from
		// the binding alone.
		final var binding = ItemFacultyBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
		return new SpeakerViewHolder(binding);
	}
}
