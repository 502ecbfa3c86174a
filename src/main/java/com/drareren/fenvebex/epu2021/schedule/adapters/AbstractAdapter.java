/*
 * Supplies list rows for conference abstracts. The Factory pulls the type, theme and co-author
 * lookup lists from a ContentRepository once. Each new AbstractViewHolder receives those same list
 * references so it can resolve the ids on an item when it binds. Item storage and diffing come
 * from DiffListAdapter.
 */
package com.drareren.fenvebex.epu2021.schedule.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.drareren.fenvebex.epu2021.binding.AbstractItemBinding;
import com.drareren.fenvebex.epu2021.repository.ContentRepository;
import com.drareren.fenvebex.epu2021.model.AbstractSource;
import com.drareren.fenvebex.epu2021.model.AbstractTag;
import com.drareren.fenvebex.epu2021.model.ConferenceAbstract;
import com.drareren.fenvebex.epu2021.model.Theme;
import com.drareren.fenvebex.epu2021.ui.listing.base.DiffListAdapter;

import java.util.List;

public final class AbstractAdapter extends DiffListAdapter<ConferenceAbstract, AbstractViewHolder> {
	private final List<AbstractSource> types;
	private final List<Theme> themes;
	private final List<AbstractTag> coAuthors;

	/**
	 * Private, so adapters are made only through FACTORY. The lists are kept as the same
	 * references, not copies, so later changes to them show up at the next bind.
	 */
	private AbstractAdapter(List<? extends AbstractSource> types, List<? extends Theme> themes, List<? extends AbstractTag> coAuthors) {
		super();
		this.types = (List<AbstractSource>) types;
		this.themes = (List<Theme>) themes;
		this.coAuthors = (List<AbstractTag>) coAuthors;
	}

	@NonNull
	@Override
	public AbstractViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
		final var binding = AbstractItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
		return new AbstractViewHolder(binding, types, themes, coAuthors);
	}

	/**
	 * One shared instance is enough because the Factory holds no state.
	 */
	public static final Factory FACTORY = new Factory();

	public static final class Factory {
		private Factory() {}

		public final AbstractAdapter create(final ContentRepository repo) {
			return new AbstractAdapter(repo.getTypes(), repo.getThemes(), repo.getCoAuthors());
		}
	}
}
