package com.drareren.fenvebex.epu2021.schedule.adapters;

import androidx.annotation.NonNull;

import com.drareren.fenvebex.epu2021.binding.ItemProgramFacultyBinding;
import com.drareren.fenvebex.epu2021.contacts.ViewUtils;
import com.drareren.fenvebex.epu2021.model.FacultyMember;
import com.drareren.fenvebex.epu2021.ui.listing.base.BaseViewHolder;

import java.util.NoSuchElementException;

/**
 * Binds a faculty row: name, place and position in the holder's session.
 */
public final class SessionViewHolder extends BaseViewHolder<FacultyMember> {

	private final ItemProgramFacultyBinding binding;
	private final String sessionId;

	public SessionViewHolder(ItemProgramFacultyBinding binding, String sessionId) {
		super(binding);
		this.binding = binding;
		this.sessionId = sessionId;
	}

	@Override
	public void bind(@NonNull FacultyMember item) {
		// Null and empty parts count alike; with one part missing only the other is shown, with
		// both missing the text is null.
		binding.textViewFullName.setText(
				(item.getFirstNameValue() == null || item.getFirstNameValue().length() == 0) &&
						(item.getLastNameValue() == null || item.getLastNameValue().length() == 0)
						? null
						: (item.getFirstNameValue() == null || item.getFirstNameValue().length() == 0)
						? item.getLastNameValue()
						: (item.getLastNameValue() == null || item.getLastNameValue().length() == 0)
						? item.getFirstNameValue()
						: String.format("%s %s", item.getFirstNameValue(), item.getLastNameValue())
		);

		// City and country give "Paris ( France )"; with one of them missing only the other is
		// shown.
		binding.textViewCity.setText((item.getCityValue() == null || item.getCityValue().length() == 0) &&
				(item.getCountryValue() == null || item.getCountryValue().length() == 0)
				? null
				: (item.getCityValue() == null || item.getCityValue().length() == 0)
				? item.getCountryValue()
				: (item.getCountryValue() == null || item.getCountryValue().length() == 0)
				? item.getCityValue()
				: String.format("%s ( %s )", item.getCityValue(), item.getCountryValue())
		);

		// The member is expected to belong to this session; otherwise binding fails.
		binding.textViewPosition.setText(item.getSessionsValue() != null ? item.getSessionsValue().stream()
				.filter(e -> sessionId.equals(e.getId()))
				.findFirst()
				.orElseThrow(() -> new NoSuchElementException("Collection contains no element matching the predicate."))
				.getPosition() : null
		);

		// Hides the views whose text came out null or empty.
		ViewUtils.INSTANCE.hideEmptyTextViews(binding.textViewFullName, binding.textViewCity, binding.textViewPosition);
	}

}
