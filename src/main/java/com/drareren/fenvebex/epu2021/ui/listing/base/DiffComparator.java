/*
 * Two checks for diffing lists: same item, then same contents.
 */
package com.drareren.fenvebex.epu2021.ui.listing.base;

public interface DiffComparator<T> {
    boolean areItemsTheSame(T oldItem, T newItem);

    boolean areContentsTheSame(T oldItem, T newItem);
}
