package com.drareren.fenvebex.epu2021.ui.widgets;

import android.view.View;

import com.drareren.fenvebex.epu2021.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Click callback for a filter type button. It selects the type, moves the indicator under its
 * button, and updates the remove-filters button.
 */
final class FilterTypeSelector extends Lambda<Unit> implements Function3<SearchView.Filter.Type, View, Integer, Unit> {
    final SearchView searchView;

    FilterTypeSelector(SearchView searchView) {
        // The 3 is the arity that Lambda reports, and it must match Function3's three arguments.
        super(3);
        this.searchView = searchView;
    }

    @Override
    public Unit invoke(SearchView.Filter.Type type, View view, Integer position) {
        // The boxed position is unboxed here, so a null position throws NullPointerException.
        selectItem(type, view, position);
        return Unit.INSTANCE;
    }

    public final void selectItem(SearchView.Filter.Type searchItem, View view, int position) {
        Intrinsics.checkNotNullParameter(searchItem, "item");
        Intrinsics.checkNotNullParameter(view, "view");
        // The selection is stored before the indicator moves and the remove-filters button updates.
        SearchView.getFilterButtonAdapter(this.searchView).selectByField(searchItem);
        // The slot width uses integer division. For example, width 900 with 3 items gives 300.
        // With a view width of 200 at position 2, the offset is 100 + 600 = 700, minus twice
        // margin_4dp.
        SearchView.moveSelectionIndicator(this.searchView, (((view.getWidth() / 2) + ((this.searchView.getWidth() / SearchView.getFilterButtonAdapter(this.searchView).getItemCount()) * position)) - (this.searchView.getContext().getResources().getDimensionPixelSize(R.dimen.margin_4dp) * 2.0F)), searchItem);
        SearchView.updateRemoveFiltersVisibility(this.searchView);
    }
}
