package com.drareren.fenvebex.epu2021.ui.widgets;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Zero-argument callback, run when a filter is checked or unchecked, that updates the
 * remove-filters button of the given SearchView and always returns Unit.
 */
final class FilterCheckedAction extends Lambda<Unit> implements Function0<Unit> {
    final SearchView searchView;

    FilterCheckedAction(SearchView searchView) {
        // The 0 is the arity that Lambda reports, and it must match Function0's zero arguments.
        super(0);
        this.searchView = searchView;
    }

    @Override
    public Unit invoke() {
        updateRemoveFiltersVisibility();
        return Unit.INSTANCE;
    }

    public final void updateRemoveFiltersVisibility() {
        SearchView.updateRemoveFiltersVisibility(this.searchView);
    }
}
