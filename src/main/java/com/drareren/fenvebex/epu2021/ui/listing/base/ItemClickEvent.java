package com.drareren.fenvebex.epu2021.ui.listing.base;

import android.view.View;

/**
 * Wrapper holding the entity being pushed to bound selection listeners
 */
public final class ItemClickEvent<T> {

    /**
     * Only the item is kept; the view and position passed to the constructor are dropped.
     */
    private final T item;

    public ItemClickEvent(T item, View view, int position) {
        this.item = item;
    }

    public final T getItem() {
        return item;
    }
}
