/*
 * Fills one faculty row for a given session. The full name and the place are each built from
 * whichever parts are present, and the position comes from the member's entry for that session.
 * Empty texts are hidden at the end.
 */
package com.drareren.fenvebex.epu2021.schedule.adapters;

import androidx.annotation.NonNull;

import com.drareren.fenvebex.epu2021.binding.ItemProgramFacultyBinding;
import com.drareren.fenvebex.epu2021.contacts.ViewUtils;
import com.drareren.fenvebex.epu2021.model.FacultyMember;
import com.drareren.fenvebex.epu2021.ui.listing.base.BaseViewHolder;

import java.util.NoSuchElementException;

public final class SessionFacultyViewHolder extends BaseViewHolder<FacultyMember> {

	private final ItemProgramFacultyBinding binding;
	/**
	 * Compared with each session entry's id to pick the position. It must not be null, since
	 * equals is called on it.
	 */
	private final String sessionId;

	public SessionFacultyViewHolder(ItemProgramFacultyBinding binding, String sessionId) {
		super(binding);
		this.binding = binding;
		this.sessionId = sessionId;
	}

	@Override
	public void bind(@NonNull FacultyMember item) {
		// Null and empty count alike. "Ana" and "Lee" give "Ana Lee", only one part gives that
		// part, and neither gives null.
		binding.fullName.setText(
				(item.getFirstName() == null || item.getFirstName().length() == 0) &&
						(item.getLastName() == null || item.getLastName().length() == 0)
						? null
						: (item.getFirstName() == null || item.getFirstName().length() == 0)
						? item.getLastName()
						: (item.getLastName() == null || item.getLastName().length() == 0)
						? item.getFirstName()
						: String.format("%s %s", item.getFirstName(), item.getLastName())
		);

		// Follows the same rule as the name, with the country in brackets, so "Lyon" and "France"
		// give "Lyon ( France )".
		binding.city.setText((item.getCity() == null || item.getCity().length() == 0) &&
				(item.getCountry() == null || item.getCountry().length() == 0)
				? null
				: (item.getCity() == null || item.getCity().length() == 0)
				? item.getCountry()
				: (item.getCountry() == null || item.getCountry().length() == 0)
				? item.getCity()
				: String.format("%s ( %s )", item.getCity(), item.getCountry())
		);

		// The member is expected to belong to this session; otherwise binding fails.
		binding.position.setText(item.getSessions() != null ? item.getSessions().stream()
				.filter(e -> sessionId.equals(e.getSessionId()))
				.findFirst()
				.orElseThrow(() -> new NoSuchElementException("Collection contains no element matching the predicate."))
				.getPosition() : null
		);

		// Runs after all three texts are set, including any nulls from the branches above.
		ViewUtils.INSTANCE.hideEmptyTextViews(binding.fullName, binding.city, binding.position);
	}

}
