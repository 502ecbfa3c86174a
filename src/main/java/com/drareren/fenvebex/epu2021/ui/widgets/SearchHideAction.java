package com.drareren.fenvebex.epu2021.ui.widgets;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Zero-argument callback that hides the search of the given SearchView and always returns Unit.
 */
final class SearchHideAction extends Lambda<Unit> implements Function0<Unit> {
    final SearchView searchView;

    SearchHideAction(SearchView searchView) {
        super(0);
        this.searchView = searchView;
    }

    @Override
    public Unit invoke() {
        hideSearch();
        return Unit.INSTANCE;
    }

    public final void hideSearch() {
        SearchView.hideSearch(this.searchView);
    }
}
