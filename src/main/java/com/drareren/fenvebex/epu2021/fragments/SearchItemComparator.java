/*
 * Orders SearchView.Filter items by getName() using Kotlin compareValues, which puts null names
 * first; any other element type fails the cast.
 */
package com.drareren.fenvebex.epu2021.fragments;

import com.drareren.fenvebex.epu2021.ui.widgets.SearchView;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class SearchItemComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T a, T b) {
        return ComparisonsKt.compareValues(((SearchView.Filter) a).getName(), ((SearchView.Filter) b).getName());
    }
}
