/*
 * Fills one abstract row. The note and star icons follow the item's body and chosen flags, the
 * title gets an optional number prefix, and the second text line shows the presenting co-author's
 * name in upper case. Ids on the item are resolved by a linear search of the lookup lists handed
 * in by AbstractAdapter, taking the first entry whose id matches.
 */
package com.drareren.fenvebex.epu2021.schedule.adapters;

import androidx.annotation.NonNull;

import com.drareren.fenvebex.epu2021.binding.AbstractItemBinding;
import com.drareren.fenvebex.epu2021.contacts.ViewUtils;
import com.drareren.fenvebex.epu2021.model.AbstractSource;
import com.drareren.fenvebex.epu2021.model.AbstractTag;
import com.drareren.fenvebex.epu2021.model.ConferenceAbstract;
import com.drareren.fenvebex.epu2021.model.Theme;
import com.drareren.fenvebex.epu2021.ui.listing.base.BaseViewHolder;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class AbstractViewHolder extends BaseViewHolder<ConferenceAbstract> {
	private final AbstractItemBinding binding;
	private final List<AbstractSource> types;
	private final List<Theme> themes;
	private final List<AbstractTag> coAuthors;

	public AbstractViewHolder(final AbstractItemBinding binding, final List<? extends AbstractSource> types, final List<? extends Theme> themes, final List<? extends AbstractTag> coAuthorPresenter) {
		super(binding);
		this.binding = binding;
		this.types = (List<AbstractSource>) types;
		this.themes = (List<Theme>) themes;
		this.coAuthors = (List<AbstractTag>) coAuthorPresenter;
	}

	@Override
	public void bind(@NonNull final ConferenceAbstract item) {
		ViewUtils.INSTANCE.setVisible(binding.entityUtil.noteIcon, item.hasBody());
		ViewUtils.INSTANCE.setVisible(binding.entityUtil.starIcon, item.isChosen());

		// A null or empty number gives no prefix, so number "12" with title "Kidney" shows "12 -
		// Kidney", and no number shows just "Kidney".
		final var number = (item.getNumber() == null || item.getNumber().length() == 0) ? "" : item.getNumber() + " - ";
		binding.title.setText(String.format("%s", number + item.getTitle()));

		// The type and theme labels are looked up but not displayed.
		final var abstractType = types.stream()
				.filter(e -> Objects.equals(e.getId(), item.getTypeId()))
				.findFirst()
				.orElse(null);
		// A missing match leaves the label null rather than throwing.
		final var type = abstractType != null ? abstractType.getLabel() : null;

		final var abstractTheme = themes.stream()
				.filter(e -> Objects.equals(e.getId(), item.getThemeId()))
				.findFirst()
				.orElse(null);
		final var theme = abstractTheme != null ? abstractTheme.getLabel() : null;

		// Objects.equals lets a null presenter id match an entry whose id is also null. With no
		// match, both name parts stay null.
		final var coAuthorFirst = coAuthors.stream()
				.filter(e -> Objects.equals(e.getId(), item.getCoAuthorPresenterId()))
				.findFirst()
				.orElse(null);
		final var first = coAuthorFirst != null ? coAuthorFirst.getFirstName() : null;

		final var coAuthorLast = coAuthors.stream()
				.filter(e -> Objects.equals(e.getId(), item.getCoAuthorPresenterId()))
				.findFirst()
				.orElse(null);
		final var last = coAuthorLast != null ? coAuthorLast.getLastName() : null;
		// Upper-cases with Locale.ROOT so the result does not depend on the device language. First
		// "Ana" and last "Lee" give "ANA LEE". With only one part, that part is shown alone, and
		// with neither the result is null.
		final var name = (first != null && last != null) ? (first.toUpperCase(Locale.ROOT) + " " + last.toUpperCase(Locale.ROOT)) : (first != null) ? first.toUpperCase(Locale.ROOT) : (last != null) ? last.toUpperCase(Locale.ROOT) : null;

		binding.typeTheme.setText(name);

		// Runs last so it sees the texts just set, including a null name.
		ViewUtils.INSTANCE.hideEmptyTextViews(binding.title, binding.typeTheme);
	}
}
