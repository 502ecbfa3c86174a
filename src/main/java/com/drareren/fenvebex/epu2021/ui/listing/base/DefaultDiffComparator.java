/*
 * Comparator that reports every pair of items as different, in both identity and content.
 */
package com.drareren.fenvebex.epu2021.ui.listing.base;

public class DefaultDiffComparator<T> implements DiffComparator<T> {

    @Override
    public boolean areContentsTheSame(T oldItem, T newItem) {
        return false;
    }

    @Override
    public boolean areItemsTheSame(T oldItem, T newItem) {
        return false;
    }

}
