package com.drareren.fenvebex.epu2021.schedule.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.drareren.fenvebex.epu2021.binding.ItemProgramFacultyBinding;
import com.drareren.fenvebex.epu2021.model.FacultyMember;
import com.drareren.fenvebex.epu2021.ui.listing.base.DiffListAdapter;

/**
 * Lists faculty members of one session; the session id is handed to each holder to pick the
 * member's position in it.
 */
public final class SessionAdapter extends DiffListAdapter<FacultyMember, SessionViewHolder> {
	private final String sessionId;

	public SessionAdapter(final String sessionId) {
		super();
		this.sessionId = sessionId;
		// Swaps in the content check from SessionDiffCallback for this list.
		setComparator(new SessionDiffCallback());
	}

	@NonNull
	@Override
	public SessionViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
		final var binding = ItemProgramFacultyBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
		return new SessionViewHolder(binding, sessionId);
	}
}
