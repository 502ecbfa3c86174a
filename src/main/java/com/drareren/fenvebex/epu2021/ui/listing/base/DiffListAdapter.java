package com.drareren.fenvebex.epu2021.ui.listing.base;

import android.view.View;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that dispatches DiffUtil updates when its items are replaced
 */
public abstract class DiffListAdapter<T, VH extends BaseViewHolder<T>> extends RecyclerView.Adapter<VH> {

    private DiffComparator<T> compareItem = null;
    private List<? extends T> items = new ArrayList<>();
    private Function3<? super T, ? super View, ? super Integer, Unit> clickListener = null;
    private Function1<? super ItemClickEvent<T>, Unit> selectionListener = null;

    /**
     * Replace existing list.
     * Changes in the list will be dispatched automatically.
     */
    public final void replaceItems(List<? extends T> inputItems) {
        // An empty or null input always clears the list and falls through to a full refresh,
        // skipping the diff.
        if (inputItems == null || inputItems.isEmpty()) {
            items = new ArrayList<>();
        } else {
            // The diff runs against the old list, so it must be computed before items is replaced
            // below.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                // compares the contents of two items
                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    T oldItem = getItems().get(oldItemPosition);
                    T newItem = inputItems.get(newItemPosition);
                    if (compareItem != null) {
                        return compareItem.areContentsTheSame(oldItem, newItem);
                    }
                    // Without a comparator, contents match when both items' string forms are
                    // equal, so toString must reflect every displayed field.
                    return StringsKt.equals(String.valueOf(oldItem), String.valueOf(newItem), false);
                }

                // compares the identity of two items
                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    T oldItem = getItems().get(oldItemPosition);
                    T newItem = inputItems.get(newItemPosition);
                    if (compareItem != null) {
                        return compareItem.areItemsTheSame(oldItem, newItem);
                    }
                    // Without a comparator, identity falls back to equal hash codes, with null
                    // counting as 0; distinct items with equal hashes are treated as the same
                    // item.
                    return (oldItem != null ? oldItem.hashCode() : 0) == (newItem != null ? newItem.hashCode() : 0);
                }

                // new list size
                @Override
                public int getNewListSize() {
                    return inputItems.size();
                }

                // old list size
                @Override
                public int getOldListSize() {
                    return getItems().size();
                }
            });

            // The emptiness check reads the old list, so it must come before the assignment.
            boolean wasEmpty = items.isEmpty();
            items = inputItems;
            // Starting from an empty list there is nothing to diff against, so a full refresh is
            // used instead of dispatching updates.
            if (!wasEmpty) {
                diffResult.dispatchUpdatesTo(this);
                return;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Provides the current data set held by this adapter
     */
    public final List<T> getItems() {
        // Unchecked cast; the stored list is only ever read through this view.
        return (List<T>) items;
    }

    public final void setComparator(DiffComparator<T> compareItem) {
        this.compareItem = compareItem;
    }

    /**
     * Click listener on a list item at specific position
     */
    public final void setOnItemClickListener(Function3<? super T, ? super View, ? super Integer, Unit> listener) {
        clickListener = listener;
    }

    /**
     * Select listener on list item
     */
    public final void setOnSelectionListener(Function1<? super ItemClickEvent<T>, Unit> listener) {
        selectionListener = listener;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        T item = items.get(position);
        holder.bind(item);
        // The listener captures the item at bind time; the position is read on each click, since
        // a diff can move the row without binding it again.
        holder.itemView.setOnClickListener(view -> {
            // The listener fields are read on each click, so listeners set after binding still
            // take effect.
            Function3<? super T, ? super View, ? super Integer, Unit> onClick = clickListener;
            if (onClick != null) {
                onClick.invoke(item, holder.itemView, holder.getBindingAdapterPosition());
            }
            Function1<? super ItemClickEvent<T>, Unit> onSelection = selectionListener;
            if (onSelection != null) {
                onSelection.invoke(new ItemClickEvent<>(item, holder.itemView, holder.getBindingAdapterPosition()));
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

}
