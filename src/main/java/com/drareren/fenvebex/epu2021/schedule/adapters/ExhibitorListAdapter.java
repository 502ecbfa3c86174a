/*
 * Shows a mixed list of section headers and exhibitor rows built from ExhibitorItem values. The
 * item's view type both picks the row layout and serves as its identity for diffing. View type 0
 * means a header bound by HeaderViewHolder. Any other value gets an ExhibitorViewHolder, which
 * also receives the current click listener.
 */
package com.drareren.fenvebex.epu2021.schedule.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.drareren.fenvebex.epu2021.binding.ItemExhibitorBinding;
import com.drareren.fenvebex.epu2021.binding.ItemSuggestionHeaderBinding;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class ExhibitorListAdapter extends ListAdapter<ExhibitorItem, RecyclerView.ViewHolder> {
	/**
	 * Items match on view type (the exhibitor id, 0 for every header); their contents match when
	 * all their texts are equal.
	 */
	private static final DiffUtil.ItemCallback<ExhibitorItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<>() {
		@Override
		public boolean areItemsTheSame(@NonNull ExhibitorItem oldItem, @NonNull ExhibitorItem newItem) {
			// Any two headers report 0, so swapping one header for another is treated as an update
			// of the same row rather than a removal and insertion.
			return Objects.equals(oldItem.getViewType(), newItem.getViewType());
		}

		@Override
		public boolean areContentsTheSame(@NonNull ExhibitorItem oldItem, @NonNull ExhibitorItem newItem) {
			return oldItem.equals(newItem);
		}
	};

	public ExhibitorListAdapter() {
		super(DIFF_CALLBACK);
	}

	/**
	 * Null until setClickListener is called; ExhibitorViewHolder checks for null before invoking
	 * it.
	 */
	private Function3<? super ExhibitorItem, ? super View, ? super Integer, Unit> clickListener;

	/**
	 * Holders get the listener only when they bind, so rows bound before this call keep the
	 * earlier listener until they are bound again.
	 */
	public final void setClickListener(@NonNull Function3<? super ExhibitorItem, ? super View, ? super Integer, Unit> listener) {
		this.clickListener = listener;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getViewType();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// The casts hold because onCreateViewHolder applies the same test against 0 to choose the
		// holder class.
		if (getItemViewType(position) == 0) {
			var item = getItem(position);
			((HeaderViewHolder) holder).bind(item);
		} else {
			var item = getItem(position);
			((ExhibitorViewHolder) holder).bindExhibitor(item, clickListener);
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
		RecyclerView.ViewHolder holder;
		// viewType is the value from getItemViewType, so any item whose view type is 0 gets the
		// header layout.
		if (viewType == 0) {
			var binding = ItemSuggestionHeaderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
			holder = new HeaderViewHolder(binding);
		} else {
			var binding = ItemExhibitorBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
			holder = new ExhibitorViewHolder(binding);
		}
		return holder;
	}
}
