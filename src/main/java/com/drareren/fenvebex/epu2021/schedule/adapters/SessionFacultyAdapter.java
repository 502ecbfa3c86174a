/*
 * Lists the faculty members of one session. The session id given at construction goes to every
 * SessionFacultyViewHolder, so each row can show the member's position in that session. Content
 * changes are judged by SessionFacultyDiffCallback instead of the base comparator.
 */
package com.drareren.fenvebex.epu2021.schedule.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.drareren.fenvebex.epu2021.binding.ItemProgramFacultyBinding;
import com.drareren.fenvebex.epu2021.model.FacultyMember;
import com.drareren.fenvebex.epu2021.ui.listing.base.DiffListAdapter;

public final class SessionFacultyAdapter extends DiffListAdapter<FacultyMember, SessionFacultyViewHolder> {
	/**
	 * Fixed for the adapter's life, so showing another session needs a new adapter.
	 */
	private final String sessionId;

	public SessionFacultyAdapter(final String sessionId) {
		super();
		this.sessionId = sessionId;
		// Swaps in the content check from SessionFacultyDiffCallback for this list.
		setComparator(new SessionFacultyDiffCallback());
	}

	@NonNull
	@Override
	public SessionFacultyViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
		final var binding = ItemProgramFacultyBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
		return new SessionFacultyViewHolder(binding, sessionId);
	}
}
