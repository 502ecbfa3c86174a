/*
 * Base holder that takes a view binding, uses its root as the item view and leaves the filling in
 * to bind in subclasses.
 */
package com.drareren.fenvebex.epu2021.ui.listing.base;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    private final ViewBinding binding;

    public abstract void bind(T item);

    public BaseViewHolder(ViewBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

}
